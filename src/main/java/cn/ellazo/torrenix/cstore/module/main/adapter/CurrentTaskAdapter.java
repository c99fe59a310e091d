/*
 * Fills each task row of a list from a HomeTaskBean. A row gets its title, an optional colored
 * tag, and an arrow shown only when the task has a link. The divider under the last row is hidden.
 */
package cn.ellazo.torrenix.cstore.module.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.main.bean.HomeTaskBean;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

public class CurrentTaskAdapter extends BaseQuickAdapter<HomeTaskBean, BaseViewHolder> {

    private boolean closeItem = true;

    public CurrentTaskAdapter(Context context) {
        super(R.layout.item_current_task);
    }

    public boolean isCloseItem() {
        return closeItem;
    }

    public void setCloseItem(boolean closeItem) {
        this.closeItem = closeItem;
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeTaskBean item) {
        View line = helper.getView(R.id.line);
        int size = getData().size();
        TextView tvTagName = (TextView) helper.getView(R.id.tv_task_tag);
        //任务title
        TextView tvItemName = helper.getView(R.id.tv_item_task_title);
        tvItemName.setText(item.taskName);
        // The tag is hidden when there is no tag attribute or its text is empty. Otherwise the
        // text and background colors are applied only when given, through Color.parseColor, which
        // throws on a string it cannot parse.
        if (item.taskTagAttr == null || TextUtils.isEmpty(item.taskTagAttr.tagText)) {
            tvTagName.setVisibility(View.GONE);
        } else {
            tvTagName.setVisibility(View.VISIBLE);
            tvTagName.setText(item.taskTagAttr.tagText);

            if (!TextUtils.isEmpty(item.taskTagAttr.textColor)) {
                tvTagName.setTextColor(Color.parseColor(item.taskTagAttr.textColor));
            }
            if (!TextUtils.isEmpty(item.taskTagAttr.tagBgColor)) {
                // Builds a new rectangle with a 10-pixel corner radius, filled with the tag's
                // background color.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setShape(GradientDrawable.RECTANGLE);
                drawable.setCornerRadius(10f);
                drawable.setColor(Color.parseColor(item.taskTagAttr.tagBgColor));
                tvTagName.setBackground(drawable);
            }
        }


        //是否显示文字箭头:有跳转地址显示，否则不显示
        helper.setVisible(R.id.iv_right, !TextUtils.isEmpty(item.linkUrl));

        // The pre-decrement turns the item count into the last index, so with 3 items only
        // position 2 hides its divider.
        if (helper.getAdapterPosition() == --size) {
            line.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
        }

    }
}
