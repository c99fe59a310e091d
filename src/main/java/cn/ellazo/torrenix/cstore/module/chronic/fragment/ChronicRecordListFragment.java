/*
 * Loads one detect item's readings for a patient and writes them as text rows into the ll_records
 * container. Subclasses choose the item through detectItem, which selects both the trend endpoint
 * and the detectItem parameter. The patient id comes from the fragment arguments. The callback
 * checks that the screen is still usable before it touches any view. A failed response shows its
 * message as a toast, and a null or empty list shows one placeholder row.
 */
package cn.ellazo.torrenix.cstore.module.chronic.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.constant.ApiConstant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicPatientInfoListBean;

import com.torrenix.library.http.GHttp;

import java.util.List;

/**
 * A tab of the health trend: the patient's readings of one detect item, newest first.
 */
abstract class ChronicRecordListFragment extends BaseFragment {
    /** 1 blood pressure, 2 blood glucose. */
    protected abstract int detectItem();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chronic_record_list;
    }

    @Override
    protected void initData(Bundle arguments) {
        // Missing arguments give a null patient id instead of failing here.
        String patientId = arguments == null ? null : arguments.getString("patientId");
        // Any detect item other than 1 uses the glucose endpoint.
        GHttp.<List<ChronicPatientInfoListBean.LastDetectResultListBean>>get(detectItem() == 1 ? ApiConstant.bpTrend : ApiConstant.bgTrend)
                .tag(this)
                .params("patientId", patientId)
                .params("detectItem", detectItem())
                .execute(new GJCallback<List<ChronicPatientInfoListBean.LastDetectResultListBean>>(this) {
                    @Override
                    public void onGSuccess(GResponse<List<ChronicPatientInfoListBean.LastDetectResultListBean>> response) {
                        // The response can arrive after the fragment has left the screen, and
                        // without a view there is nothing to fill.
                        if (!isActivityEnable() || getView() == null) return;
                        if (!response.isOk()) {
                            showToast(response.msg);
                            return;
                        }
                        LinearLayout rows = getView().findViewById(R.id.ll_records);
                        // The container is cleared first, so a repeated load replaces the rows
                        // instead of adding to them.
                        rows.removeAllViews();
                        if (response.data == null || response.data.isEmpty()) {
                            TextView empty = new TextView(mContext);
                            empty.setText("暂无记录");
                            rows.addView(empty);
                            return;
                        }
                        for (ChronicPatientInfoListBean.LastDetectResultListBean row : response.data) {
                            TextView line = new TextView(mContext);
                            line.setPadding(0, 12, 0, 12);
                            // Example: a row with detectTime T, a null title, value 120 and unit
                            // mmHg reads "T  120mmHg". The unit follows the value with no space,
                            // and a null title adds nothing.
                            line.setText(row.detectTime + "  " + (row.title == null ? "" : row.title + " ")
                                    + row.value + (TextUtils.isEmpty(row.unit) ? "" : row.unit));
                            rows.addView(line);
                        }
                    }
                });
    }
}
