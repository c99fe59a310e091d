/*
 * Binds each StoreSelectStoreBean into an item_store_search row. The name has the first occurrence
 * of the current key coloured with a fixed colour, and the ERP code shows only when type is 1.
 * setType and matchingKey only store their values, which take effect on rows bound afterwards.
 */
package cn.ellazo.torrenix.cstore.module.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.main.bean.StoreSelectStoreBean;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

/**
 * Stores found by a search, the searched key marked in each name; type 1 also shows the ERP code.
 */
public class StoreSearchAdapter extends BaseQuickAdapter<StoreSelectStoreBean, BaseViewHolder> {
    /**
     * Stays 0 until setType is called, which hides the code.
     */
    private int type;
    private String key;

    public StoreSearchAdapter(Context context) {
        super(R.layout.item_store_search);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void matchingKey(String key) {
        this.key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, StoreSelectStoreBean item) {
        // A null name is shown as empty text, so the span logic never sees null.
        String name = item.storeName == null ? "" : item.storeName;
        SpannableString text = new SpannableString(name);
        // A null or empty key gives -1, so there is no span. indexOf is case-sensitive and finds
        // only the first match: for name ABCAB and key AB, only positions 0 to 2 are coloured.
        int at = TextUtils.isEmpty(key) ? -1 : name.indexOf(key);
        if (at >= 0) {
            text.setSpan(new ForegroundColorSpan(Color.parseColor("#FA534B")), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        helper.setText(R.id.tv_store_name, text);
        // Any type other than 1 writes an empty code, so a recycled row never keeps a stale code.
        helper.setText(R.id.tv_store_code, type == 1 ? item.erpCode : "");
    }
}
