/*
 * Shows a single-choice list of DiseaseItemBean items with a close button and a confirm button.
 * Tapping a row tells the adapter which position to highlight and records that item's tag and
 * name. Confirm passes the tag and name to the registered listener only when a nonzero tag has
 * been chosen. Otherwise it shows a toast. setData swaps in a new list, before or after the dialog
 * is created.
 */
package cn.ellazo.torrenix.cstore.module.chronic.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.ListDialogSelectAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.model.DiseaseItemBean;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选列表对话框
 */
public class SelectModelDialog extends Dialog {
    /**
     * A value of 0 means nothing has been selected. The confirm check relies on this, so the tag
     * of the last tapped item must be nonzero for confirm to go through.
     */
    private int type = 0;
    private String typeValue;
    @BindView(R.id.tv_selecet_close)
    TextView tvSelecetClose;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.dialog_view_line)
    View dialogViewLine;
    @BindView(R.id.dialog_selcetlistview)
    ListView dialogSelcetlistview;
    @BindView(R.id.dialog_selcet_begin)
    RelativeLayout dialogSelcetBegin;
    private LayoutInflater inflater;
    /**
     * The list the adapter shows and the list that item clicks index into. setData replaces this
     * list.
     */
    private List<DiseaseItemBean.ItemsBean> mlist = new ArrayList<>();
    private ListDialogSelectAdapter mlistDialogSelectAdapter;
    /**
     * Read by the adapter and the Toast. The public constructors assign it.
     */
    private Context mContext;
    public SelectModelDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;
    }
    protected SelectModelDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public SelectModelDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selecetmoedel);
        // The binding looks up views in the window's decor view, so it must run after
        // setContentView or the required-view lookups fail.
        ButterKnife.bind(this);
        setCanceledOnTouchOutside(false);
        // onCreate runs on the first show, so data passed to setData before that point is already
        // in mlist here. Later data reaches the adapter through setList.
        mlistDialogSelectAdapter=new ListDialogSelectAdapter(mContext,mlist);
        dialogSelcetlistview.setAdapter(mlistDialogSelectAdapter);
        dialogSelcetlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tag and name are captured at tap time, so confirm does not need to read the list
                // again.
                mlistDialogSelectAdapter.setPostion(position);
                type=mlist.get(position).getTag();
                typeValue=mlist.get(position).getName();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }
    /**
     * Clicks arrive through the generated binding, which filters rapid repeated taps.
     */
    @OnClick({R.id.tv_selecet_close, R.id.dialog_selcet_begin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_selecet_close:
                dismiss();
                break;
            case R.id.dialog_selcet_begin:
                if (yesOnclickListener != null) {
                    // A tapped item whose tag is 0 counts as no selection and triggers the toast.
                    // With no listener set, confirm does nothing. The dialog stays open in every
                    // case, so the listener has to dismiss it.
                    if(type!=0){
                        yesOnclickListener.onYesClick(type,typeValue);
                    }else {
                        Toast.makeText(mContext,"请选择一个内容",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }
    public void setData(DiseaseItemBean diseaseItemBean){
        // A null bean, or null or empty items, leaves the current list and the current selection
        // unchanged.
        if (diseaseItemBean!=null&&
                diseaseItemBean.getItems()!=null&&
                diseaseItemBean.getItems().size()>0){
            mlist.clear();
            // From here, clicks index into a copy of the bean's list.
            mlist=new ArrayList<>(diseaseItemBean.getItems());
            // The adapter is null before onCreate. In that case the new mlist is picked up when
            // the adapter is built there.
            if (mlistDialogSelectAdapter!=null){
                mlistDialogSelectAdapter.setList(mlist);
            }
        }
    }
    /**
     * 设置 YesOnclickListener点击事件
     *
     * @param yesOnclickListener yesOnclickListener
     */
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        void onYesClick(int type,String xzvalue);
    }


}
