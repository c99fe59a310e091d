/*
 * Runs one Bluetooth measurement screen. It turns the incoming device type into a form type, loads
 * that form through the presenter, connects the meter through MulticriteriaSDKManager, writes the
 * returned readings into form cells and submits them with the current location. For most types the
 * flow is initData → getLayout → onLayoutResponse → getKey plus startConnectSino, and the SDK's
 * onDataComing then feeds analyseData, which fills cells and for types 1, 3 and 4 calls commitData
 * at once. Device type 50 runs the other way round: it connects first, parks the reading in
 * pendingUg11Data, requests a layout for the sample kind, and getKey fills the form when it
 * arrives. A 30-second handler timeout, the connection-state callback and onDestroy share handler,
 * isSinoConnected and hasReceivedMeasureData, and picture cells pass through PictureSelector,
 * onActivityResult and uploadImages before commitData accepts them.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.GJTencentLocationManager;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.GlideEngine;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.manage.BuglyManager;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.LayoutViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicInputNewContract;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;
import cn.ellazo.torrenix.cstore.module.chronic.model.SuggestModel;
import cn.ellazo.torrenix.cstore.module.chronic.presenter.ChronicInputNewPresenter;
import cn.ellazo.torrenix.cstore.module.chronic.dortano.SinoDeviceTypes;
import cn.ellazo.torrenix.cstore.module.chronic.util.IListener;
import cn.ellazo.torrenix.cstore.module.chronic.util.ListenerManager;
import cn.ellazo.torrenix.cstore.module.chronic.util.SpacesItemDecoration;
import cn.ellazo.torrenix.cstore.module.chronic.view.ChronicDialog;
import cn.ellazo.torrenix.cstore.module.main.bean.UploadFeedImg;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedBackBean;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedbackRes;
import cn.ellazo.torrenix.cstore.module.mine.feedback.PreviewImagesBean;
import cn.ellazo.torrenix.cstore.plugin.permissions.EsayPermissions;
import cn.ellazo.torrenix.cstore.plugin.permissions.OnPermission;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.utils.imageutils.GPreviewImageBean;
import cn.ellazo.torrenix.cstore.utils.jsonutils.GsonUtil;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.clj.fastble.data.BleDevice;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.SnCallBack;
import com.dortano.multicriteriasdk.bean.BaseDetectionData;
import com.dortano.multicriteriasdk.entity.BoothDeviceConnectState;
import com.dortano.multicriteriasdk.entity.DeviceDetectionState;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.tencent.cos.xml.utils.StringUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements IListener so form cells can push edits back through the two notifyDataChanged
 * overloads once initViewData has registered it, and ChronicInputNewContract.View so the
 * presenter's layout, suggest and push results land here.
 */
@Route(path = "/ncds/sinocarebluetoothinput")
public class DortanoBluetoothInputActivity extends BaseActivity<ChronicInputNewPresenter> implements IListener, ChronicInputNewContract.View {
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.rv_info_list)
    RecyclerView rvInfoList;
    @BindView(R.id.tv_result)
    TextView tvResult;
    @BindView(R.id.img_backicon)
    ImageView imgBackicon;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    /**
     * Holds the form as rows of cells (List<List<GroupBean>>); getAdapterData reads it, and its
     * inner viewAdapter is refreshed one row at a time by parent position.
     */
    private LayoutViewAdapter formViewAdapter;
    /**
     * Field identifier to value map handed to saveData; the LinkedHashMap keeps insertion order.
     * notifyDataChanged and commitData fill it, commitData adds the fixed business and location
     * keys, and nothing in this class clears it, so values from an earlier commitData call stay in
     * it.
     */
    private Map<String, String> commitValues;
    /**
     * Rebuilt on each back press by finishInput only to decide whether to ask before leaving.
     */
    private Map<String, String> verifyValues;
    private CommonParams commonParams;
    private BleDevice bleDevice;
    private List<BluetoothGattCharacteristic> characteristicList = new ArrayList<>();
    private List<Integer> propList = new ArrayList<>();
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Form or detect item id sent to getLayout and as detectItem; derived from deviceType in
     * initData (for example 7 gives 1), and for device type 50 replaced by 2 or 5 in
     * getLayoutData.
     */
    private int testType;
    private String patientId;
    /**
     * Label passed to the device list screen when the connection times out.
     */
    String deviceName;
    /**
     * Raw device type from the bundle; it decides which SDK device is built, whether measuring is
     * started on connect (only 7) and how the timeout and the disconnect path behave (50).
     */
    int deviceType;
    /**
     * The batch picked in the current picker round; callPicSelect replaces it before each round so
     * onActivityResult and its upload indexes only cover that round.
     */
    private List<UploadFeedImg> imgs;
    /**
     * Type tag handed to uploadImages and compared inside its callback; no code in this class
     * assigns it, so it keeps the int default 0.
     */
    private static int UPLOADIMGTYPE;
    /**
     * Sent as the targetPath part of every image upload.
     */
    private static String UPLOADPATH = "cstore";
    /**
     * Scratch list reused by commitData for each multiple-selection cell; it is cleared before
     * each cell so ids never leak from one cell to the next.
     */
    private ArrayList<String> getListId = new ArrayList<>();
    /**
     * Row of the cell picked last; -1 means none, and every refresh checks for a non-negative
     * value before calling notifyItemChanged.
     */
    private int mParentPos = -1;
    private int mChildPos = -1;
    private MessageEvent messageEvent;
    /**
     * The device type 50 chooser; kept so hadelUgCODE shows at most one at a time and onDataComing
     * can dismiss it when a reading arrives.
     */
    private SweetAlertDialog sweetAlertDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chronic_input_sino;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    protected void initData(Bundle savedInstanceState) {
        // Reads from the bundle handed to initData: key_data is the BleDevice whose MAC builds the
        // SDK device, and the testType key holds the device type, which goes into deviceType, not
        // testType.
        bleDevice = savedInstanceState.getParcelable("key_data");
        patientId = savedInstanceState.getString("patientId");
        deviceType = savedInstanceState.getInt("testType");
        //根据不同的设备，设置不同的界面
        switch (deviceType) {
            //三诺血压仪
            case 7:
                testType = 1;
                indexAppName.setText("血压数据录入");
                deviceName = getString(R.string.sino_bp_ba_803);
                break;
            //三诺血脂仪
            case 13:
                testType = 4;
                indexAppName.setText("血脂数据录入");
                deviceName = getString(R.string.sino_slx_120);
                break;
            //尿酸（优糖仪）
            case 50:
                testType = 11;
                // Type 50 starts with a blank title; getLayoutData sets it once a reading or a
                // manual choice tells it which sample kind applies.
                indexAppName.setText("");
                deviceName = getString(R.string.sino_ug11);
                break;
            //三诺糖化仪
            case 51:
                testType = 3;
                indexAppName.setText("实时糖化值数据录入");
                deviceName = getString(R.string.sino_pch_50);
                break;
            //呼吸家
            case 18:
                testType = 15;
                indexAppName.setText("实时肺活量数据录入");
                deviceName = getString(R.string.sino_hxj_a1);
                break;

        }
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("保存");
        commitValues = new LinkedHashMap<>();
        verifyValues = new LinkedHashMap<>();
        commonParams = new CommonParams();
        // Builds the adapter before any layout request, so onLayoutResponse always has an adapter
        // to fill.
        initViewData();

        // Type 18 stops here with a toast: no layout and no connection. Type 50 connects without a
        // layout, and every other type asks for its layout first and connects in onLayoutResponse.
        if (deviceType == 18) {
            showToast("呼吸家已不在新版三诺 SDK 设备列表，暂无法蓝牙录入");
        } else if (deviceType != 50) {
            getPresenter().getLayout(commonParams.businessId, testType, "1", patientId, "");
        } else {
            // Clearing first keeps snDevices to the single device for this screen.
            snDevices.clear();
            snDevices.add(SinoDeviceTypes.createSnDevice(deviceType, bleDevice.getMac()));
            startConnectSino(snDevices);
        }
    }

    /**
     * Switches the form to another sample kind and reloads it; the response returns through
     * onLayoutResponse to getKey, which applies any pendingUg11Data, and since isSinoConnected is
     * already true no second connection starts.
     */
    private void getLayoutData(String stitle, int testType) {
        indexAppName.setText(stitle);
        this.testType = testType;
        getPresenter().getLayout(commonParams.businessId, this.testType, "1", patientId, "");
    }

    private void initViewData() {
        // Registration is what routes cell edits to notifyDataChanged; onDestroy unregisters it.
        ListenerManager.getInstance().registerListener(this);
        rvInfoList.addItemDecoration(new SpacesItemDecoration(50));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Stacks rows from the bottom, so a short form sits at the foot of the list.
        linearLayoutManager.setStackFromEnd(true);
        rvInfoList.setLayoutManager(linearLayoutManager);
        formViewAdapter = new LayoutViewAdapter();
        rvInfoList.setAdapter(formViewAdapter);
        formViewAdapter.setOnItemClickListener(new LayoutViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FormModel.BodyBean.GroupBean bean, int parentPos, int childPos, int maxsize) {
                callPicSelect(bean, parentPos, childPos, maxsize);
            }
        });
    }

    /**
     * imgs is replaced here, so the results callback that follows indexes into this batch only.
     * mParentPos and mChildPos are stored for the same reason.
     */
    public void callPicSelect(FormModel.BodyBean.GroupBean bean, int parentPos, int childPos, int maxsize) {
        this.mParentPos = parentPos;
        this.mChildPos = childPos;
        this.mGroupBean = bean;
        imgs = new ArrayList<>();

        // A single-picture cell allows one image; the result comes back through onActivityResult
        // with CHOOSE_REQUEST.
        if (bean.cellType.equals("cellTypePicture")) {
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style_new)
                    .maxSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE).compress(true)
                    .previewImage(true).isCamera(true).loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
        } else if (bean.cellType.equals("multiGraph")) {
            // For a multi-picture cell, a tap on an empty form (count 0) or at or past the last
            // image is the add slot. Example: maxsize 9 with 3 images and childPos 3 opens a
            // picker that allows 6 more.
            int imgsize = 0;
            if (mGroupBean != null && !ArrayUtils.isEmpty(mGroupBean.feedImgs)) {
                imgsize = mGroupBean.feedImgs.size();
            }
            if (imgsize == 0 || childPos >= imgsize) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style_new)//主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .maxSelectNum(maxsize - imgsize)// 最大图片选择数量
                        .imageSpanCount(4)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选PictureConfig.MULTIPLE or PictureConfig.SINGLE
                        .compress(true)// 是否压缩 true or false
                        .previewImage(true)// 是否可预览图片 true or false
                        .isCamera(true)// 是否显示拍照按钮 true or false
                        .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎，必传项
                        .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
            } else {
                // Tapping an existing image instead previews all of them, using the server URL for
                // entries marked isNet and the local path for the rest.
                List<String> mListImgs = new ArrayList<>();
                for (int i = 0; i < mGroupBean.feedImgs.size(); i++) {
                    if (mGroupBean.feedImgs.get(i).isNet()) {
                        mListImgs.add(mGroupBean.feedImgs.get(i).getUploadurl());
                    } else {
                        mListImgs.add(mGroupBean.feedImgs.get(i).getImgPath());
                    }
                }
                PreviewImagesBean bundleData = new PreviewImagesBean();
                bundleData.previewImagesArray = mListImgs;
                // A negative child position opens the preview at the first image.
                bundleData.previewImageSelectIndex = childPos < 0 ? 0 : childPos;

                if (!ArrayUtils.isEmpty(mListImgs)) {
                    GPreviewBuilder.from(this)
                            .setData(GPreviewImageBean.getData(mListImgs))
                            .setCurrentIndex(bundleData.previewImageSelectIndex)
                            .start();
                }
            }

        } else {
            // Any other cell type only shows a toast, though the positions and mGroupBean set
            // above stay in place.
            showToast("暂不支持该组件");
            return;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful picker result with data is handled; any other result leaves the cell
        // untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // imgs can still be null if the picker result arrives without a callPicSelect in this
            // instance, so it is created here.
            if (imgs == null) {
                imgs = new ArrayList<>();
            }
            for (int i = 0; i < list.size(); i++) {
                LocalMedia localMedia = list.get(i);
                // The file name comes from the original path, while the stored path is the
                // compressed copy that uploadImages sends.
                File fileReal = new File(localMedia.getPath());

                UploadFeedImg newbean = new UploadFeedImg();
                newbean.setImgPath(localMedia.getCompressPath());
                newbean.setUpload(false);
                newbean.setUploadurl("");
                // New entries start as uploading and not uploaded; commitData refuses to submit
                // until the upload callback sets the uploaded flag.
                newbean.setUploading(true);
                newbean.setImgName(fileReal.getName());
                imgs.add(newbean);
            }

            // Without a chosen cell the entries are built but neither attached nor uploaded.
            if (mGroupBean == null) {
                return;
            }
            if (mGroupBean.cellType.equals("multiGraph")) {
                if (!ArrayUtils.isEmpty(imgs)) {
                    if (mGroupBean.feedImgs == null) {
                        mGroupBean.feedImgs = new ArrayList<>();
                    }
                    // Multi-picture cells append the batch; the same entry objects go into the
                    // cell, so flags the upload callback sets later show in the cell too.
                    mGroupBean.feedImgs.addAll(imgs);
                }
                if (mParentPos >= 0) {
                    if (formViewAdapter.viewAdapter != null) { //刷界面
                        formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                    }
                }
            } else if (mGroupBean.cellType.equals("cellTypePicture")) {
                if (!ArrayUtils.isEmpty(imgs)) {
                    // A single-picture cell takes only the first entry, replacing any earlier
                    // image.
                    mGroupBean.feedImg = imgs.get(0);
                }
                if (mParentPos >= 0) {
                    if (formViewAdapter.viewAdapter != null) {
                        formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                    }
                }
            }

            // Each entry not yet uploaded gets its own request; uploads run in parallel and may
            // finish in any order.
            if (!ArrayUtils.isEmpty(imgs)) {
                for (int j = 0; j < imgs.size(); j++) {
                    if (imgs.get(j).isUpload()) {
                        continue;
                    }
                    // j is the index into imgs; the callback marks the passed entry itself once
                    // its URL is known.
                    uploadImages(UPLOADPATH, imgs.get(j), j, UPLOADIMGTYPE);
                }
            }
        }
    }


    /**
     * The cell chosen by the last callPicSelect; onActivityResult attaches the picked images to
     * it.
     */
    private FormModel.BodyBean.GroupBean mGroupBean;

    @Override
    public void onLayoutResponse(GResponse<FormModel> response) {
        if (response.isOk()) {
            FormModel data = response.data;
            if (data != null) {
                FormModel.BodyBean body = data.body;
                if (body != null) {
                    group = data.body.group;
                    if (!ArrayUtils.isEmpty(group)) {
                        getKey(group);
                        if (!isSinoConnected) {
                            snDevices.clear();
                            snDevices.add(SinoDeviceTypes.createSnDevice(deviceType, bleDevice.getMac()));
                            startConnectSino(snDevices);
                        }
                    }
                }
            }
        } else {
            showToast(response.msg);
        }
    }

    @Override
    public void onSuggestResponse(GResponse<SuggestModel> response) {
        if (response.isOk()) {
            SuggestModel data = response.data; //data就是结果
            if (data != null) {
                int resultType = data.detectStatus;
                String detectId = data.detectId;

                // The first button pushes the detect record with type 2, posts an "ALL" event of
                // CHRONICTESTTYPE and closes the screen; the second posts a sticky CLEARINPUT and
                // returns to the member search screen.
                ChronicDialog.showWebviewResultDialog(getContext(), data.reportUrl, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getPresenter().pushDatas(detectId, 2);
                        ChronicDialog.closeDailog();
                        messageEvent = new MessageEvent();
                        messageEvent.setType(Constant.CHRONICTESTTYPE);
                        messageEvent.setMessage("ALL");
                        EventBus.getDefault().post(messageEvent);
                        finish();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//返回刷新列表
                        ChronicDialog.closeDailog();
                        EventBus.getDefault().postSticky(Constant.CLEARINPUT);
                        gBackToActivity(ChronicMemberSearchActivity.class, null);
                        finish();
                    }
                });

            }
        } else {
            showToast(response.msg);
        }
    }

    @Override
    public void onReviewResponse(GResponse<SuggestModel> response, boolean isDraft) {

    }

    @Override
    public void onPushResponse(GResponse<ResponseDataModle> response, int type) {

    }

    /**
     * Joins with ";" and no trailing separator: ["3","7","9"] gives "3;7;9", an empty list gives
     * "" and a null list gives null.
     */
    public String listToString(ArrayList<String> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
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
     * Out-of-range positions are ignored. This overload replaces the cell's content and options
     * without touching commitValues, because commitData later derives selection values from the
     * selected flags.
     */
    @Override
    public void notifyDataChanged(int parentPos, int childPos, String defaultValue, List<FormModel.BodyBean.GroupBean.CellOptionsBean> cellOptions, String selectValue) {
        List<List<FormModel.BodyBean.GroupBean>> adapterList = formViewAdapter.getData();
        if (ArrayUtils.isEmpty(adapterList) || parentPos >= adapterList.size() || parentPos < 0) {
            return;
        }
        List<FormModel.BodyBean.GroupBean> groupBeanList = adapterList.get(parentPos);
        if (ArrayUtils.isEmpty(groupBeanList) || childPos >= groupBeanList.size() || childPos < 0) {
            return;
        }
        FormModel.BodyBean.GroupBean item = groupBeanList.get(childPos);
        item.cellContent = defaultValue;
        item.cellOptions = cellOptions;
        if (formViewAdapter != null && formViewAdapter.viewAdapter != null) {
            formViewAdapter.viewAdapter.notifyItemChanged(parentPos);
        }
    }

    @Override
    public void notifyDataChanged(int parentPos, int childPos, String defaultValue) {
        List<List<FormModel.BodyBean.GroupBean>> adapterList = formViewAdapter.getData();
        if (ArrayUtils.isEmpty(adapterList) || parentPos >= adapterList.size() || parentPos < 0) {
            return;
        }
        List<FormModel.BodyBean.GroupBean> groupBeanList = adapterList.get(parentPos);
        if (ArrayUtils.isEmpty(groupBeanList) || childPos >= groupBeanList.size() || childPos < 0) {
            return;
        }
        FormModel.BodyBean.GroupBean item = groupBeanList.get(childPos);
        // This overload records the value in commitValues straight away, keyed by the cell's
        // identifier, before refreshing the row.
        commitValues.put(item.identifierfield, defaultValue);
        item.cellContent = defaultValue;
        if (formViewAdapter != null && formViewAdapter.viewAdapter != null) {
            formViewAdapter.viewAdapter.notifyItemChanged(parentPos);
        }
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
    }

    @OnClick({R.id.img_back, R.id.tv_title_right, R.id.tv_result})
    public void onClick(View v) {
        switch (v.getId()) {
            // The save button and the result text both submit; they differ only in the flag passed
            // to commitData.
            case R.id.tv_title_right:
                commitData(true);
                break;
            case R.id.img_back://退出
                finishInput();
                break;
            case R.id.tv_result:
                commitData(false);
                break;
        }
    }

    /**
     * Collects the cells that are editable, have content and have an identifier; if any exist it
     * asks for confirmation before finishing, otherwise it finishes at once. A cell whose editable
     * flag is null is skipped.
     */
    private void finishInput() {
        verifyValues.clear();
        List<List<FormModel.BodyBean.GroupBean>> data = getAdapterData();
        for (List<FormModel.BodyBean.GroupBean> parentPos : data) {
            for (FormModel.BodyBean.GroupBean child : parentPos) {
                Boolean editable = child.editable;
                if (editable == null || TextUtils.isEmpty(child.cellContent) || TextUtils.isEmpty(child.identifierfield)) {
                    continue;
                }
                if (editable) {
                    verifyValues.put(child.identifierfield, child.cellContent);
                }
            }
        }
        if (!verifyValues.isEmpty()) {
            new SweetAlertDialog.Builder(this).setMessage("是否取消录入？")
                    .setNegativeButton(getString(R.string.string_txt_cancel), new SweetAlertDialog.OnDialogClickListener() {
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
     * Walks every cell in order. For a single selection the last selected option's id becomes the
     * content, and with none selected the content stays as it was. For a multiple selection the
     * selected ids are joined, for example "2;5", or "" when none are selected. It returns at the
     * first cell with an image not yet uploaded or an empty required field, so nothing is sent,
     * but values already put into commitValues remain.
     */
    private void commitData(boolean isNotice) {
        List<List<FormModel.BodyBean.GroupBean>> data = getAdapterData();
        for (List<FormModel.BodyBean.GroupBean> parentPos : data) {
            for (FormModel.BodyBean.GroupBean child : parentPos) {
                if (!TextUtils.isEmpty(child.identifierfield)) {
                    if (child.cellType.equals("cellTypeSelection")) {
                        for (int i = 0; i < child.cellOptions.size(); i++) {
                            if (child.cellOptions.get(i).selected) {
                                child.cellContent = child.cellOptions.get(i).id;
                            }
                        }
                    }
                    if (child.cellType.equals("cellTypeMultipleSelection")) {
                        getListId.clear();
                        for (int i = 0; i < child.cellOptions.size(); i++) {
                            if (child.cellOptions.get(i).selected) {
                                getListId.add(child.cellOptions.get(i).id);
                            }
                        }
                        child.cellContent = listToString(getListId);
                    }
                    commitValues.put(child.identifierfield, child.cellContent);

                }
                UploadFeedImg feedImg = child.feedImg;
                // An image still uploading counts as not uploaded here, so saving straight after
                // picking is refused until the callback finishes.
                if (feedImg != null && !feedImg.isUpload()) {
                    ToastUtils.showToast(this, child.cellTitle + "图片上传失败,换个图片试试吧");
                    return;
                }
                if (!ArrayUtils.isEmpty(child.feedImgs)) {
                    for (int size = 0; size < child.feedImgs.size(); size++) {
                        UploadFeedImg uploadFeedImg = child.feedImgs.get(size);
                        if (uploadFeedImg != null && !uploadFeedImg.isUpload()) {
                            ToastUtils.showToast(this, child.cellTitle + "有图片上传失败,请重试");
                            return;
                        }
                    }
                }

                // Required cells must have content, except the uricAcid and bloodGlucose fields,
                // which are exempt from this check.
                if (child.cellRequired && !"uricAcid".equals(child.identifierfield) && !"bloodGlucose".equals(child.identifierfield) && TextUtils.isEmpty(child.cellContent)) {
                    ToastUtils.showToast(this, child.cellTitle + "不能为空");
                    return;
                }
            }
        }

        // If no cell had an identifier, the map stays empty and nothing is submitted.
        if (!commitValues.isEmpty()) {
            commitValues.put("businessId", commonParams.businessId);
            commitValues.put("patientId", patientId);
            commitValues.put("storeId", commonParams.storeId);
            commitValues.put("storeName", commonParams.storeName);
            commitValues.put("detectItem", testType + "");
            commitValues.put("detectChannel", String.valueOf(2));
            // Both location permissions must be granted. After a single location fix, saveData
            // runs only when the fix has no error and a non-empty address; otherwise the loading
            // view is hidden and nothing is sent, with no message.
            EsayPermissions.with(this).permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").request(new OnPermission() {
                @Override
                public void hasPermission(List<String> permissions, boolean isAll) {
                    if (isAll) {
                        showLoading("数据加载中...");
                        //定位服务
                        GJTencentLocationManager.getInstance().requestSingleFreshLocation(DortanoBluetoothInputActivity.this, new TencentLocationListener() {
                            @Override
                            public void onLocationChanged(TencentLocation tencentLocation, int errorId, String errorInfo) {
                                hideLoading();
                                if (errorId == TencentLocation.ERROR_OK && tencentLocation != null) {
                                    if (!TextUtils.isEmpty(tencentLocation.getAddress())) {
                                        commitValues.put("longitude", tencentLocation.getLongitude() + "");
                                        commitValues.put("latitude", tencentLocation.getLatitude() + "");
                                        commitValues.put("device", deviceType + "");
                                        getPresenter().saveData(commitValues);
                                    }
                                }
                            }

                            @Override
                            public void onStatusUpdate(String s, int i, String s1) {

                            }
                        });
                    } else {
                        showToast("请允许全部权限");
                    }
                }

                @Override
                public void noPermission(List<String> denied, boolean quick) {
                    if (quick) {
                        showToast("被永久拒绝授权，请手动授予权限");
                        //如果是被永久拒绝就跳转到应用权限系统设置页面
                        EsayPermissions.gotoPermissionSettings(getContext());
                    } else {
                        showToast("获取权限失败");
                    }
                }
            });
        }
    }

    /**
     * 上传图片
     */
    public void uploadImages(String path, UploadFeedImg bean, int position, int type) {
        if (null == bean || TextUtils.isEmpty(bean.getImgPath())) {
            return;
        }
        File file = new File(bean.getImgPath());
        if (!file.exists()) {
            return;
        }
        String fileName = file.getName();
        PostRequest request = (PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) GHttp
                .post("/store/api/file/postFile")
                .tag(this))
                .isMultipart(true)).params("file", file, fileName, MediaType.parse("application/json")))
                .params("targetPath", path, new boolean[0]))
                .params("fileName", fileName, new boolean[0]);
        request.execute(new GJCallback<FeedBackBean>(this) {

            @Override
            public void onGSuccess(GResponse<FeedBackBean> response) {
                FeedbackRes res = new FeedbackRes();
                res.setPosition(position);
                res.setType(type);
                // On an OK response with a matching type, the entry gets the returned URL and is
                // marked uploaded, then row mParentPos is refreshed. On failure the entry keeps
                // its not-uploaded state.
                if (response.isOk()) {
                    res.setUrl(response.data.fileUrl);
                    if (res.getType() == UPLOADIMGTYPE) {
                        String url = res.getUrl();
                        bean.setUploadurl(url);
                        bean.setUploading(false);
                        bean.setUpload(true);

                        if (mParentPos >= 0) {
                            if (formViewAdapter.viewAdapter != null) {
                                formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                            }
                        }
                    }
                } else {
                    res.setUrl("");
                }
            }
        });
    }

    /**
     * The last layout received; the same list is handed to the adapter in getKey.
     */
    List<List<FormModel.BodyBean.GroupBean>> group = new ArrayList<>();

    public List<List<FormModel.BodyBean.GroupBean>> getAdapterData() {
        return formViewAdapter.getData();
    }

    /**
     * Loads the layout into the adapter, then replays a reading from device type 50 that arrived
     * before it. For example, a blood-sugar sample writes the result's GLU value into the
     * bloodGlucose cell. Clearing it afterwards keeps a later reload from writing the value again.
     */
    private void getKey(List<List<FormModel.BodyBean.GroupBean>> data) {
        formViewAdapter.setNewData(data);
        //布局加载后填入之前收到的优糖仪数据
        if (pendingUg11Data != null) {
            String sampleType = pendingUg11Data.getString("sampleType");
            JSONObject result = pendingUg11Data.getJSONObject("result");
            if ("血糖".equals(sampleType) || "bloodGlucose".equals(pendingUg11Data.getString("type"))) {
                getXueTangDataFromBlueTooth(getAdapterData(), resultValue(result, "GLU"));
            } else if ("尿酸".equals(sampleType) || "uricAcid".equals(pendingUg11Data.getString("type"))) {
                getNiaoSuanDataFromBlueTooth(getAdapterData(), resultValue(result, "UA"));
            }
            pendingUg11Data = null;
        }
    }

    /**
     * 血糖更新UI
     *
     * @param list
     * @param bloodGlucose
     */
    private void getXueTangDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> list, String bloodGlucose) {
        for (List<FormModel.BodyBean.GroupBean> parentPos : list) {
            for (FormModel.BodyBean.GroupBean child : parentPos) {
                if (!TextUtils.isEmpty(child.identifierfield) && child.identifierfield.equals("bloodGlucose")) {
                    child.cellContent = bloodGlucose;
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
        ChronicDialog.closeDailog();
    }

    /**
     * 尿酸更新UI
     *
     * @param list
     * @param uricAcid
     */
    private void getNiaoSuanDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> list, String uricAcid) {
        for (List<FormModel.BodyBean.GroupBean> parentPos : list) {
            for (FormModel.BodyBean.GroupBean child : parentPos) {
                if (!TextUtils.isEmpty(child.identifierfield) && child.identifierfield.equals("uricAcid")) {
                    child.cellContent = uricAcid;
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
        ChronicDialog.closeDailog();
    }


    /**
     * Carries only the connection timeout; removeCallbacksAndMessages(null) cancels it on connect,
     * on the dialog's close button and in onDestroy.
     */
    Handler handler = new Handler();
    /**
     * Set once a connection is started and not reset in this class; onLayoutResponse checks it so
     * a layout reload does not connect again.
     */
    boolean isSinoConnected = false;
    /**
     * Order: mark connected, reset the reading flag, show the connecting dialog 500 ms later if
     * the screen is still active, arm the 30-second timeout, then start the SDK connection and
     * resume the SDK.
     */
    private void startConnectSino(List<SNDevice> snDevices) {
        isSinoConnected = true;
        hasReceivedMeasureData = false;
        rvInfoList.postDelayed(() -> {
            if (!isActivityEnable()) {
                return;
            }
            //第一次成功 弹框提示
            ChronicDialog.showBluetoothDialog(DortanoBluetoothInputActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the dialog disconnects, cancels the timeout and, for type 50 only,
                    // offers the sample-kind chooser.
                    MulticriteriaSDKManager.disConectDevice(snDevices);
                    ChronicDialog.closeDailog();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    hadelUgCODE();
                }
            }, "正在连接设备", "关闭", Constant.DORTANO);
            ChronicDialog.dialog.setCanceledOnTouchOutside(false);
        }, 500);
        connectOutTime();
        MulticriteriaSDKManager.startConnect(snDevices, new SnCallBack() {
            @Override
            public void onDeviceStateChange(SNDevice snDevice, BoothDeviceConnectState boothDeviceConnectStateBean) {
                Log.e("三诺监听onDeviceStateChange", "onDeviceStateChange: -----snDevice----" + snDevice.toString() + "//" + boothDeviceConnectStateBean.toString());
                switch (boothDeviceConnectStateBean.getmState()) {
                    // On disconnect the dialog closes, and the chooser appears only if no reading
                    // has arrived yet, so the disconnect that follows a good reading stays silent.
                    case 0://断开
                        ChronicDialog.closeDailog();
                        if (!hasReceivedMeasureData) {
                            hadelUgCODE();
                        }
                        break;
                    case 2://已连接
                        // A connection cancels the timeout; only type 7 is told to start measuring
                        // here, and the other types report on their own.
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        if (ChronicDialog.dialog != null) {
                            if (ChronicDialog.dialog.isShowing()) {
                                ChronicDialog.tvTitle.setText("设备已准备");
                            }
                        }
                        if (deviceType == 7) {
                            MulticriteriaSDKManager.startMeasuring(snDevice);
                        }
                        break;
                    default:
                        Log.e("三诺监听", "" + boothDeviceConnectStateBean.getmState());
                        break;
                }
            }

            @Override
            public void onDetectionStateChange(SNDevice snDevice, DeviceDetectionState deviceDetectionState) {
            }

            @Override
            public void onDataComing(SNDevice snDevice, BaseDetectionData data) {
                Log.e("三诺监听", "onDataComing: ------snDevice---" + snDevice.toString() + "//" + data);
                // 04 数据返回 BaseDetectionData不为空的时候 data.getData() 为数据集合的json字符串
                if (data != null && "04".equals(data.getCode())) {
                    if (sweetAlertDialog != null && sweetAlertDialog.getDialog() != null && sweetAlertDialog.getDialog().isShowing()) {
                        sweetAlertDialog.getDialog().dismiss();
                    }
                    hasReceivedMeasureData = true;
                    MulticriteriaSDKManager.disConectDevice(snDevices);
                    analyseData(data);
                    ChronicDialog.closeDailog();
                    showToast("数据已同步");
                } else if (data != null && "02".equals(data.getCode())) {
                    showToast(TextUtils.isEmpty(data.getMsg()) ? "设备返回错误" : data.getMsg());
                }
            }
        });
        MulticriteriaSDKManager.onResume();
    }

    /**
     * Parses the SDK payload into its type and result. Type 11 stores the whole object and reloads
     * the form as blood sugar (2) or uric acid (5), chosen by the type field or the sample label.
     * Types 3, 4 and 1 fill their cells and submit at once, types 2 and 5 only fill, and 15 shows
     * a toast. An unmatched testType does nothing.
     */
    private void analyseData(BaseDetectionData data) {
        String type;
        JSONObject result;
        JSONObject baseObject;
        try {
            baseObject = JSON.parseObject(data.getData());
            if (baseObject == null) {
                showToast("数据传输错误");
                return;
            }
            type = baseObject.getString("type");
            result = baseObject.getJSONObject("result");

            //获取不同的结果
            switch (testType) {
                case 11: // 优糖
                    pendingUg11Data = baseObject;
                    if ("bloodGlucose".equals(type) || "血糖".equals(baseObject.getString("sampleType"))) {
                        getLayoutData("实时血糖数据录入", 2);
                    } else if ("uricAcid".equals(type) || "尿酸".equals(baseObject.getString("sampleType"))) {
                        getLayoutData("实时尿酸数据录入", 5);
                    }
                    break;
                case 3://血糖化值
                    setPCHDataFromBlueTooth(getAdapterData(), result);
                    commitData(true);
                    break;
                case 2: // 血糖
                    getXueTangDataFromBlueTooth(getAdapterData(), resultValue(result, "GLU"));
                    break;
                case 5: // 尿酸
                    getNiaoSuanDataFromBlueTooth(getAdapterData(), resultValue(result, "UA"));
                    break;
                case 4://血脂
                    setCbekDataFromBlueTooth(getAdapterData(), result);
                    commitData(true);
                    break;
                case 1://血压
                    setBloodMeasureDataFromBlueTooth(getAdapterData(), result);
                    commitData(true);
                    break;
                case 15://肺活量
                    showToast("呼吸家暂不支持新版 SDK 数据解析");
                    break;
            }
        } catch (Exception e) {
            // Any parse or fill failure logs the device type and the raw payload through
            // BuglyManager and shows a transfer error.
            e.printStackTrace();
            //将json的数据记录下来 后期解析错误可查看传递的数据是否问题
            BuglyManager.postLog("三诺设备", "设备类型:" + deviceType + "数据:" + GsonUtil.toJsonString(data));
            showToast("数据传输错误");
        }
    }

    /**
     * 三诺糖化仪
     *
     * @param adapterList
     * @param dataJsonObject 检测结果的Json对象，糖化值取自"HbA1c"或"HBA1C"
     */
    private void setPCHDataFromBlueTooth(final List<List<FormModel.BodyBean.GroupBean>> adapterList,
                                         JSONObject dataJsonObject) {
        for (List<FormModel.BodyBean.GroupBean> parentPos : adapterList) {
            for (FormModel.BodyBean.GroupBean child : parentPos) {
                if (TextUtils.isEmpty(child.identifierfield)) {
                    continue;
                }
                switch (child.identifierfield) {
                    case "glycosylatedHemoglobin"://糖化血红蛋白
                        String r = resultValue(dataJsonObject, "HbA1c");
                        if (TextUtils.isEmpty(r)) {
                            r = resultValue(dataJsonObject, "HBA1C");
                        }
                        child.cellContent = r;
                        break;
                }
                if (!StringUtils.isEmpty(child.cellContent) && TextUtils.equals(child.cellContent, "----")) {
                    child.cellContent = "";
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
    }


    /**
     * 三诺血压
     * @param adapterList
     * @param dataJsonObject 检测结果的Json对象，收缩压"BloodMeasureHigh"，舒张压"BloodMeasureLow"，脉率"P"
     */
    private void setBloodMeasureDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> adapterList, JSONObject dataJsonObject) {
        for (List<FormModel.BodyBean.GroupBean> parentPos : adapterList) {
            for (FormModel.BodyBean.GroupBean child : parentPos) {
                if (TextUtils.isEmpty(child.identifierfield)) {
                    continue;
                }
                if (child.identifierfield.equals("systolicBloodPressure")) {
                    child.cellContent = resultValue(dataJsonObject, "BloodMeasureHigh");
                } else if (child.identifierfield.equals("diastolicBloodPressure")) {
                    child.cellContent = resultValue(dataJsonObject, "BloodMeasureLow");
                } else if (child.identifierfield.equals("heartRate")) {
                    child.cellContent = resultValue(dataJsonObject, "P");
                }
            }
        }
        formViewAdapter.notifyDataSetChanged();
    }

    /**
     * 呼吸家
     */
    private void setHXJDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> adapterList, JSONObject dataJsonObject) {
    }

    /**
     * 血脂
     * @param adapterList
     * @param dataJsonObject
     *  CHOL	总胆固醇
     *  HDLC	高密度脂蛋白胆固醇
     *  TG	甘油三酯
     *  LDLC	低密度脂蛋白胆固醇
     *  NONHDLC	非高密度脂蛋白胆固醇
     *  LDLCHDLC	低密度脂蛋白/高密度脂蛋白
     *  TCHDLC	总胆固醇/高密度脂蛋白
     */
    private void setCbekDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> adapterList, JSONObject dataJsonObject) {
        for (List<FormModel.BodyBean.GroupBean> parentPos : adapterList) {
            for (FormModel.BodyBean.GroupBean child : parentPos) {
                if (TextUtils.isEmpty(child.identifierfield)) {
                    continue;
                }

                switch (child.identifierfield) {
                    case "totalCholesterol": //总胆固醇
                        child.cellContent = resultValue(dataJsonObject, "CHOL");
                        break;
                    case "ganYouSanZhi": //甘油三脂
                        child.cellContent = resultValue(dataJsonObject, "TG");
                        break;
                    case "gaoMiDuZhiDanBaiDanGuChun": //高密度脂蛋白胆固醇
                        child.cellContent = resultValue(dataJsonObject, "HDLC");
                        break;
                    case "diMiDuZhiDanBaiDanGuChun": //低密度脂蛋白胆固醇
                        child.cellContent = resultValue(dataJsonObject, "LDLC");
                        break;
                    case "feiGaoMiDuZhiDanBaiDanGuChun": //非高密度脂蛋白胆固醇
                        child.cellContent = resultValue(dataJsonObject, "NONHDLC");
                        break;
                    case "diMiGaoMiBiZhi": //低密度脂蛋白/高密度脂蛋白
                        child.cellContent = resultValue(dataJsonObject, "LDLCHDLC");
                        break;
                    case "zongDanGaoMiBiZhi": //总胆固醇/高密度脂蛋白
                        child.cellContent = resultValue(dataJsonObject, "TCHDLC");
                        break;
                }
                //如果检测出----则清空录入框的内容。
                if (!StringUtils.isEmpty(child.cellContent) && TextUtils.equals(child.cellContent, "----")) {
                    child.cellContent = "";
                }
            }
        }

        formViewAdapter.notifyDataSetChanged();
    }
    /**
     * Reads one result field as text. {"GLU":{"value":"5.6"}} gives "5.6", {"P":72} gives "72",
     * and a null json, an empty key, a missing key or a nested object without value gives "".
     */
    private static String resultValue(JSONObject resultJson, String key) {
        String value = "";
        if (resultJson != null) {
            if (!TextUtils.isEmpty(key)) {
                if (resultJson.containsKey(key)) {
                    Object o = resultJson.get(key);
                    if (o instanceof JSONObject) {
                        JSONObject uo = (JSONObject) o;
                        String string = uo.getString("value");
                        value = string != null ? string : value;
                    } else {
                        value = o != null ? String.valueOf(o) : value;
                    }
                }
            }
        }
        return value;
    }
    /**
     * 超时
     */
    private void connectOutTime() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isActivityEnable()) {
                    ChronicDialog.closeDailog();
                    if (deviceType == 50) {
                        hadelUgCODE();
                    } else {
                        getRouter().showSinoDevicesActivity(deviceName, deviceType, false);
                        finish();
                    }
                }
            }
        }, 30000);
    }

    /**
     * Acts only for type 50 on an active screen, and returns if a chooser is already showing. Each
     * button reloads the form for uric acid (5) or blood sugar (2) without reconnecting.
     */
    private void hadelUgCODE() {
        if (deviceType == 50 && isActivityEnable()) {
            if (sweetAlertDialog != null && sweetAlertDialog.getDialog() != null && sweetAlertDialog.getDialog().isShowing()) {
                return;
            }
            sweetAlertDialog = new SweetAlertDialog.Builder(DortanoBluetoothInputActivity.this).setTitleHide(true).setMessage("请选择").setNegativeButton("检测尿酸", new SweetAlertDialog.OnDialogClickListener() {
                @Override
                public void onClick(Dialog sweetAlertDialog, int which) {
                    getLayoutData("实时尿酸数据录入", 5);
                }
            }).setNegativeButtonColor(Color.parseColor("#FE6058")).setPositiveButton("检测血糖", new SweetAlertDialog.OnDialogClickListener() {
                @Override
                public void onClick(Dialog sweetAlertDialog, int which) {
                    getLayoutData("实时血糖数据录入", 2);
                }
            }).show();
        }
    }

    private void postMessage() {
        messageEvent = new MessageEvent();
        messageEvent.setType(Constant.CHRONICTESTTYPE);
        messageEvent.setMessage("HG");
        EventBus.getDefault().post(messageEvent);
    }

    /**
     * 数据已接收，不再重复提示
     */
    private boolean hasReceivedMeasureData = false;


    private void createDialog(SuggestModel data) {
        if (data != null) {
            int status = data.detectStatus;//1-正常、2-异常、3-偏低、4-偏高、5--偏高或偏低
            if (testType == 7) {
                if (status == 1 || status == 3) {
                    status = 1;
                } else if (status == 2 || status == 4 || status == 5) {
                    status = 2;
                }
            }
            ChronicDialog.showTagResultDialog(getContext(), status, data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChronicDialog.closeDailog();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects, drops the pending timeout and leaves the form listeners, so neither the
        // timeout nor a cell change reaches this screen after it is gone.
        MulticriteriaSDKManager.disConectDevice(snDevices);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ListenerManager.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    /******************** 三诺使用新的SDK */
    List<SNDevice> snDevices = new ArrayList<>();
    //UG11 测血糖和尿酸
    private JSONObject pendingUg11Data;
}
