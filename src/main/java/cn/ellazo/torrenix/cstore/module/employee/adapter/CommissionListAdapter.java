/*
 * Shows commission statistics as plain text rows built in code. setNewData replaces the adapter's
 * own copy of the list and refreshes every row. Each bound row reports its item's jumpType to the
 * listener, not its position.
 */
package cn.ellazo.torrenix.cstore.module.employee.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.module.employee.bean.CommissionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Commission statistics, one line each; a tap hands on the line's jumpType.
 */
public class CommissionListAdapter extends RecyclerView.Adapter<CommissionListAdapter.Holder> {
    private final Context context;
    /**
     * The adapter keeps its own copy of the items, so a null list simply clears the rows.
     */
    private final List<CommissionBean.StatisticsListBean> data = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(int which);
    }

    public CommissionListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setNewData(List<CommissionBean.StatisticsListBean> list) {
        data.clear();
        if (list != null) data.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        text.setPadding(20, 14, 20, 14);
        // RecyclerView.LayoutParams make the row fill the list's width and wrap its text height.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CommissionBean.StatisticsListBean item = data.get(position);
        ((TextView) holder.itemView).setText(item.name + "  " + item.value);
        // The click handler is set on every bind, so a recycled row reports its current item. The
        // listener is read at tap time, so a listener set after binding still applies.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onClick(item.jumpType);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The holder only wraps the TextView, and binding casts itemView back to TextView.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
