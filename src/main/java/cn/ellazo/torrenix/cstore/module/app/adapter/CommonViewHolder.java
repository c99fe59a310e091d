package cn.ellazo.torrenix.cstore.module.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The row holder of the list adapters built on BaseAdapter: inflates the row once, keeps it as the
 * row's tag and finds its views by id.
 */
public class CommonViewHolder {
    public final View itemView;

    private CommonViewHolder(View itemView) {
        this.itemView = itemView;
        itemView.setTag(this);
    }

    public static CommonViewHolder get(View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        return new CommonViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) itemView.findViewById(id);
    }

    public CommonViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }
}
