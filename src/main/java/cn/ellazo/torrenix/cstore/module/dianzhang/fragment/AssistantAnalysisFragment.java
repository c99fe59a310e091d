/*
 * Fills the ll_items container with one text row per employee. The rows come from the
 * EmployeeAnalysisDTOListBean stored in the fragment's arguments under that class's TAG.
 */
package cn.ellazo.torrenix.cstore.module.dianzhang.fragment;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.module.dianzhang.model.EmployeeAnalysisDTOListBean;

/**
 * One analysis tab of the store screen: the employees it ranks, with their figures.
 */
public class AssistantAnalysisFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assistant_analysis;
    }

    @Override
    protected void onInitView(Bundle args) {
        LinearLayout items = getView().findViewById(R.id.ll_items);
        EmployeeAnalysisDTOListBean bean = args == null ? null : (EmployeeAnalysisDTOListBean) args.getSerializable(EmployeeAnalysisDTOListBean.TAG);
        // With no arguments, no bean or no list, the container keeps only what the layout defines.
        if (bean == null || bean.list == null) return;
        // Rows are numbered from 1 in list order. A first item with name A and value 12 becomes "1
        // A  12", and the post-increment makes the next row number 2.
        int rank = 1;
        for (EmployeeAnalysisDTOListBean.ItemBean item : bean.list) {
            TextView text = new TextView(getContext());
            text.setPadding(20, 10, 20, 10);
            text.setText(rank++ + "  " + item.name + "  " + item.value);
            items.addView(text);
        }
    }
}
