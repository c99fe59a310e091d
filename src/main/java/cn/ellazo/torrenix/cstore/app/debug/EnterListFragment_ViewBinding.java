/*
 * Looks up EnterListFragment's views under a root view and assigns them to its fields; unbind nulls
 * them.
 */
package cn.ellazo.torrenix.cstore.app.debug;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import cn.ellazo.torrenix.cstore.R;

public class EnterListFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind uses it as the bound flag.
     */
    private EnterListFragment target;

    @UiThread
    public EnterListFragment_ViewBinding(final EnterListFragment target, View source) {
        this.target = target;

        View view;
        // Throws if source lacks rv_enter_list or if that view is not a RecyclerView. The quoted
        // field name appears in that error.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_enter_list, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EnterListFragment target = this.target;
        // A second unbind throws instead of passing silently. Clearing target first also drops
        // this binding's reference to the fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
