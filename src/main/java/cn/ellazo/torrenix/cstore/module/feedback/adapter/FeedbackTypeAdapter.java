package cn.ellazo.torrenix.cstore.module.feedback.adapter;

import android.content.Context;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.feedback.model.FeedTypeBean;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

/**
 * The rows to choose from: categories (type 0) by name or solvers (type 1) by handler name, the
 * picked one ticked. A tap reports the row's position and bean.
 */
public class FeedbackTypeAdapter extends BaseQuickAdapter<FeedTypeBean, BaseViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, FeedTypeBean feedTypeBean);
    }

    private int type;

    public FeedbackTypeAdapter(Context context) {
        super(R.layout.item_store_search);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener((adapter, view, position) -> listener.onItemClick(position, getItem(position)));
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedTypeBean item) {
        helper.setText(R.id.tv_store_name, type == 0 ? item.name : item.handlerName);
        helper.setText(R.id.tv_store_code, item.isSelected ? "✓" : "");
    }
}
