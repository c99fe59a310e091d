/*
 * Lists the cells of one page as RecyclerView rows. Each row is a FrameLayout that
 * onBindViewHolder clears and refills with the view FormCells.build returns. setNewData stores the
 * cells together with parentIndex, the page's index, and that index is passed to FormCells.build
 * for every cell. Two kinds of click lead out. A cell's own click goes through the four-argument
 * onItemClick. A click on a child view goes through onItemChildClick, with the cell and the
 * clicked view.
 */
package cn.ellazo.torrenix.cstore.module.chronic.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of one page of the health-file editor, one row each (see FormCells); a cell's "?"
 * asks for its tip.
 */
public class StepLayoutViewAdapter extends RecyclerView.Adapter<StepLayoutViewAdapter.CellHolder> {
    /**
     * Never null, because setNewData swaps a null list for an empty one, so getItemCount and
     * binding need no null check.
     */
    private List<FormModel.BodyBean.GroupBean> data = new ArrayList<>();
    private int parentIndex;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(FormModel.BodyBean.GroupBean groupBean, int parentIndex, int itemIndex, int maxCount);

        void onItemClick(int parentIndex, String comment);

        void onItemChildClick(FormModel.BodyBean.GroupBean groupBean, View view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setNewData(List<FormModel.BodyBean.GroupBean> data, int parentIndex) {
        this.data = data == null ? new ArrayList<>() : data;
        this.parentIndex = parentIndex;
        notifyDataSetChanged();
    }

    public List<FormModel.BodyBean.GroupBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public CellHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CellHolder(frame);
    }

    @Override
    public void onBindViewHolder(@NonNull CellHolder holder, int position) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        // Rows are recycled, so the previous cell view is removed before the new one is added.
        frame.removeAllViews();
        final FormModel.BodyBean.GroupBean cell = data.get(position);
        // Both lambdas capture this bind's position and cell. If the rows shift without a rebind,
        // a click reports the values from the last bind.
        frame.addView(FormCells.build(frame.getContext(), cell, parentIndex, position, (c, parentPos, index, max) -> {
            // The editor refreshes the row of the cell, so the cell's own position goes as parent.
            if (onItemClickListener != null) onItemClickListener.onItemClick(c, position, index, max);
        }, v -> {
            if (onItemClickListener != null) onItemClickListener.onItemChildClick(cell, v);
        }));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class CellHolder extends RecyclerView.ViewHolder {
        CellHolder(View itemView) {
            super(itemView);
        }
    }
}
