/*
 * Renders a form as a vertical list in which each adapter position is one group of cells.
 * setNewData replaces the nested list and refreshes it. onCreateViewHolder makes an empty white
 * vertical LinearLayout card, and onBindViewHolder fills that card with one view per cell from
 * FormCells.build. A click on a cell goes to the single registered OnItemClickListener, with the
 * group's position and the cell's index inside it. getData returns the adapter's live list, so
 * edits made through it show only after the caller refreshes the adapter.
 */
package cn.ellazo.torrenix.cstore.module.chronic.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a form: one card per group, one row per cell (see FormCells). viewAdapter is the adapter
 * the screens refresh after a cell changed.
 */
public class LayoutViewAdapter extends RecyclerView.Adapter<LayoutViewAdapter.GroupHolder> {
    public RecyclerView.Adapter<?> viewAdapter = this;
    private List<List<FormModel.BodyBean.GroupBean>> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(FormModel.BodyBean.GroupBean groupBean, int parentPos, int childPos, int maxCount);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setNewData(List<List<FormModel.BodyBean.GroupBean>> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    public List<List<FormModel.BodyBean.GroupBean>> getData() {
        return data;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(0xFFFFFFFF);
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHolder(card);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        LinearLayout card = (LinearLayout) holder.itemView;
        // Recycled cards still hold the rows of the group they showed before, so the rows are
        // removed before the card is rebuilt.
        card.removeAllViews();
        List<FormModel.BodyBean.GroupBean> cells = data.get(position);
        // A null group leaves the card empty instead of failing.
        if (cells == null) return;
        for (int i = 0; i < cells.size(); i++) {
            // The last argument is null, so no child-click handler is attached here, unlike in
            // StepLayoutViewAdapter.
            card.addView(FormCells.build(card.getContext(), cells.get(i), position, i, (cell, parentPos, index, max) -> {
                if (onItemClickListener != null) onItemClickListener.onItemClick(cell, parentPos, index, max);
            }, null));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        GroupHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
