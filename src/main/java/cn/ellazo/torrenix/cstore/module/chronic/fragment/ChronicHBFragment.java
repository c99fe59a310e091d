/*
 * Shows one patient's glycosylated hemoglobin readings as a scatter chart, with a legend list
 * beside it. initData reads patientId from the arguments, resets the chart, starts the GET request
 * and fills the legend RecyclerView from locally built ChartExplainBean data. When the response
 * succeeds with a non-empty list, setHbTrendData sorts the readings by result status into up to
 * four colored series. It then either refills the chart's existing data sets or builds new ones.
 * Each reading is plotted at its list position, and the x-axis formatter maps that position back
 * to the reading's detectTime.
 */
package cn.ellazo.torrenix.cstore.module.chronic.fragment;

import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseFragment;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChartExplainBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.GlycosylatedBean;
import cn.ellazo.torrenix.cstore.module.chronic.util.ChartUtils;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.utils.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

public class ChronicHBFragment extends BaseFragment {

    /**
     * Read from the fragment arguments in initData and sent as the only request parameter.
     */
    private String patientId;

    @BindView(R.id.rv_explain)
    RecyclerView rvExplain;

    @BindView(R.id.tv_unit)
    TextView tvUnit;

    @BindView(R.id.bg_chart)
    ScatterChart bgChart;

    /**
     * Row adapter for the legend list; each row shows a ChartExplainBean.DataBean's type, age and
     * target.
     */
    private BaseQuickAdapter<ChartExplainBean.DataBean, BaseViewHolder> adapter;


    /**
     * A successful response with a non-null body and a non-empty glycosylatedList draws the chart.
     * An empty or missing list leaves the chart as it is, showing its no-data text. A failed
     * response shows the server message as a toast.
     */
    private void getForGlycosylatedPic(String patientId) {

        GHttp.<GlycosylatedBean>get("/mm-chronicdisease/api/chronic/getForGlycosylatedPic")
                .tag(getView())
                .params("patientId", patientId)
                .mock(false)
                .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/getForGlycosylatedPic")
                .execute(new GJCallback<GlycosylatedBean>(this, true) {
                    @Override
                    public void onGSuccess(GResponse<GlycosylatedBean> gResponse) {
                        if (gResponse.isOk()) {
                            GlycosylatedBean data = gResponse.data;
                            if (data != null) {

                                List<GlycosylatedBean.GlycosylatedListBean> glycosylatedList = data.glycosylatedList;
                                if (!ArrayUtils.isEmpty(glycosylatedList)){
                                    setHbTrendData(glycosylatedList);

                                }

                            }
                        } else {
                            showToast(gResponse.msg);

                        }


                    }
                });


    }

    private void initRecyclerView() {

        // Legend rows come from ChartExplainBean.mockLocal() rather than from the request, so they
        // appear whatever the network result.
        ChartExplainBean mock = ChartExplainBean.mockLocal();
        List<ChartExplainBean.DataBean> datas = mock.data;

        rvExplain.setHasFixedSize(true);
            rvExplain.setLayoutManager(new LinearLayoutManager(mContext));
            // Nested scrolling is turned off so this list moves with its scrolling parent instead
            // of scrolling on its own.
            rvExplain.setNestedScrollingEnabled(false);

            adapter = new BaseQuickAdapter<ChartExplainBean.DataBean, BaseViewHolder>(R.layout.item_chart_explain) {
                @Override
                protected void convert(BaseViewHolder helper, ChartExplainBean.DataBean item) {


                    helper.setText(R.id.tv_type, item.type);
                    helper.setText(R.id.tv_age_range, item.age);

                    helper.setText(R.id.tv_target, item.target);


                }

            };
            rvExplain.setAdapter(adapter);
            adapter.setNewData(datas);


    }




    /**
     * Plots each reading at its list position, so a reading keeps its x place even when its
     * neighbours fall into other series or are skipped.
     */
    private void setHbTrendData(List<GlycosylatedBean.GlycosylatedListBean> glycosylatedList) {

        ChartUtils.initScatterChart(mContext, bgChart, 0, 20, glycosylatedList.size());
        bgChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The chart passes float axis values; truncating to int gives back the list
                // position that was used as the entry's x.
                int index = (int) value;
                if (!ArrayUtils.isEmpty( glycosylatedList)){

                    // Together these checks allow only 0 <= index < size. Any other position, such
                    // as an axis label past the last reading, gets an empty label.
                    if (index >= 0 && index != glycosylatedList.size()) {
                        if (glycosylatedList.size()>index){
                            GlycosylatedBean.GlycosylatedListBean glycosylatedListBean = glycosylatedList.get(index);
                            String detectTime = glycosylatedListBean.detectTime;
                            if (!TextUtils.isEmpty(detectTime)) {
                                // Takes the characters at indices 5 through 9, so detectTime needs
                                // at least ten characters. For a value laid out as yyyy-MM-dd...,
                                // this yields the MM-dd part.
                                return detectTime.substring(5, 10);

                            }
                        }

                    }
                }

                return "";

            }
        });
        // One list per plotted status: datas1 for status "1", datas2 for "3", datas3 for "4" and
        // datas4 for "5".
        List<Entry> datas1 = new ArrayList<>();

        List<Entry> datas2 = new ArrayList<>();

        List<Entry> datas3 = new ArrayList<>();

        List<Entry> datas4 = new ArrayList<>();

        for (int i = 0; i < glycosylatedList.size(); i++) {
            GlycosylatedBean.GlycosylatedListBean listBean = glycosylatedList.get(i);
            if (listBean != null) {
                String glycosylatedResultStatus = listBean.glycosylatedResultStatus;
                String glycosylatedHemoglobin = listBean.glycosylatedHemoglobin;
                // Readings with a blank status or value are skipped. A status other than 1, 3, 4
                // or 5 (for example "2") matches no branch below and is not plotted.
                if (!TextUtils.isEmpty(glycosylatedResultStatus)&&!TextUtils.isEmpty(glycosylatedHemoglobin)) {
                    if (TextUtils.equals("1", glycosylatedResultStatus)) {
                        // Float.parseFloat throws NumberFormatException on a non-numeric value,
                        // and the source bean is kept as the entry's data. Example: the item at
                        // position 3 with status "4" and value "6.8" becomes Entry(3, 6.8) in
                        // datas3.
                        datas1.add(new Entry(i, Float.parseFloat(glycosylatedHemoglobin), listBean));
                    } else if (TextUtils.equals("3", glycosylatedResultStatus)) {
                        datas2.add(new Entry(i, Float.parseFloat(glycosylatedHemoglobin), listBean));
                    } else if (TextUtils.equals("4", glycosylatedResultStatus)) {
                        datas3.add(new Entry(i, Float.parseFloat(glycosylatedHemoglobin), listBean));
                    } else if (TextUtils.equals("5", glycosylatedResultStatus)) {
                        datas4.add(new Entry(i, Float.parseFloat(glycosylatedHemoglobin), listBean));
                    }

                }
            }
        }


        // If the chart already holds data sets, they are refilled in place by positions 0 to 3
        // instead of being rebuilt.
        if (bgChart.getData() != null &&
                ((ScatterData) bgChart.getData()).getDataSetCount() > 0) {
            ScatterDataSet dataSet1 = (ScatterDataSet) ((ScatterData) bgChart.getData()).getDataSetByIndex(0);
            ScatterDataSet dataSet2 = (ScatterDataSet) ((ScatterData) bgChart.getData()).getDataSetByIndex(1);
            ScatterDataSet dataSet3 = (ScatterDataSet) ((ScatterData) bgChart.getData()).getDataSetByIndex(2);
            ScatterDataSet dataSet4 = (ScatterDataSet) ((ScatterData) bgChart.getData()).getDataSetByIndex(3);

            // An empty group leaves the matching data set's previous values as they were rather
            // than clearing them.
            if (!ArrayUtils.isEmpty(datas1)) {
                dataSet1.setValues(datas1);
            }

            if (!ArrayUtils.isEmpty(datas2)) {
                dataSet2.setValues(datas2);
            }
            if (!ArrayUtils.isEmpty(datas3)) {
                dataSet3.setValues(datas3);
            }
            if (!ArrayUtils.isEmpty(datas4)) {
                dataSet4.setValues(datas4);
            }

            ((ScatterData) bgChart.getData()).notifyDataChanged();
            // The data object and then the chart recompute their ranges before invalidate redraws,
            // so the replaced values show on screen.
            bgChart.notifyDataSetChanged();
            bgChart.invalidate();
        } else {
            // Only groups with entries get a data set, so each set's position in this list depends
            // on which groups are present. For example, if only statuses 1 and 5 occur, the red
            // set sits at index 1.
            List<IScatterDataSet> iScatterDataSets = new ArrayList<>();

            if (!ArrayUtils.isEmpty(datas1)) {
                ScatterDataSet dataSet1 = new ScatterDataSet(datas1, "正常");
                // Each series passes one color for both arguments: green for status 1, blue for 3,
                // orange for 4 and red for 5.
                ChartUtils.initScatterDataSet(dataSet1, Color.parseColor("#17C295"), Color.parseColor("#17C295"));
                iScatterDataSets.add(dataSet1);
            }
            if (!ArrayUtils.isEmpty(datas2)) {
                ScatterDataSet dataSet2 = new ScatterDataSet(datas2, "较好");
                ChartUtils.initScatterDataSet(dataSet2, Color.parseColor("#1990FF"), Color.parseColor("#1990FF"));
                iScatterDataSets.add(dataSet2);
            }
            if (!ArrayUtils.isEmpty(datas3)) {

                ScatterDataSet dataSet3 = new ScatterDataSet(datas3, "不理想");
                ChartUtils.initScatterDataSet(dataSet3, Color.parseColor("#F5A623"), Color.parseColor("#F5A623"));
                iScatterDataSets.add(dataSet3);
            }
            if (!ArrayUtils.isEmpty(datas4)) {

                ScatterDataSet dataSet4 = new ScatterDataSet(datas4, "较差");
                ChartUtils.initScatterDataSet(dataSet4, Color.parseColor("#FE6058"), Color.parseColor("#FE6058"));
                iScatterDataSets.add(dataSet4);
            }


            ScatterData scatterData = new ScatterData(iScatterDataSets);

            bgChart.setData(scatterData);
        }

        // Limits the visible window to 7 x units, about seven readings, so longer histories must
        // be scrolled. It runs after the data is in place in both branches.
        bgChart.setVisibleXRangeMaximum(7);



    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chronic_hbrecord;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle arguments) {
        // arguments must be non-null; if it has no patientId key, patientId stays null.
        patientId = arguments.getString("patientId");

        // Text shown by the chart until data has been set.
        bgChart.setNoDataText("图表暂无数据");
        bgChart.setNoDataTextColor(Color.parseColor("#333333"));
        // Clearing the chart, resetting its scale minima to 1 and refreshing the viewport with an
        // identity matrix discards any earlier zoom or pan before new data is drawn.
        bgChart.clear();
        bgChart.setScaleMinima(1f, 1f);

        bgChart.getViewPortHandler().refresh(new Matrix(), bgChart, true);
        getForGlycosylatedPic(patientId);

        //图例
        initRecyclerView();
    }


}
