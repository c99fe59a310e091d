/*
 * Shows a chronic-disease measurement form and fills it from a connected Bluetooth measuring
 * device. initData reads the device, patient and test type from the bundle, asks the presenter for
 * the form layout, and starts the device connection. onLayoutResponse loads the form into the
 * adapter, and each reading from the CSBTCallback goes through handleData to the filler for the
 * current testType. Those fillers match cells by identifierfield. User edits arrive through
 * notifyDataChanged, and pictures flow through callPicSelect, onActivityResult and uploadImages,
 * which share mGroupBean, mParentPos and imgs. commitData collects the cells into commitValues and
 * either saves or asks for a review; the presenter answers through onReviewResponse and
 * onSuggestResponse.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.GlideEngine;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.manager.BODataBean;
import cn.ellazo.torrenix.cstore.manager.BPDataBean;
import cn.ellazo.torrenix.cstore.manager.CSBTCallback;
import cn.ellazo.torrenix.cstore.manager.CSBTDeviceDataManager;
import cn.ellazo.torrenix.cstore.manager.CSBTDeviceDetectionData;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.LayoutViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.common.Observer;
import cn.ellazo.torrenix.cstore.module.chronic.common.ObserverManager;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicInputNewContract;
import cn.ellazo.torrenix.cstore.module.chronic.dialog.FollowDialogManager;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;
import cn.ellazo.torrenix.cstore.module.chronic.model.SuggestModel;
import cn.ellazo.torrenix.cstore.module.chronic.presenter.ChronicInputNewPresenter;
import cn.ellazo.torrenix.cstore.module.chronic.util.IListener;
import cn.ellazo.torrenix.cstore.module.chronic.util.ListenerManager;
import cn.ellazo.torrenix.cstore.module.chronic.util.SpacesItemDecoration;
import cn.ellazo.torrenix.cstore.module.chronic.view.ChronicDialog;
import cn.ellazo.torrenix.cstore.module.main.bean.UploadFeedImg;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedBackBean;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedbackRes;
import cn.ellazo.torrenix.cstore.module.mine.feedback.PreviewImagesBean;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.utils.imageutils.GPreviewImageBean;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.log.Logger;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.Nullable;

/**
 * 慢病蓝牙实时录入
 */
@Route(path = "/ncds/bluetoothinput")
public class ChronicBluetoothInputActivity extends BaseActivity<ChronicInputNewPresenter> implements Observer, IListener, ChronicInputNewContract.View {
    /**
     * Type tag passed to uploadImages; the upload callback updates the entry only when the returned
     * tag equals this value.
     */
    private static int UPLOADIMGTYPE = 0;
    @BindView(R.id.img_backicon)
    ImageView imgBackicon;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.rv_info_list)
    RecyclerView rvInfoList;
    @BindView(R.id.tv_result)
    TextView tvResult;
    private String patientId;
    private String detectItemCode;
    private BleDevice bleDevice;
    private byte[] bytes;
    private List<BluetoothGattCharacteristic> characteristicList = new ArrayList<>();
    private List<Integer> propList = new ArrayList<>();
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Test selector read from the bundle: 7 and 8 are glycated hemoglobin, 9 blood pressure, 10
     * blood glucose and 13 blood oxygen, as the titles set in initData show. It chooses the form
     * layout, the device type, the submitted "type" and the reading filler.
     */
    private int testType;
    /**
     * Values sent on submit, keyed by identifierfield. LinkedHashMap keeps insertion order. It is
     * created in initData and not cleared between submissions, so a later put for the same key
     * replaces the earlier value.
     */
    private Map<String, String> commitValues;
    private LayoutViewAdapter formViewAdapter;
    private CommonParams commonParams;
    /**
     * Rebuilt on every finishInput call to decide whether leaving needs confirmation.
     */
    private Map<String, String> verifyValues;
    private MessageEvent messageEvent;
    /**
     * Scratch list for multiple-selection cells; commitData clears it before collecting each
     * cell's ids.
     */
    private ArrayList<String> getListId = new ArrayList<>();
    /**
     * Target cell of the current picture pick, set by callPicSelect and read in onActivityResult.
     */
    private FormModel.BodyBean.GroupBean mGroupBean;
    /**
     * Row position to refresh after a pick or upload; -1 means no row has been chosen yet, and the
     * refresh is skipped.
     */
    private int mParentPos = -1;//更新的条目下标，
    private int mChildPos = -1;
    private static String UPLOADPATH = "cstore";
    /**
     * Pictures from the current pick. callPicSelect replaces it; each entry is passed to
     * uploadImages, which marks that same entry uploaded.
     */
    private List<UploadFeedImg> imgs;
    /**
     * Submitted as "detectItem". initData changes it to 1, 2 or 17 for types 9, 10 and 13; types
     * 7, 8 and any other keep 3.
     */
    private int detectItem = 3;//检查项目

    /**
     * 血氧数据到达次数，第20次时同步到表单
     */
    private int boCount = 0;

    public static final int PROPERTY_READ = 1;
    public static final int PROPERTY_WRITE = 2;
    public static final int PROPERTY_WRITE_NO_RESPONSE = 3;
    public static final int PROPERTY_NOTIFY = 4;
    public static final int PROPERTY_INDICATE = 5;

    /**
     * 保存(提交)数据
     *
     * @param type
     */
    private void commitData(boolean type) {
        // Walks every cell of every group. Any check below returns early with a toast, so nothing
        // is sent if one cell fails. Values already put into commitValues stay there.
        for (List<FormModel.BodyBean.GroupBean> list : formViewAdapter.getData()) {
            for (FormModel.BodyBean.GroupBean bean : list) {
                if (!TextUtils.isEmpty(bean.identifierfield)) {
                    // For a single selection the loop does not stop at the first match, so the id
                    // of the last selected option becomes the content.
                    if (bean.cellType.equals("cellTypeSelection")) {
                        for (int j = 0; j < bean.cellOptions.size(); j++) {
                            if (bean.cellOptions.get(j).selected) {
                                bean.cellContent = bean.cellOptions.get(j).id;
                            }
                        }
                    }
                    // Selected option ids are joined with ";". For example, ids "a" and "b" become
                    // "a;b". When nothing is selected the content becomes an empty string.
                    if (bean.cellType.equals("cellTypeMultipleSelection")) {
                        getListId.clear();
                        for (int k = 0; k < bean.cellOptions.size(); k++) {
                            if (bean.cellOptions.get(k).selected) {
                                getListId.add(bean.cellOptions.get(k).id);
                            }
                        }
                        bean.cellContent = listToString(getListId);
                    }
                    commitValues.put(bean.identifierfield, bean.cellContent);
                }
                // The picture checks run for every cell, even one without identifierfield. A
                // picture that is still uploading or failed to upload blocks the whole submission.
                UploadFeedImg feedImg = bean.feedImg;
                if (feedImg != null && !feedImg.isUpload()) {
                    ToastUtils.showToast(this, bean.cellTitle + "图片上传失败,换个图片试试吧");

                    return;
                }
                if (!ArrayUtils.isEmpty(bean.feedImgs)) {
                    for (int k = 0; k < bean.feedImgs.size(); k++) {
                        UploadFeedImg feedImg1 = bean.feedImgs.get(k);
                        if (null != feedImg1) {
                            if (!feedImg1.isUpload()) {
                                ToastUtils.showToast(this, bean.cellTitle + "有图片上传失败,请重试");

                                return;
                            }
                        }
                    }
                }
                // The required check runs after the value was put, so an empty required cell stops
                // submission even though its key is already in the map.
                if (bean.cellRequired && TextUtils.isEmpty(bean.cellContent)) {// 不能为空的字段
                    ToastUtils.showToast(ChronicBluetoothInputActivity.this, bean.cellTitle + "不能为空");
                    return;
                }
            }
        }
        // When no cell had an identifierfield and no edit came through the three-argument
        // notifyDataChanged, the map is empty and the click does nothing.
        if (!commitValues.isEmpty()) {
            commitValues.put("businessId", commonParams.businessId);  //业务id
            commitValues.put("patientId", patientId);
            commitValues.put("storeId", commonParams.storeId);//门店id
            commitValues.put("storeName", commonParams.storeName);//门店名称
            commitValues.put("detectItem", detectItem + "");//检查项目
            // Both glycated hemoglobin types submit "7", matching the layout request made in
            // initData.
            if (testType == 7 || testType == 8) {
                commitValues.put("type", "7");//7、8 两种糖化血红蛋白设备按同一类型提交
            } else {
                commitValues.put("type", testType + "");//检查项目
            }
            commitValues.put("detectChannel", String.valueOf(2));//2 蓝牙录入
            // true comes from the Save title button and calls saveData; false comes from the
            // result text and calls reviewResult.
            if (type) {
                getPresenter().saveData(commitValues);  //保存
            } else {
                getPresenter().reviewResult(commitValues);//审核结果
            }
        }
    }

    /**
     * Shows the review result dialog; a null model shows nothing. For types 7 and 8 detectStatus
     * is folded into two values: 1 or 3 become 1, and 2, 4 or 5 become 2. For example, 4 becomes
     * 2. Other values, and all values for other test types, pass through unchanged.
     */
    private void createDialog(SuggestModel suggestModel) {
        if (null != suggestModel) {
            int status = suggestModel.detectStatus;
            if (testType == 7 || testType == 8) {
                if (status == 1 || status == 3) {
                    status = 1;
                } else if (status == 2 || status == 4 || status == 5) {
                    status = 2;
                }
            }
            ChronicDialog.showTagResultDialog(getContext(), status, suggestModel, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clicks that arrive after the activity is no longer usable are ignored.
                    if(!isActivityEnable()){
                        return;
                    }
                    ChronicDialog.closeDailog();
                }
            });
        }

    }

    /**
     * 不保存退出，关闭录入界面
     */
    private void finishInput() {
        // Counts only cells whose editable is explicitly true and that have both content and an
        // identifierfield. A null editable is skipped. If any such cell exists, the user must
        // confirm before the activity closes.
        verifyValues.clear();
        for (List<FormModel.BodyBean.GroupBean> list : getAdapterData()) {
            for (FormModel.BodyBean.GroupBean bean : list) {
                Boolean editable = bean.editable;
                if (editable != null && !TextUtils.isEmpty(bean.cellContent) && !TextUtils.isEmpty(bean.identifierfield)) {
                    if (editable) {
                        verifyValues.put(bean.identifierfield, bean.cellContent);
                    }
                }
            }
        }
        if (!verifyValues.isEmpty()) {
            new SweetAlertDialog.Builder(ChronicBluetoothInputActivity.this).
                    setMessage("是否取消录入？").setNegativeButton(
                    getString(R.string.string_txt_cancel), new SweetAlertDialog.OnDialogClickListener() {

                        // The cancel handler does nothing, so the activity stays open with its
                        // entries.
                        @Override
                        public void onClick(Dialog dialog, int which) {

                        }
                    }).setPositiveButton("确认", new SweetAlertDialog.OnDialogClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {
                    finish();
                }
            }).show();
        } else {
            finish();
        }
    }

    /**
     * Writes the reading into every cell keyed "bloodGlucose", refreshes the whole list, closes
     * any open ChronicDialog such as the device-ready one, and confirms with a toast.
     */
    private void getBGDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> adapterData, String value) {
        for (List<FormModel.BodyBean.GroupBean> list : adapterData) {
            for (FormModel.BodyBean.GroupBean groupBean : list) {
                if (!TextUtils.isEmpty(groupBean.identifierfield) && groupBean.identifierfield.equals("bloodGlucose")) {
                    groupBean.cellContent = value;
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
        ChronicDialog.closeDailog();
        showToast("数据已同步");
    }

    private void getBODataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> adapterData, BODataBean boDataBean) {
        // A null reading returns before the dialog is closed or the toast is shown.
        if (null == boDataBean) {
            return;
        }
        // Concatenating with "" turns the numeric readings into strings: pulse rate goes to
        // "maiLv" and saturation goes to "xueYangZhi".
        String pr = "" + boDataBean.getPr();
        String spo2 = "" + boDataBean.getSpo2();
        for (List<FormModel.BodyBean.GroupBean> list : adapterData) {
            for (FormModel.BodyBean.GroupBean groupBean : list) {
                if (!TextUtils.isEmpty(groupBean.identifierfield)) {
                    if (groupBean.identifierfield.equals("maiLv")) {
                        groupBean.cellContent = pr;
                    }
                    if (groupBean.identifierfield.equals("xueYangZhi")) {
                        groupBean.cellContent = spo2;
                    }
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
        ChronicDialog.closeDailog();
        showToast("数据已同步");
    }

    /**
     * 血压数据填入表单
     */
    private void getBPDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> adapterData, BPDataBean bPDataBean) {
        // Each continue skips the remaining key checks for that cell once it has matched.
        for (List<FormModel.BodyBean.GroupBean> list : adapterData) {
            for (FormModel.BodyBean.GroupBean groupBean : list) {
                if (!TextUtils.isEmpty(groupBean.identifierfield)) {
                    if (groupBean.identifierfield.equals("systolicBloodPressure")) {
                        groupBean.cellContent = "" + bPDataBean.getSystolicBloodPressure();
                        continue;
                    }
                    if (groupBean.identifierfield.equals("diastolicBloodPressure")) {
                        groupBean.cellContent = "" + bPDataBean.getDiastolicBloodPressure();
                        continue;
                    }
                    // A negative heart rate leaves the cell unchanged. Systolic and diastolic
                    // values are always written.
                    if (groupBean.identifierfield.equals("heartRate") && bPDataBean.getHeartRate() >= 0) {
                        groupBean.cellContent = "" + bPDataBean.getHeartRate();
                        continue;
                    }
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
        ChronicDialog.closeDailog();
        showToast("数据已同步");
    }

    private void getHGDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> adapterData, String value) {
        for (List<FormModel.BodyBean.GroupBean> list : adapterData) {
            for (FormModel.BodyBean.GroupBean groupBean : list) {
                // Writes the reading into every cell keyed "glycosylatedHemoglobin".
                if (!TextUtils.isEmpty(groupBean.identifierfield) && groupBean.identifierfield.equals("glycosylatedHemoglobin")) {
                    groupBean.cellContent = value;
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
        ChronicDialog.closeDailog();
        showToast("数据已同步");
    }

    /**
     * 2.录入表单数据显示
     *
     * @param inputItemsList
     */
    private void getKey(List<List<FormModel.BodyBean.GroupBean>> inputItemsList) {
        // Replaces the whole adapter data, so any earlier content of the form is discarded.
        formViewAdapter.setNewData(inputItemsList);
    }

    /**
     * Types 10, 7 and 8 all read the string value of getHbA1cDataBean. Test types without a case
     * ignore readings.
     */
    private void handleData(CSBTDeviceDetectionData data) {
        switch (testType) {
            case 10:   // 血糖
                getBGDataFromBlueTooth(getAdapterData(), data.getHbA1cDataBean().getStrValue());
                break;
            case 7:
            case 8:
                getHGDataFromBlueTooth(getAdapterData(), data.getHbA1cDataBean().getStrValue());
                break;
            case 9:   // 血压
                getBPDataFromBlueTooth(getAdapterData(), data.getBpDataBean());
                break;
            case 13:  // 血氧
                boCount ++;
                if(boCount == 20){
                    getBODataFromBlueTooth(getAdapterData(), data.getBoDataBean());
                }
                break;
        }
    }

    /**
     * 初始化布局展示
     */
    private void initViewData() {
        // The registration lets IListener callbacks such as notifyDataChanged reach this activity.
        ListenerManager.getInstance().registerListener(this);
        rvInfoList.addItemDecoration(new SpacesItemDecoration(50));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the list anchored to its bottom.
        layoutManager.setStackFromEnd(true);
        rvInfoList.setLayoutManager(layoutManager);
        formViewAdapter = new LayoutViewAdapter();
        rvInfoList.setAdapter(formViewAdapter);

        // callPicSelect copies the tapped cell and its positions into mGroupBean, mParentPos and
        // mChildPos.
        formViewAdapter.setOnItemClickListener((groupBean, parentPos, childPos, maxCount) -> callPicSelect(groupBean, parentPos, childPos, maxCount));
    }

    @Override
    public void disConnected(BleDevice bleDevice) {
        // 与蓝牙设备断开连接的时候回调，当前设备断开连接，则返回蓝牙界面
        if (bleDevice != null && this.bleDevice != null && bleDevice.getKey().equals(this.bleDevice.getKey())) {
            finish();
        }
    }

    /**
     * 表格数据
     *
     * @return
     */
    public List<List<FormModel.BodyBean.GroupBean>> getAdapterData() {
        return formViewAdapter.getData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chronic_inputnew;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected void initData(Bundle savedInstanceState) {
        // The bundle must be non-null. It supplies the device under "key_data" together with the
        // patient id, detect code and testType.
        bleDevice = savedInstanceState.getParcelable("key_data");//设备信息
        patientId = savedInstanceState.getString("patientId");
        detectItemCode = savedInstanceState.getString("detectItemCode");//检查编码
        testType = savedInstanceState.getInt("testType");
        if (testType == 7 || testType == 8) {
            indexAppName.setText("实时糖化血红蛋白数据录入");
        } else if (testType == 10) {
            indexAppName.setText("实时血糖数据录入");
        } else if (testType == 9) {
            indexAppName.setText("实时血压数据录入");
        } else if(testType == 13){
            indexAppName.setText("实时血氧数据录入");
        }
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("保存");
        // The maps and commonParams are created before initViewData and the layout request because
        // callbacks write into them.
        commitValues = new LinkedHashMap<>();
        verifyValues = new LinkedHashMap<>();
        commonParams = new CommonParams();
        initViewData();
        // The second argument and the type string follow the test type. 7 and 8 send 3 and "7", 9
        // sends 1 and "1", 13 sends 17 and "1", 10 sends 2 and "1", and any other type sends 3
        // with its own number.
        if (testType == 7 || testType == 8) { //设备的血红蛋白只是测一个项目
            getPresenter().getLayout(commonParams.businessId, 3, "7", patientId, detectItemCode);//type
        } else if (testType == 9) {
            getPresenter().getLayout(commonParams.businessId, 1, "1", patientId, detectItemCode);//血压
        } else if (testType == 13) {
            getPresenter().getLayout(commonParams.businessId, 17, "1", patientId, detectItemCode); //血氧
        } else if (testType == 10) {
            getPresenter().getLayout(commonParams.businessId, 2, "1", patientId, detectItemCode); //血糖
        } else {
            getPresenter().getLayout(commonParams.businessId, 3, testType + "", patientId, detectItemCode);//type
        }
        // deviceType stays null for test types other than 7, 8, 9, 10 and 13.
        CSBTDeviceDataManager.DeviceType deviceType = null;
        if (testType == 7) {
            deviceType = CSBTDeviceDataManager.DeviceType.BOTANGPING_A1C_EZ_2_0;
        } else if (testType == 8) {
            deviceType = CSBTDeviceDataManager.DeviceType.BOTANGPING_A1C_M12;
        } else if (testType == 9) {
            deviceType = CSBTDeviceDataManager.DeviceType.YUWELL_BP_YE650D;
            detectItem = 1;
        } else if (testType == 10) {
            deviceType = CSBTDeviceDataManager.DeviceType.YUWELL_BG_305B;
            detectItem = 2;
        } else if (testType == 13) {
            deviceType = CSBTDeviceDataManager.DeviceType.YUWELL_BO_YX310;
            detectItem = 17;
        }

        // Connects to the device. Each parsed reading is passed to handleData, and a notify
        // failure is logged and shown as a toast.
        CSBTDeviceDataManager.getInstance().startConnect(bleDevice, deviceType, new CSBTCallback() {
            @Override
            public void onDataComing(@Nullable CSBTDeviceDetectionData data) {
                handleData(data);
            }

            @Override
            public void onNotifyFailure(@Nullable BleException exception) {
                Logger.t("bluetooth=====fail").d(exception.toString());
                showToast(exception.getDescription());
            }

            @Override
            public void onNotifySuccess() {
                if(!isActivityEnable()){
                    return;
                }
                // The device-ready dialog's button disconnects the device and closes the dialog.
                ChronicDialog.showBluetoothDialog(getContext(), view -> {
                    BleManager.getInstance().disconnect(bleDevice);
                    ChronicDialog.closeDailog();
                }, "设备已准备", "关闭", testType);
            }
        });
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers as an Observer; onDestroy removes it.
        ObserverManager.getInstance().addObserver(this);
    }

    /**
     * Joins the strings with ";" between them. A null list returns null and an empty list returns
     * "". For example, ["a","b","c"] gives "a;b;c".
     */
    public String listToString(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接";"
        for (String string : list) {
            if (first) {
                first = false;
            } else {
                result.append(";");
            }
            result.append(string);
        }
        return result.toString();
    }

    /**
     * Stores the new content and options on the cell, ignoring positions out of range. Unlike the
     * three-argument overload it does not touch commitValues; commitData recomputes selection
     * content from the options before sending.
     */
    @Override
    public void notifyDataChanged(int groupPosition, int childPosition, String value, List<FormModel.BodyBean.GroupBean.CellOptionsBean> checkBoxList, String code) {
        List<List<FormModel.BodyBean.GroupBean>> dataList = formViewAdapter.getData();
        if (ArrayUtils.isEmpty(dataList)) return;
        if (dataList.size() <= groupPosition) return;
        List<FormModel.BodyBean.GroupBean> beanList = dataList.get(groupPosition);
        if (ArrayUtils.isEmpty(beanList)) return;
        if (beanList.size() <= childPosition) return;
        FormModel.BodyBean.GroupBean bean = beanList.get(childPosition);
        bean.cellContent = value;
        bean.cellOptions = checkBoxList;
        formViewAdapter.viewAdapter.notifyItemChanged(groupPosition);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with data is handled, and only for CHOOSE_REQUEST.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<LocalMedia> selectList;
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    selectList = PictureSelector.obtainMultipleResult(data);
                    if (null == imgs) {
                        imgs = new ArrayList<UploadFeedImg>();
                    }
                    for (int i = 0; i < selectList.size(); i++) {
                        LocalMedia localMedia = selectList.get(i);

                        // The original file supplies the name, while the compressed path is what
                        // gets uploaded. Each entry starts as uploading and not uploaded, which
                        // blocks commitData until its upload succeeds.
                        File file = new File(localMedia.getPath());
                        String compressPath = localMedia.getCompressPath();
                        UploadFeedImg uploadFeedImg = new UploadFeedImg();
                        uploadFeedImg.setImgPath(compressPath);
                        uploadFeedImg.setUpload(false);
                        uploadFeedImg.setUploadurl("");
                        uploadFeedImg.setUploading(true);
                        uploadFeedImg.setImgName(file.getName());
                        imgs.add(uploadFeedImg);
                    }
                    // With no remembered target cell, the picks stay in imgs and are neither
                    // attached nor uploaded.
                    if (mGroupBean == null) return;
                    // A multi-picture cell appends the picks. A single-picture cell takes only the
                    // first pick, replacing its earlier picture.
                    if (mGroupBean.cellType.equals("multiGraph")) {
                        if (!ArrayUtils.isEmpty(imgs)) {
                            if (mGroupBean.feedImgs == null) {
                                mGroupBean.feedImgs = new ArrayList<>();
                            }
                            mGroupBean.feedImgs.addAll(imgs);
                        }
                        if (mParentPos >= 0) {
                            if (null != formViewAdapter.viewAdapter) {
                                formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                            }
                        }
                    } else if (mGroupBean.cellType.equals("cellTypePicture")) {    //单张照片
                        if (!ArrayUtils.isEmpty(imgs)) {
                            mGroupBean.feedImg = imgs.get(0);
                        }
                        if (mParentPos >= 0) {
                            if (null != formViewAdapter.viewAdapter) {
                                formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                            }
                        }
                    }
                    //上传  获取图片的url
                    if (!ArrayUtils.isEmpty(imgs)) {
                        for (int i = 0; i < imgs.size(); i++) {
                            if (!imgs.get(i).isUpload()) {
                                uploadImages(UPLOADPATH, imgs.get(i), i, UPLOADIMGTYPE);
                            }
                        }
                    }
                    break;
            }
        }

    }

    /**
     * 跳转到图片选择器，或预览已选图片
     *
     * @param groupBean  选中的条目
     * @param position   条目下标
     * @param imageIndex 图片下标
     * @param maxCount   最多可选图片数
     */
    public void callPicSelect(FormModel.BodyBean.GroupBean groupBean, int position, int imageIndex, int maxCount) {
        // Remembers the target cell and row for onActivityResult, and starts a fresh imgs list for
        // this pick.
        mParentPos = position;
        mChildPos = imageIndex;
        mGroupBean = groupBean;
        imgs = new ArrayList<>();
        if (groupBean.cellType.equals("cellTypePicture")) {    //单张照片
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style_new)
                    .maxSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .previewImage(true)
                    .isCamera(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else if (groupBean.cellType.equals("multiGraph")) {// 多张照片
            int feedImgsSize = 0;
            if (mGroupBean != null && !ArrayUtils.isEmpty(mGroupBean.feedImgs)) {
                feedImgsSize = mGroupBean.feedImgs.size();
            }
            // Tapping past the existing pictures, or on an empty cell, opens the picker for the
            // remaining slots. For example, maxCount 9 with 3 pictures allows 6 more. Tapping an
            // existing picture previews it instead.
            if (feedImgsSize == 0 || imageIndex >= feedImgsSize) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style_new)
                        .maxSelectNum(maxCount - feedImgsSize)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .compress(true)
                        .previewImage(true)
                        .isCamera(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {
                List<String> images = new ArrayList<>();
                for (int i = 0; i < mGroupBean.feedImgs.size(); i++) {
                    // Pictures from the server are previewed by URL and local ones by file path.
                    if (mGroupBean.feedImgs.get(i).isNet()) {
                        images.add(mGroupBean.feedImgs.get(i).getUploadurl());
                    } else {
                        images.add(mGroupBean.feedImgs.get(i).getImgPath());
                    }
                }
                PreviewImagesBean previewImagesBean = new PreviewImagesBean();
                previewImagesBean.previewImagesArray = images;
                // A negative index is shown as the first picture.
                previewImagesBean.previewImageSelectIndex = imageIndex < 0 ? 0 : imageIndex;

                if (!ArrayUtils.isEmpty(images)) {
                    GPreviewBuilder.from(this)
                            .setData(GPreviewImageBean.getData(images))
                            .setCurrentIndex(previewImagesBean.previewImageSelectIndex)
                            .start();
                }

            }
        } else {
            showToast("暂不支持该组件");
        }
    }

    @OnClick({R.id.img_back, R.id.tv_result, R.id.tv_title_right})
    public void onClick(View v) {
        // Back asks before leaving, the result text requests a review, and the title button saves.
        switch (v.getId()) {
            case R.id.img_back://不保存退出
                finishInput();
                break;
            case R.id.tv_result://结果
                commitData(false);
                break;
            case R.id.tv_title_right:
                commitData(true);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the device's characteristic callbacks, this observer and this form listener so
        // nothing reaches the destroyed activity.
        super.onDestroy();
        BleManager.getInstance().clearCharacterCallback(bleDevice);
        ObserverManager.getInstance().deleteObserver(this);
        ListenerManager.getInstance().unRegisterListener(this);
    }

    /*
     * 获取录入项布局
     */
    @Override
    public void onLayoutResponse(GResponse<FormModel> response) {
        // An empty group list leaves the form as it is; a failed response shows the server
        // message.
        if (response.isOk()) {
            FormModel gBody = response.data;
            if (gBody != null) {
                FormModel.BodyBean body = gBody.body;
                if (body != null) {
                    List<List<FormModel.BodyBean.GroupBean>> inputItemsList = body.group;
                    if (!ArrayUtils.isEmpty(inputItemsList)) {
                        getKey(inputItemsList);
                    }
                }
            }
        } else {
            showToast(response.msg);
        }

    }

    @Override
    public void onReviewResponse(GResponse<SuggestModel> response, boolean type) {
        // The flag selects between showing the review dialog for the returned model and showing
        // the message.
        if (type) {
            createDialog(response.data);
        } else {
            showToast(response.msg);
        }
    }

    @Override
    public void onSuggestResponse(GResponse<SuggestModel> response) {
        // The same status folding as createDialog, 1 or 3 to 1 and 2, 4 or 5 to 2, here applies to
        // every test type.
        if (response.isOk()) {
            SuggestModel data = response.data;
            if (data != null) {
                int status = data.detectStatus;
                String detectId = data.detectId;
                if (status == 1 || status == 3) {
                    status = 1;
                } else if (status == 2 || status == 4 || status == 5) {
                    status = 2;
                }
                int finalStatus = status;

                // memberId stays 0 when FollowDialogManager holds no content bean.
                long memberId = 0;
                if (FollowDialogManager.INSTANCE.getContentBean() != null) {
                    memberId = FollowDialogManager.INSTANCE.getContentBean().memberId;
                }
                // The first listener pushes the record with type 2, broadcasts a CHRONICTESTTYPE
                // event with message "ALL" and closes. The second posts a sticky CLEARINPUT, opens
                // ChronicMemberSearchActivity and closes. The third shows the follow dialog and
                // the fourth sends the detect message.
                ChronicDialog.showTestResultDialog(getContext(), finalStatus, data,String.valueOf(memberId),new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getPresenter().pushDatas(detectId,2);
                        ChronicDialog.closeDailog();
                        messageEvent = new MessageEvent();
                        messageEvent.setType(Constant.CHRONICTESTTYPE);
                        messageEvent.setMessage("ALL");
                        EventBus.getDefault().post(messageEvent);
                        finish();
                    }
                }, v -> {
                    ChronicDialog.closeDailog();
                    EventBus.getDefault().postSticky(Constant.CLEARINPUT);
                    gBackToActivity(ChronicMemberSearchActivity.class, null);
                    finish();
                }, v -> {
                    FollowDialogManager.show(getSupportFragmentManager());
                },v -> {
                    getPresenter().sendDetectMsgByDetectId(detectId);
                });
            }

        } else {
            showToast(response.msg);
        }
    }

    /**
     * 上传
     */
    public void uploadImages(String UPLOADPATH, UploadFeedImg uploadFeedImg, int position, int type) {
        // A null entry, an empty path or a missing file is skipped, and the entry stays not
        // uploaded.
        if (uploadFeedImg == null || TextUtils.isEmpty(uploadFeedImg.getImgPath()))
            return;
        File file = new File(uploadFeedImg.getImgPath());
        if (!file.exists()) return;
        // Sends the file as a multipart request together with the target folder and file name,
        // tagged with this activity.
        PostRequest post = GHttp.<FeedBackBean>post("/store/api/file/postFile")
                .tag(this)
                .isMultipart(true)
                .params("file", file, file.getName(), MediaType.parse("application/json"))
                .params("targetPath", UPLOADPATH)
                .params("fileName", file.getName());
        post.execute(new GJCallback<FeedBackBean>(this) {
            @Override
            public void onGSuccess(GResponse<FeedBackBean> response) {
                FeedbackRes feedbackres = new FeedbackRes();
                feedbackres.setPosition(position);
                feedbackres.setType(type);
                // Only a successful response of the matching type marks the uploaded entry
                // with its URL and refreshes the row. A failure leaves the entry not uploaded,
                // which blocks commitData.
                if (response.isOk()) {
                    feedbackres.setUrl(response.data.fileUrl);
                    if (feedbackres.getType() == UPLOADIMGTYPE) {
                        String url = feedbackres.getUrl();
                        uploadFeedImg.setUploadurl(url);
                        uploadFeedImg.setUploading(false);
                        uploadFeedImg.setUpload(true);
                        if (mParentPos >= 0) {
                            if (null != formViewAdapter.viewAdapter) {
                                formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                            }
                        }
                    }
                } else {
                    feedbackres.setUrl("");
                }
            }
        });
    }

    @Override
    public void onPushResponse(GResponse<ResponseDataModle> gResponse, int type) {

    }


    /**
     * Same bounds checks as the five-argument overload. This version also records the value in
     * commitValues under the cell's identifierfield, so it is sent even if commitData skips the
     * cell.
     */
    @Override
    public void notifyDataChanged(int groupPosition, int childPosition, String value) {
        List<List<FormModel.BodyBean.GroupBean>> dataList = formViewAdapter.getData();
        if (ArrayUtils.isEmpty(dataList)) return;
        if (dataList.size() <= groupPosition) return;
        List<FormModel.BodyBean.GroupBean> beanList = dataList.get(groupPosition);
        if (ArrayUtils.isEmpty(beanList)) return;
        if (beanList.size() <= childPosition) return;
        FormModel.BodyBean.GroupBean bean = beanList.get(childPosition);
        commitValues.put(bean.identifierfield, value);
        bean.cellContent = value;
        formViewAdapter.viewAdapter.notifyItemChanged(groupPosition);
    }

}
