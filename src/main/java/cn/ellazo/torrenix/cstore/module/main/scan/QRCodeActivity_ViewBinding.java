/*
 * Binds the views of a QRCodeActivity to its fields and sends clicks on three of those views to
 * its onViewClicked method. unbind undoes all of this. The two-argument constructor looks up each
 * view by id under the source view. A missing view, or one of the wrong type, makes the lookup
 * throw with a message naming the field. The constructor keeps the three clickable views so that
 * their listeners can be removed later. unbind may run only once, because it clears the target
 * before anything else and a second call throws.
 */
package cn.ellazo.torrenix.cstore.module.main.scan;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.view.IconFontView;
import cn.ellazo.torrenix.cstore.view.widget.ViewfinderView;

public class QRCodeActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound; unbind sets it to null, and that is how a repeated unbind is
     * detected.
     */
    private QRCodeActivity target;

    /**
     * The clickable views are kept only so that unbind can detach their listeners; the back view
     * has no field on the target, so this is its only reference.
     */
    private View llOpenBrightView;
    private View searchView;
    private View backView;

    @UiThread
    public QRCodeActivity_ViewBinding(QRCodeActivity target) {
        // Uses the window's decor view as the lookup root, so the activity's layout must already
        // be set when this runs; otherwise every required lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public QRCodeActivity_ViewBinding(final QRCodeActivity target, View source) {
        this.target = target;

        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.rim, "field 'frameLayout'", FrameLayout.class);
        target.viewFinder = Utils.findRequiredViewAsType(source, R.id.view_finder, "field 'viewFinder'", ViewfinderView.class);
        // Looked up once as a plain View so that the same instance can be cast into the field and
        // also get the debounced click listener; the description names both uses for any error
        // message.
        View view = Utils.findRequiredView(source, R.id.ll_open_bright, "field 'llOpenBright' and method 'onViewClicked'");
        target.llOpenBright = Utils.castView(view, R.id.ll_open_bright, "field 'llOpenBright'", LinearLayout.class);
        llOpenBrightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llFlashBg = Utils.findRequiredViewAsType(source, R.id.ll_flash_bg, "field 'llFlashBg'", LinearLayout.class);
        target.tvOpenBright = Utils.findRequiredViewAsType(source, R.id.tv_open_bright, "field 'tvOpenBright'", TextView.class);
        View view1 = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onViewClicked'");
        target.llSearch = Utils.castView(view1, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
        searchView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.llMember = Utils.findRequiredViewAsType(source, R.id.ll_member, "field 'llMember'", LinearLayout.class);
        target.iconFlash = Utils.findRequiredViewAsType(source, R.id.icon_flash, "field 'iconFlash'", IconFontView.class);
        target.imgChooseBtn = Utils.findRequiredViewAsType(source, R.id.img_choose_btn, "field 'imgChooseBtn'", ImageView.class);
        // The back button gets a click listener only; nothing is stored on the target for it.
        View view2 = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
        backView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        QRCodeActivity target = this.target;
        // A second unbind fails here, before any field is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.frameLayout = null;
        target.viewFinder = null;
        target.llOpenBright = null;
        target.llFlashBg = null;
        target.tvOpenBright = null;
        target.llSearch = null;
        target.llMember = null;
        target.iconFlash = null;
        target.imgChooseBtn = null;

        // Detaching the listeners stops these views from holding the anonymous listeners, which
        // capture the target activity.
        llOpenBrightView.setOnClickListener(null);
        llOpenBrightView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
