/*
 * Fills each row from a parsed tracker entry, and type decides whether the code line is shown.
 * Click handling is wrapped so callers get the row's item as well as its position.
 */
package cn.ellazo.torrenix.cstore.module.bugTrace;

import android.content.Context;

import cn.ellazo.torrenix.cstore.R;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

/**
 * The bug tracker's products (type 0) or users (type 1) to choose from; a tap reports the row.
 */
public class BugChooseAdapter extends BaseQuickAdapter<ZenTaoParseBean, BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, ZenTaoParseBean result);
    }

    private int type;

    public BugChooseAdapter(Context context) {
        super(R.layout.item_store_search);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        // Adapts the base click callback: the position is looked up again with getItem, so the
        // listener receives the item at that position.
        super.setOnItemClickListener((adapter, view, position) -> listener.onItemClick(position, getItem(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, ZenTaoParseBean item) {
        helper.setText(R.id.tv_store_name, item.name);
        // For products, or any type but 1, the code line is set to an empty string rather than
        // hidden.
        helper.setText(R.id.tv_store_code, type == 1 ? item.code : "");
    }
}
