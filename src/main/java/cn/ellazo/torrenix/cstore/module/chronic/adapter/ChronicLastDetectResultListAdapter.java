/*
 * Supplies the tiles of a member's page from a list of LastDetectResultListBean entries. Each tile
 * shows its title, value with unit, and detect time. A tap on a tile is passed to an optional
 * OnItemClickListener together with the tile's holder and entry. The list is used as given, so
 * changes to it show after the adapter is told to refresh.
 */
package cn.ellazo.torrenix.cstore.module.chronic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.app.adapter.CommonViewHolder;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicPatientInfoListBean;

import java.util.List;

/**
 * The member's tiles: last readings and the wechat, follow-up, service and report entries, each
 * its title, value with unit, and time.
 */
public class ChronicLastDetectResultListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Must not be null: getCount reads its size directly.
     */
    private final List<ChronicPatientInfoListBean.LastDetectResultListBean> list;
    /**
     * Optional; while unset, taps on tiles do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        /**
         * Gets the tapped tile's holder as well as its entry, so the receiver can read or change
         * that tile's views.
         */
        void onItemClick(CommonViewHolder holder, ChronicPatientInfoListBean.LastDetectResultListBean info);
    }

    public ChronicLastDetectResultListAdapter(Context context, List<ChronicPatientInfoListBean.LastDetectResultListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getCount() {
        return list.size();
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
        final CommonViewHolder holder = CommonViewHolder.get(convertView, parent, R.layout.item_chronic_detect_result);
        final ChronicPatientInfoListBean.LastDetectResultListBean info = list.get(position);
        holder.setText(R.id.tv_title, info.title == null ? "" : info.title);
        // Value and unit are joined with no space: value "120" and unit "mmHg" show as "120mmHg".
        // A null value with a unit shows the unit alone.
        holder.setText(R.id.tv_value, (info.value == null ? "" : info.value) + (TextUtils.isEmpty(info.unit) ? "" : info.unit));
        holder.setText(R.id.tv_time, info.detectTime == null ? "" : info.detectTime);
        // A new listener is set on each bind so a reused row reports its current entry. The
        // listener field is read at tap time, so one set after binding still works.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder, info);
        });
        return holder.itemView;
    }
}
