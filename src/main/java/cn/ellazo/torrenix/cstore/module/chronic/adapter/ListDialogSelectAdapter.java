/*
 * Backs the disease picker list and draws each row as a plain TextView holding the item's name.
 * One selected index is kept in position: setPostion moves it and redraws, and setList swaps the
 * items and resets it to -1 so no row is marked. getView compares each row's index with it to set
 * the selected state and to choose between the highlight colour and the normal text colour.
 */
package cn.ellazo.torrenix.cstore.module.chronic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.module.chronic.model.DiseaseItemBean;

import java.util.List;

/**
 * The rows of the disease picker; the chosen row is marked.
 */
public class ListDialogSelectAdapter extends BaseAdapter {
    private final Context context;
    private List<DiseaseItemBean.ItemsBean> list;
    /**
     * -1 means nothing is selected, because it matches no row index.
     */
    private int position = -1;

    public ListDialogSelectAdapter(Context context, List<DiseaseItemBean.ItemsBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setPostion(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public void setList(List<DiseaseItemBean.ItemsBean> list) {
        this.list = list;
        this.position = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when it is a TextView; otherwise a new one is made. The
        // padding values are pixels.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(40, 30, 40, 30);
        row.setText(list.get(position).getName());
        row.setSelected(position == this.position);
        row.setTextColor(position == this.position ? Color.parseColor("#E60036") : Color.parseColor("#333333"));
        return row;
    }
}
