/*
 * Drives a stepped, paged editor for a patient health record. It loads a form template from the
 * server and builds one EveryStepView page per template group. Edits come back through the
 * IListener callbacks, and image picks go through PictureSelector and onActivityResult. Uploads
 * then update the same GroupBean objects that commitData later checks and sends. The save button
 * gathers every cell into commitValues, stops at the first failed upload or empty required cell,
 * and posts the map as JSON. Leaving with editable content already filled asks for confirmation
 * first.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.base.GlideEngine;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.ChronicStepViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.StepLayoutViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;
import cn.ellazo.torrenix.cstore.module.chronic.util.IListener;
import cn.ellazo.torrenix.cstore.module.chronic.util.ListenerManager;
import cn.ellazo.torrenix.cstore.module.chronic.view.EveryStepView;
import cn.ellazo.torrenix.cstore.module.chronic.view.StepView;
import cn.ellazo.torrenix.cstore.module.main.bean.UploadFeedImg;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedBackBean;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedbackRes;
import cn.ellazo.torrenix.cstore.module.mine.feedback.PreviewImagesBean;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.utils.imageutils.GPreviewImageBean;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.http.request.PostRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The route path lets the record editor be opened by path. The caller supplies businessId,
 * patientId and an optional int tempType as intent extras.
 */
@Route(path = "/chronicdisease/healthfileeditor")
public class ChronicStepsInfoActivity extends BaseSwipeBackActivity implements IListener {

    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.view_step)
    StepView viewStep;
    @BindView(R.id.vp_stepinfo)
    ViewPager vpStepinfo;
    @BindView(R.id.tv_last_step)
    TextView tvLastStep;
    @BindView(R.id.tv_next_step)
    TextView tvNextStep;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    /**
     * businessId and patientId come from the intent. They are sent both with the template request
     * and with the save request, where patientId goes under the key "id".
     */
    private String businessId;
    private String patientId;
    /**
     * Each page of the ViewPager, in template group order, so index i here matches groups.get(i)
     * and the parentPosition passed to notifyDataChanged.
     */
    private List<EveryStepView> stepViewList;
    private ChronicStepViewAdapter chronicStepViewAdapter;
    //数据提交用
    private Map<String, String> commitValues;
    /**
     * Refilled on every back attempt with editable, non-empty cells. It only decides whether the
     * leave-confirmation dialog is shown.
     */
    private Map<String, String> verifyValues;
    private CommonParams commonParams;
    /**
     * The template's groups, one inner list of cells per wizard page. It stays null until the
     * template request succeeds, and every method checks it before use.
     */
    private List<List<FormModel.BodyBean.GroupBean>> groups;
    //数据传输
    private static String UPLOADPATH = "cstore";
    /**
     * Index of the page shown in the ViewPager. It is kept in sync by onPageSelected and used by
     * the step buttons and by the image refresh code.
     */
    private int currentItem = 0;
    /**
     * -1 means no type was passed. Then getLayout sends no type parameter. A value of 9 switches
     * the step labels and the title to the patient-file variant.
     */
    private int tempType = -1;
    /**
     * Images from the current picker session only. callPicSelect replaces it with a new list, so
     * onActivityResult uploads just the newly picked files.
     */
    private List<UploadFeedImg> imgs;
    /**
     * Never assigned in this class, so it holds 0. It is passed as the upload type and compared
     * again in the upload callback.
     */
    private static int UPLOADIMGTYPE;

    /**
     * mParentPos, mChildPos and mGroupBean remember which cell opened the picker. The picker result
     * arrives later in onActivityResult, which needs them to know where to put the images. -1
     * means no cell has been picked yet.
     */
    private int mParentPos = -1;
    private int mChildPos = -1;
    private FormModel.BodyBean.GroupBean mGroupBean;

    /**
     * Cached once by showTip and cancelled in onDestroy.
     */
    private Toast toast;
    private MessageEvent messageEvent;

    /**
     * Called through ListenerManager for plain text results. The cell is found by page and row
     * index and its cellContent is updated. The same text is stored under the cell's
     * identifierfield, and only that row of the page view is refreshed. Indexes outside groups or
     * its inner list are ignored.
     */
    @Override
    public void notifyDataChanged(int parentPosition, int childPosition, String result) {
        if (!ArrayUtils.isEmpty(groups)){
            if (parentPosition < groups.size()){
                List<FormModel.BodyBean.GroupBean> groupBeans = groups.get(parentPosition);
                if (!ArrayUtils.isEmpty(groupBeans)&& childPosition < groupBeans.size() ){
                    FormModel.BodyBean.GroupBean groupBean = groupBeans.get(childPosition);
                    groupBean.cellContent = result;
                    commitValues.put(groupBean.identifierfield, result);

                    EveryStepView everyView = stepViewList.get(parentPosition);
                    everyView.updateData(result,childPosition);
                }
            }
        }
    }

    @Override
    public void notifyDataChanged(int parentPosition, int childPosition, String result, List<FormModel.BodyBean.GroupBean.CellOptionsBean> list, String value) {
        if (!ArrayUtils.isEmpty(groups)){
            if (parentPosition < groups.size()){
                List<FormModel.BodyBean.GroupBean> groupBeans = groups.get(parentPosition);
                if (!ArrayUtils.isEmpty(groupBeans)&& childPosition < groupBeans.size() ){
                    FormModel.BodyBean.GroupBean groupBean = groupBeans.get(childPosition);
                    groupBean.cellContent = result;
                    groupBean.cellOptions = list;
                    commitValues.put(groupBean.identifierfield, value);

                    EveryStepView everyView = stepViewList.get(parentPosition);
                    everyView.updateData(childPosition,result,list);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chronic_stepinfo;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // ADJUST_PAN moves the window instead of resizing it when the keyboard opens, so the pager
        // and step bar keep their size.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText("保存");
        indexAppName.setText("健康档案编辑");
        // Registration lets input views reach this activity through ListenerManager. onDestroy
        // unregisters it.
        ListenerManager.getInstance().registerListener(this);
        // LinkedHashMap keeps the order in which keys were first put, so the JSON body follows
        // template order before the identifiers are added.
        commitValues = new LinkedHashMap<>();
        verifyValues = new LinkedHashMap<>();
        commonParams = new CommonParams();
        messageEvent = new MessageEvent();
        businessId = getIntent().getStringExtra("businessId");
        patientId = getIntent().getStringExtra("patientId");
        tempType = getIntent().getIntExtra("tempType", -1);
        // Grey marks a direction that cannot be used and red one that can. Page 0 starts with
        // "previous" greyed out.
        tvLastStep.setTextColor(getResources().getColor(R.color.color_C9C9C9));
        tvNextStep.setTextColor(getResources().getColor(R.color.color_E60036));
        // Asynchronous. The pages are only built after the template response arrives, so the pager
        // starts with an empty list.
        getLayout();
        // Step titles shown by viewStep. tempType 9 replaces them together with the page title.
        List<String> list = Arrays.asList("健康状况", "病史评估", "生活习惯", "其他");
        if (tempType == 9) {
            list = Arrays.asList("诊断信息", "基因检测结果", "签约资料", "其他");
            indexAppName.setText("患者档案编辑");
        }
        viewStep.setSteps(list);

        stepViewList = new ArrayList<>();
        // The adapter is given the same list object that setEveryStepData fills later, so
        // notifyDataSetChanged is enough to show the pages.
        chronicStepViewAdapter = new ChronicStepViewAdapter((ArrayList<EveryStepView>) stepViewList);
        vpStepinfo.setAdapter(chronicStepViewAdapter);
        vpStepinfo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
                // StepView steps are selected starting from 1, so page 0 selects step 1.
                viewStep.selectedStep(position + 1);
                if (currentItem == 0) {
                    tvLastStep.setTextColor(getResources().getColor(R.color.color_C9C9C9));
                    tvNextStep.setTextColor(getResources().getColor(R.color.color_E60036));
                } else if (currentItem + 1 == stepViewList.size()) {
                    tvLastStep.setTextColor(getResources().getColor(R.color.color_E60036));
                    tvNextStep.setTextColor(getResources().getColor(R.color.color_C9C9C9));
                } else {
                    tvLastStep.setTextColor(getResources().getColor(R.color.color_E60036));
                    tvNextStep.setTextColor(getResources().getColor(R.color.color_E60036));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tvTitleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Saving validates and submits everything at once; there is no per-page save.
                commitData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * 查看档案模板
     */
    private void getLayout() {
        // Requests the template for this business and patient. The type parameter is sent only
        // when tempType is positive, for example 9 gives "9" and the default -1 gives null.
        // Mocking is turned off, so the real path is used.
        GetRequest<FormModel> request = GHttp.<FormModel>get("/mm-chronicdisease/api/chronic/patient/getPatientTemplatePage/V2")
                .mock(false)
                .mockUrl("http://203.0.113.10:7780/mockjsdata/58/chronicdisease/api/chronic/patient/getPatientTemplatePage")
                .params("businessId", businessId)
                .params("patientId", patientId)
                .params("type",tempType > 0 ? tempType + "" : null);
        request.execute(new GJCallback<FormModel>(this, true) {
            @Override
            public void onGSuccess(GResponse<FormModel> response) {
                if (response.isOk()) {
                    FormModel data = response.data;
                    if (data != null) {
                        FormModel.BodyBean body = data.body;
                        // Pages are built only when the body has at least one group. An empty
                        // template leaves groups null, so save does nothing and back closes at
                        // once.
                        if (body != null && !ArrayUtils.isEmpty(body.group)) {
                            groups = new ArrayList<>();
                            groups.addAll(data.body.group);
                            setEveryStepData();
                        }
                    }
                } else {
                    // Falls back to a fixed network-error message when the server sends no text.
                    showToast(TextUtils.isEmpty(response.msg) ? "网络开小差，请稍后再试" : response.msg);
                }
            }
        });
    }

    /**
     * 更新一步向导页数据
     */
    private void setEveryStepData() {
        for (int i = 0; i < groups.size(); i++) {
            // The index is also passed as a string to the view and as the page index to setData.
            // This ties each view's rows back to groups.get(i).
            EveryStepView everyStepView = new EveryStepView(this,i+"");
            everyStepView.setData(groups.get(i),i);

            everyStepView.viewAdapter.setOnItemClickListener(new StepLayoutViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(FormModel.BodyBean.GroupBean groupBean, int parentIndex, int itemIndex,int maxCount) {
                    // Picture cells route here with their page index, row index and image limit,
                    // which callPicSelect keeps for the later picker result.
                    callPicSelect(groupBean, parentIndex, itemIndex,maxCount);
                }

                @Override
                public void onItemClick(int parentIndex, String comment) {

                }

                @Override
                public void onItemChildClick(FormModel.BodyBean.GroupBean groupBean, View view) {
                    // Tapping a row's child view shows that cell's comment text in the centered
                    // tip toast.
                    showTip(groupBean.comment);
                }

            });
            stepViewList.add(everyStepView);
        }
        chronicStepViewAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the custom-layout toast only once and reuses it, changing just the text. A fast
     * second tap replaces the message instead of stacking toasts. It is placed 200 pixels above
     * the screen center.
     */
    private void showTip(String message){
        if (toast == null) {
            toast = new Toast(this);
            LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflate.inflate(R.layout.layout_step_info_tips, null);
            toast.setGravity(Gravity.CENTER, 0, -200);
            toast.setDuration(Toast.LENGTH_LONG);
            toast.setView(v);
        }
        TextView tv = (TextView) toast.getView().findViewById(R.id.diary_toast_tv);
        tv.setText(message);
        toast.show();
    }

    /**
     * 图片选择
     * @param groupBean
     * @param parentIndex
     * @param itemIndex
     * @param maxCount
     */
    public void callPicSelect(FormModel.BodyBean.GroupBean groupBean,int parentIndex,int itemIndex,int maxCount){
        // Stored before the picker opens because the picker result comes back through
        // onActivityResult without any cell information.
        mParentPos = parentIndex;
        mChildPos = itemIndex;
        mGroupBean = groupBean;
        imgs = new ArrayList<>();
        // cellType is read with equals on the field itself, so a cell without a type would throw
        // here. The short-text and picture types open a single-choice picker.
        if (groupBean.cellType.equals("cellTypeShortText")){
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .maxSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .previewImage(true)
                    .isCamera(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }else if (groupBean.cellType.equals("multiGraph")){
            // size counts the images already attached to a multi-image cell.
            int size = 0;
            if (mGroupBean != null
                    && !ArrayUtils.isEmpty(mGroupBean.feedImgs)){
                size = mGroupBean.feedImgs.size();
            }
            // A tap at an index at or past the existing images is the add slot, so the gallery
            // opens. The limit is what remains: with maxCount 9 and 3 images attached, up to 6 can
            // be picked.
            if(size == 0
                    || itemIndex >= size) {
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_WeChat_style)
                        .maxSelectNum(maxCount - size)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .compress(true)
                        .previewImage(true)
                        .isCamera(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            }else {

                // Tapping an existing image previews all of the cell's images, starting at the
                // tapped one. Uploaded images are shown from their server URL and images still
                // local from their file path.
                List<String> images = new ArrayList<>();
                for (int i = 0; i < mGroupBean.feedImgs.size(); i++) {
                    if (mGroupBean.feedImgs.get(i).isNet()) {
                        images.add(mGroupBean.feedImgs.get(i).getUploadurl());
                    } else {
                        images.add(mGroupBean.feedImgs.get(i).getImgPath());
                    }
                }
                PreviewImagesBean previewImagesBean = new PreviewImagesBean();
                previewImagesBean.previewImagesArray = images;
                previewImagesBean.previewImageSelectIndex = itemIndex < 0 ? 0 : itemIndex;
                if (!ArrayUtils.isEmpty(previewImagesBean.previewImagesArray)) {
                    GPreviewBuilder.from(this)
                            .setData(GPreviewImageBean.getData(previewImagesBean.previewImagesArray))
                            .setCurrentIndex(previewImagesBean.previewImageSelectIndex)
                            .start();
                }
            }
        }else if (groupBean.cellType.equals("cellTypePicture")){
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_WeChat_style)
                    .maxSelectNum(1)
                    .imageSpanCount(4)
                    .selectionMode(PictureConfig.SINGLE)
                    .compress(true)
                    .previewImage(true)
                    .isCamera(true)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }else {
            // Any other cell type only shows an unsupported-component message.
            showToast("暂不支持该组件");
        }
    }

    /**
     * Joins values with ";" and no trailing separator, for example ["a","b","c"] gives "a;b;c". An
     * empty list gives "" and null gives null.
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
     * Nothing happens before the template has loaded.
     */
    private void commitData() {
        if (ArrayUtils.isEmpty(groups)){
            return;
        }

        for (List<FormModel.BodyBean.GroupBean> groupBeanList : groups) {
            for (FormModel.BodyBean.GroupBean groupBean : groupBeanList) {
                // Cells without an identifierfield are never submitted, but they still go through
                // the image and required checks below.
                if (groupBean != null && !TextUtils.isEmpty(groupBean.identifierfield)){
                    if (TextUtils.equals(groupBean.cellType,"cellTypeSelection")
                            || TextUtils.equals(groupBean.cellType,"cellTypeMultipleSelection")
                            || TextUtils.equals(groupBean.cellType,"cellTypeLongText")){
                        // For single selection the last option marked selected wins, and "" is
                        // sent when none is selected. cellOptions must be non-null here.
                        if(TextUtils.equals(groupBean.cellType,"cellTypeSelection")) {
                            String value = "";
                            for (FormModel.BodyBean.GroupBean.CellOptionsBean options : groupBean.cellOptions) {
                                if (options.selected) {
                                    value = options.id;
                                }
                            }

                            commitValues.put(groupBean.identifierfield, value);
                        }else if (TextUtils.equals(groupBean.cellType,"cellTypeMultipleSelection")){
                            // For multiple selection the ids of all selected options are joined by
                            // listToString. Options [x selected, y not, z selected] give "x;z".
                            ArrayList<String> stringList = new ArrayList<>();
                            stringList.clear();
                            for (int i = 0; i < groupBean.cellOptions.size(); i++) {
                                if (groupBean.cellOptions.get(i).selected) {
                                    stringList.add(groupBean.cellOptions.get(i).id);
                                }
                            }

                            commitValues.put(groupBean.identifierfield, listToString(stringList));
                        }
                    }else {
                        commitValues.put(groupBean.identifierfield, groupBean.cellContent);
                    }
                }

                // Any picked image whose upload has not succeeded blocks the save. The cell is
                // named in the toast and nothing is sent. Values already put into commitValues in
                // this pass stay there.
                if (groupBean.feedImg != null && !groupBean.feedImg.isUpload()){
                    ToastUtils.showToast(this, groupBean.cellTitle + "图片上传失败,换个图片试试吧");
                    return;
                }
                if (!ArrayUtils.isEmpty(groupBean.feedImgs)) {
                    for (int i = 0; i < groupBean.feedImgs.size(); i++) {
                        UploadFeedImg feedImg = groupBean.feedImgs.get(i);
                        if (feedImg != null && !feedImg.isUpload()) {
                            ToastUtils.showToast(this, groupBean.cellTitle + "有图片上传失败,请重试");
                            return;
                        }
                    }
                }

                // The required check reads cellContent for every cell type, including option
                // cells.
                if(groupBean.cellRequired
                        && TextUtils.isEmpty(groupBean.cellContent)){
                    ToastUtils.showToast(this,groupBean.cellTitle+"不能为空");
                    return;
                }
            }
        }

        // Identifiers and store fields are added last, after the form values. The map is sent only
        // when at least one form value was collected.
        if (!commitValues.isEmpty()){
            commitValues.put("businessId",businessId);
            commitValues.put("id",patientId);
            commitValues.put("storeId", commonParams.storeId);
            commitValues.put("storeName", commonParams.storeName);
            saveData(commitValues);
        }
    }

    private void saveData(Map<String,String> commitValue){
        // The whole string map becomes one flat JSON object body.
        JSONObject jsonObject = new JSONObject(commitValue);
        PostRequest<ResponseDataModle> responseDataModlePostRequest = GHttp.<ResponseDataModle>post("/mm-chronicdisease/api/chronic/patient/updatePatientInfoApp/V2")
                .upJson(jsonObject)
                .mock(false)
                .mockUrl("http://203.0.113.10:7780/mockjsdata/58/chronicdisease/api/chronic/patient/updatePatientInfoApp");
        responseDataModlePostRequest
                .execute(new GJCallback<ResponseDataModle>(this,true) {
                    @Override
                    public void onGSuccess(GResponse<ResponseDataModle> response) {
                        // On success the server message is shown and an "updateInfo" MessageEvent
                        // is posted on the default EventBus. The screen then closes. If the
                        // response is ok but has no data, the screen stays open and nothing is
                        // posted.
                        if (response.isOk()){
                            if (response.data != null){
                                ResponseDataModle responseDataModle = response.data;
                                showToast(responseDataModle.message);

                                messageEvent.setMessage("updateInfo");
                                EventBus.getDefault().post(messageEvent);
                                finish();
                            }
                        }else {
                            showToast(response.msg);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CHOOSE_REQUEST is the request code every picker call in callPicSelect uses. Cancelled or other
        // results are ignored.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
            //获取资源图片

            List<LocalMedia> zxingMedias = PictureSelector.obtainMultipleResult(data);
            if (imgs == null) {
                imgs = new ArrayList<UploadFeedImg>();
            }
            for (int i = 0; i < zxingMedias.size(); i++) {
                LocalMedia image = zxingMedias.get(i);

                // The name comes from the original file, while the path recorded is the compressed
                // copy that gets uploaded. Each entry starts as uploading and not uploaded, so
                // commitData blocks until the upload callback sets it as uploaded.
                File file = new File(image.getPath());
                UploadFeedImg uploadFeedImg = new UploadFeedImg();
                uploadFeedImg.setImgPath(image.getCompressPath());
                uploadFeedImg.setUpload(false);
                uploadFeedImg.setUploadurl("");
                uploadFeedImg.setUploading(true);
                uploadFeedImg.setImgName(file.getName());
                imgs.add(uploadFeedImg);
            }
            // Without the cell saved by callPicSelect the images have nowhere to go, so they are
            // neither attached nor uploaded.
            if (mGroupBean == null){
                return;
            }
            // Multi-image cells add the new images after the existing ones. The single-image types
            // below replace feedImg with the first picked image.
            if (mGroupBean.cellType.equals("multiGraph")) {
                if(!ArrayUtils.isEmpty(imgs)) {
                    //赋值到模板
                    if (mGroupBean.feedImgs == null) {
                        mGroupBean.feedImgs = new ArrayList<>();
                    }
                    mGroupBean.feedImgs.addAll(imgs);
                }
                // Only the row at mParentPos on the visible page is redrawn, so the new thumbnails
                // appear right away.
                if (!ArrayUtils.isEmpty(stepViewList)
                        && currentItem < stepViewList.size()) {
                    EveryStepView everyStepView = stepViewList.get(currentItem);
                    if (mParentPos >= 0) {
                        everyStepView.viewAdapter.notifyItemChanged(mParentPos);
                    }
                }
            }else if (mGroupBean.cellType.equals("cellTypeShortText")){
                if(!ArrayUtils.isEmpty(imgs)) {
                    //赋值到模板
                    mGroupBean.feedImg = imgs.get(0);
                }
                if (!ArrayUtils.isEmpty(stepViewList)
                        && currentItem < stepViewList.size()) {
                    EveryStepView everyStepView = stepViewList.get(currentItem);
                    if (mParentPos >= 0) {
                        everyStepView.viewAdapter.notifyItemChanged(mParentPos);
                    }
                }
            }else if (mGroupBean.cellType.equals("cellTypePicture")){
                if(!ArrayUtils.isEmpty(imgs)) {
                    //赋值到模板
                    mGroupBean.feedImg = imgs.get(0);
                }
                if (!ArrayUtils.isEmpty(stepViewList)
                        && currentItem < stepViewList.size()) {
                    EveryStepView everyStepView = stepViewList.get(currentItem);
                    if (mParentPos >= 0) {
                        everyStepView.viewAdapter.notifyItemChanged(mParentPos);
                    }
                }
            }
            // Uploads start after the images are attached to the cell. The callback changes the
            // same UploadFeedImg objects, and the cell and commitData read its flags. The index i
            // is passed as the position.
            if(!ArrayUtils.isEmpty(imgs)) {
                for (int i = 0; i < imgs.size(); i++) {
                    if (!imgs.get(i).isUpload()) {
                        uploadImages(UPLOADPATH, imgs.get(i), i, UPLOADIMGTYPE);
                    }
                }
            }
        }
    }

    public void uploadImages(String targetPath, final UploadFeedImg uploadFeedImg,
                             final int position, final int type) {

        // Returns silently when there is no path or the file is gone. The image then stays marked
        // not uploaded and keeps the save blocked.
        if (uploadFeedImg == null
                || TextUtils.isEmpty(uploadFeedImg.getImgPath())) {
            return;
        }
        File file = new File(uploadFeedImg.getImgPath());
        if (!file.exists()){
            return;
        }
        // Multipart upload of the file into the UPLOADPATH target folder. tag(this) labels the
        // request with this activity.
        PostRequest<FeedBackBean> request = GHttp.<FeedBackBean>post("/store/api/file/postFile")
                .tag(this)
                .isMultipart(true)
                .params("file", file, file.getName(), MediaType.parse("application/json"))
                .params("targetPath", targetPath)
                .params("fileName", file.getName());
        request.execute(new GJCallback<FeedBackBean>(this) {
            @Override
            public void onGSuccess(GResponse<FeedBackBean> response) {
                FeedbackRes feedbackRes = new FeedbackRes();
                feedbackRes.setPosition(position);
                feedbackRes.setType(type);
                if (response.isOk()) {
                    feedbackRes.setUrl(response.data.fileUrl);

                    // The only call here passes UPLOADIMGTYPE, so this check holds for these
                    // uploads. The image object is then marked uploaded, which clears it for
                    // commitData and for the preview URL choice.
                    if (feedbackRes.getType() == UPLOADIMGTYPE) {
                        String url = feedbackRes.getUrl();
                        uploadFeedImg.setUploadurl(url);
                        uploadFeedImg.setUploading(false);
                        uploadFeedImg.setUpload(true);
                        if (!ArrayUtils.isEmpty(groups)
                                && currentItem < groups.size()) {
                            // The refresh uses the current page and mParentPos as they are when
                            // the response arrives, not as they were when the upload started.
                            EveryStepView everyStepView = stepViewList.get(currentItem);
                            if (mParentPos >= 0) {
                                everyStepView.viewAdapter.notifyItemChanged(mParentPos);
                            }
                        }

                    }
                } else {
                    // A failed upload leaves the image flags unchanged, so the image keeps
                    // counting as not uploaded when saving.
                    feedbackRes.setUrl("");
                }
            }
        });
    }

    @OnClick({R.id.tv_last_step, R.id.tv_next_step, R.id.img_back})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_last_step:
                // "Previous" does nothing on the first page. Changing the page through
                // setCurrentItem fires onPageSelected, which updates currentItem and the button
                // colors.
                if ((currentItem - 1) >= 0) {
                    vpStepinfo.setCurrentItem(currentItem - 1);
                }
                break;
            case R.id.tv_next_step:
                if ((currentItem + 1) <= stepViewList.size()) {
                    vpStepinfo.setCurrentItem(currentItem + 1);
                }
                break;
            case R.id.img_back:
                // The toolbar back icon and the system back key both go through the same leave
                // check.
                finishInput();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onBackPressed() {
        finishInput();
    }

    /**
     * Collects the editable cells that have content. Cells whose editable flag is null are
     * skipped. If any are found, leaving needs confirmation; otherwise the screen closes at once.
     */
    private void finishInput(){
        verifyValues.clear();
        if (ArrayUtils.isEmpty(groups)){
            finish();
            return;
        }
        for (List<FormModel.BodyBean.GroupBean> groupBeanList : groups) {
            for (FormModel.BodyBean.GroupBean groupBean : groupBeanList) {
                Boolean cellContentCanEdit = groupBean.editable;
                if (cellContentCanEdit != null
                        && !TextUtils.isEmpty(groupBean.cellContent)
                        && !TextUtils.isEmpty(groupBean.identifierfield)) {
                    if (cellContentCanEdit){
                        verifyValues.put(groupBean.identifierfield,groupBean.cellContent);
                    }
                }
            }
        }

        if (!verifyValues.isEmpty()){
            // The cancel button's listener does nothing, so only the confirm button closes the
            // screen.
            new SweetAlertDialog.Builder(this)
                    .setMessage("是否取消录入？")
                    .setNegativeButton(getString(R.string.string_txt_cancel), new SweetAlertDialog.OnDialogClickListener(){
                        @Override
                        public void onClick(Dialog dialog, int which) {

                        }
                    })
                    .setPositiveButton("确认", new SweetAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            finish();
                        }
                    }).show();
        }else {
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        // Cancelling the cached toast keeps a long tip from outliving the screen.
        if (toast != null){
            toast.cancel();
        }
        super.onDestroy();
        // Balances the registration in initData so ListenerManager no longer holds or calls this
        // destroyed activity.
        ListenerManager.getInstance().unRegisterListener(this);
    }
}
