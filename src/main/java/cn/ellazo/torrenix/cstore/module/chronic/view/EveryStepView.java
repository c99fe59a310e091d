/*
 * Hosts a full-size RecyclerView driven by its own StepLayoutViewAdapter. A caller can change one
 * cell's content, and optionally its options, in place and redraw just that row. The constructor's
 * tag string becomes the view's tag.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.module.chronic.adapter.StepLayoutViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;

import java.util.List;

/**
 * One page of the health-file editor: the cells of one group in a list.
 */
public class EveryStepView extends FrameLayout {
    public StepLayoutViewAdapter viewAdapter = new StepLayoutViewAdapter();
    private final RecyclerView list;

    public EveryStepView(Context context, String tag) {
        super(context);
        setTag(tag);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(viewAdapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setData(List<FormModel.BodyBean.GroupBean> cells, int index) {
        viewAdapter.setNewData(cells, index);
    }

    public void updateData(String result, int childPosition) {
        List<FormModel.BodyBean.GroupBean> cells = viewAdapter.getData();
        // Positions outside the adapter's current list are ignored rather than throwing, for
        // example a change for row 5 when the group has 3 cells.
        if (childPosition < 0 || childPosition >= cells.size()) return;
        cells.get(childPosition).cellContent = result;
        // Only the changed row is rebound, not the whole list.
        viewAdapter.notifyItemChanged(childPosition);
    }

    public void updateData(int childPosition, String result, List<FormModel.BodyBean.GroupBean.CellOptionsBean> options) {
        List<FormModel.BodyBean.GroupBean> cells = viewAdapter.getData();
        if (childPosition < 0 || childPosition >= cells.size()) return;
        cells.get(childPosition).cellContent = result;
        // Replaces the options list reference along with the content.
        cells.get(childPosition).cellOptions = options;
        viewAdapter.notifyItemChanged(childPosition);
    }
}
