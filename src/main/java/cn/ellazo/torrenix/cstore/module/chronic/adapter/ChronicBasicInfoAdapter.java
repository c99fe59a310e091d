/*
 * Supplies the rows of a list of service-card figures, each showing a label's value above its
 * description. The adapter reads from the list it was given, and positions double as item ids.
 */
package cn.ellazo.torrenix.cstore.module.chronic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.app.adapter.CommonViewHolder;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicBasicInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The figures of a service card: each value over its description.
 */
public class ChronicBasicInfoAdapter extends BaseAdapter {
    private final List<ChronicBasicInfoModel.LabelsBean> labels;

    public ChronicBasicInfoAdapter(Context context, List<ChronicBasicInfoModel.LabelsBean> labels) {
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.labels = labels == null ? new ArrayList<>() : labels;
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return labels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(convertView, parent, R.layout.item_chronic_basic_label);
        ChronicBasicInfoModel.LabelsBean label = labels.get(position);
        // Null value or description shows as empty text, which also overwrites any text left on a
        // reused row.
        holder.setText(R.id.tv_value, label.value == null ? "" : label.value);
        holder.setText(R.id.tv_describe, label.describe == null ? "" : label.describe);
        return holder.itemView;
    }
}
