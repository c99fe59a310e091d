/*
 * Collects historical detection readings for one patient through a form the server describes. The
 * code reads intent extras to choose `detectItem`, `type` and the title, then asks the presenter
 * for a form layout. `onResponse` feeds that layout into `LayoutViewAdapter`, where each row is a
 * list of cells. Picture cells go through `callPicSelect`, `onActivityResult` and `uploadImages`,
 * which share `mGroupBean`, `mParentPos` and `imgs`, so a picker result and its uploads land on the
 * cell that opened the picker. `commitData` then checks every cell and hands `commitValues` to
 * `commitDatas` for the POST; `ListenerManager` callbacks write into that same map through
 * `notifyDataChanged`.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.LayoutViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicHistoryContract;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicItemBean;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;
import cn.ellazo.torrenix.cstore.module.chronic.presenter.ChronicHistoryPresenter;
import cn.ellazo.torrenix.cstore.module.chronic.util.IListener;
import cn.ellazo.torrenix.cstore.module.chronic.util.ListenerManager;
import cn.ellazo.torrenix.cstore.module.chronic.util.SpacesItemDecoration;
import cn.ellazo.torrenix.cstore.module.main.bean.UploadFeedImg;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedBackBean;
import cn.ellazo.torrenix.cstore.module.mine.feedback.FeedbackRes;
import cn.ellazo.torrenix.cstore.module.mine.feedback.PreviewImagesBean;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.utils.imageutils.GPreviewImageBean;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.GHttp;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Implements `IListener` so that `ListenerManager` can push cell edits into `notifyDataChanged`,
 * and `ChronicHistoryContract.View` so that the presenter's layout result arrives in `onResponse`.
 */
@Route(path = "/ncds/history")
public class ChronicHistoryDataActivity extends BaseActivity<ChronicHistoryPresenter> implements IListener,
        ChronicHistoryContract.View {

    /**
     * When true and an "item" extra is present, `detectItem`, `type` and the title come from that
     * item and the `type` mapping below is skipped.
     */
    private boolean mFrom;
    private String patientId;
    /**
     * Sent with both the layout request and the save request; the values 3, 4 and 8 also select
     * `detectItem` and the `EventBus` message code.
     */
    private int type;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.tv_save_continue)
    TextView tvSaveContinue;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.tv_title_right)
    TextView tvTitleRight;
    @BindView(R.id.rv_info_list)
    RecyclerView rvInfoList;
    private LayoutViewAdapter formViewAdapter;
    private FormModel formModel;//数据信息集合
    private CommonParams commonParams;
    //检测值类型：1血压，2血糖，3糖化
    private int detectItem;
    /**
     * Submission values keyed by each cell's identifierfield, kept in insertion order. It is
     * filled by `commitData` and both `notifyDataChanged` overloads, and `commitDatas` adds fixed
     * keys to it. It is cleared only after a successful save-and-continue.
     */
    private Map<String, String> commitValues;
    /**
     * Rebuilt on every back attempt and used only to decide whether to ask before leaving.
     */
    private Map<String, String> verifyValues;

    //修改集合id数据获取、分割
    private ArrayList<String> getListId = new ArrayList<>();
    /**
     * Set by the click handler before `commitData` runs, and read later inside the asynchronous
     * save callback to choose between finishing and reloading the form.
     */
    private boolean isContinue = false;//是否继续录入标识
    private MessageEvent messageEvent;

    //图片上传类型，用于上传回调中区分
    private static int UPLOADIMGTYPE = 0;

    //图片上传目标路径
    private static String UPLOADPATH = "cstore";
    //图片选择器实体类
    private List<UploadFeedImg> imgs;
    /**
     * The next three fields record which cell opened the picker; -1 means none yet. `mParentPos`
     * is the row that gets refreshed once images are attached or uploaded.
     */
    private int mParentPos = -1;
    private int mChildPos = -1;
    private FormModel.BodyBean.GroupBean mGroupBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chronic_history_edit;
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
    }

    /**
     * Reads the extras and picks the form kind, requests the matching layout, then creates the
     * empty maps and wires the list and adapter.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        //设置软键盘弹出显示模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Defaults to 0 when the extra is absent; in that case, or for any value other than 3, 4
        // or 8, `detectItem` stays 0 and the title is left unchanged.
        type = getIntent().getIntExtra("type", 0);
        patientId = getIntent().getStringExtra("patientId");
        mFrom = getIntent().getBooleanExtra("from", false);
        ChronicItemBean.ItemBean item = (ChronicItemBean.ItemBean) getIntent().getSerializableExtra("item");
        // Example: `from`=false with `type`=4 gives `detectItem`=2 and the blood-glucose title,
        // and the layout request sends "2" and "4".
        if (mFrom && item != null) {
            detectItem = item.detectItem;
            type = item.type;
            indexAppName.setText(item.title);
        } else {
            if (type == 3) {
                detectItem = 1;
                indexAppName.setText("历史血压数据录入");
            } else if (type == 4) {
                detectItem = 2;
                indexAppName.setText("历史血糖数据录入");
            } else if (type == 8) {
                detectItem = 3;
                indexAppName.setText("历史糖化值录入");
            }
        }

        // `businessId` for the layout request comes from a fresh `CommonParams`; `commitDatas` and
        // the reload path build their own instance again.
        commonParams = new CommonParams();
        getPresenter().getLayout(commonParams.businessId, String.valueOf(detectItem), String.valueOf(type));

        commitValues = new LinkedHashMap<>();
        verifyValues = new LinkedHashMap<>();
        initViewData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
    }


    @OnClick({R.id.img_back, R.id.tv_save, R.id.tv_save_continue})
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Save and save-continue share `commitData`; only the `isContinue` flag set just before it
        // changes what happens after a successful save.
        switch (view.getId()) {
            case R.id.img_back:
                //返回点击
                finishInput();
                break;
            case R.id.tv_save:
                //保存点击  直接返回并刷新列表
                isContinue = false;
                commitData();
                break;
            case R.id.tv_save_continue:
                //保存继续点击  保存成功后 不做返回操作，  录入单前页面内容清空
                isContinue = true;
                commitData();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Treats the form as changed if any editable cell with an identifierfield has non-empty
     * `cellContent`. A changed form needs confirmation before closing; otherwise the screen
     * finishes at once. Picture cells only count through `cellContent`, not through their image
     * lists.
     */
    private void finishInput() {
        //判断编辑框信息是否有改动
        verifyValues.clear();
        for (List<FormModel.BodyBean.GroupBean> groups : formViewAdapter.getData()) {
            for (FormModel.BodyBean.GroupBean group : groups) {
                // The null check comes first because `editable` is a boxed `Boolean`, and unboxing
                // a null would throw.
                if (group.editable != null) {
                    if (!TextUtils.isEmpty(group.cellContent)) {
                        if (!TextUtils.isEmpty(group.identifierfield)) {
                            Boolean keyEditable = group.editable;
                            if (keyEditable) {
                                verifyValues.put(group.identifierfield, group.cellContent);
                            }
                        }
                    }
                }
            }
        }
        if (!verifyValues.isEmpty()) {
            // The negative handler does nothing itself; only the positive button finishes the
            // activity.
            new SweetAlertDialog.Builder(ChronicHistoryDataActivity.this).setMessage("是否取消录入？")
                    .setNegativeButton(getString(R.string.string_txt_cancel), new SweetAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                        }
                    })
                    .setPositiveButton("确认", new SweetAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, int which) {
                            ChronicHistoryDataActivity.this.finish();
                        }
                    })
                    .show();
        } else {
            ChronicHistoryDataActivity.this.finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in `initViewData`, so the manager stops calling this screen
        // once it is gone.
        ListenerManager.getInstance().unRegisterListener(this);
    }

    @Override
    public void onBackPressed() {
        // The system back key runs the same change check as the on-screen back arrow.
        finishInput();
    }


    private void initViewData() {
        // Registration comes before any edits so that cell changes reported by the manager reach
        // `notifyDataChanged`.
        ListenerManager.getInstance().registerListener(this);
        rvInfoList.addItemDecoration(new SpacesItemDecoration(50));
        rvInfoList.setLayoutManager(new LinearLayoutManager(this));
        formViewAdapter = new LayoutViewAdapter();
        rvInfoList.setAdapter(formViewAdapter);

        // The adapter reports taps on picture cells with the row position, the image slot and that
        // cell's image limit.
        formViewAdapter.setOnItemClickListener(new LayoutViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(FormModel.BodyBean.GroupBean groupBean, int parentPos, int childPos, int maxImgCount) {
                callPicSelect(groupBean, parentPos, childPos, maxImgCount);
            }
        });
    }


    /**
     * Saves the tapped cell and its positions for `onActivityResult`, and replaces `imgs` so that
     * only this pick's images are attached and uploaded. "cellTypePicture" opens a single-image
     * picker. "multiGraph" either adds images or previews existing ones, and any other cell type
     * only shows a toast.
     */
    public void callPicSelect(FormModel.BodyBean.GroupBean groupBean, int parentPos, int childPos, int maxImgCount) {
        this.mGroupBean = groupBean;
        this.mParentPos = parentPos;
        this.mChildPos = childPos;
        imgs = new ArrayList<>();
        if (groupBean.cellType.equals("cellTypePicture")) {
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
        } else if (groupBean.cellType.equals("multiGraph")) {
            // Counts the images already on the cell. This sets the remaining picker quota and
            // tells an add slot apart from an existing image.
            int realPicCount = 0;
            if ((groupBean != null) && (!ArrayUtils.isEmpty(groupBean.feedImgs))) {
                realPicCount = groupBean.feedImgs.size();
            }
            // A slot at or past the current count is the add button. Example: `maxImgCount` 9 with
            // 3 images, tapping slot 3 opens the picker with up to 6 selectable; tapping slot 1
            // previews instead.
            if ((realPicCount == 0) || (childPos >= realPicCount)) {//添加图片
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style_new)
                        .maxSelectNum(maxImgCount - realPicCount)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.MULTIPLE)
                        .compress(true)
                        .previewImage(true)
                        .isCamera(true)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(PictureConfig.CHOOSE_REQUEST);
            } else {//点击查看图片
                // Preview sources use the server URL for network images and the local path for the
                // rest, keeping the cell's order so the tapped index still matches.
                List<String> newurlimgs = new ArrayList<>();
                for (int index = 0; index < this.mGroupBean.feedImgs.size(); index++) {
                    if (this.mGroupBean.feedImgs.get(index).isNet()) {
                        newurlimgs.add(this.mGroupBean.feedImgs.get(index).getUploadurl());
                    } else {
                        newurlimgs.add(this.mGroupBean.feedImgs.get(index).getImgPath());
                    }
                }
                PreviewImagesBean item = new PreviewImagesBean();
                item.previewImagesArray = newurlimgs;
                // A negative slot index is clamped to the first image.
                item.previewImageSelectIndex = childPos < 0 ? 0 : childPos;
                if (!ArrayUtils.isEmpty(item.previewImagesArray)) {
                    GPreviewBuilder.from(ChronicHistoryDataActivity.this)
                            .setData(GPreviewImageBean.getData(item.previewImagesArray))
                            .setCurrentIndex(item.previewImageSelectIndex)//当前显示第几张图片
                            .start();
                }
            }
        } else {
            showToast("暂不支持该组件");
        }
    }

    /**
     * Handles only successful gallery results. Each picked file becomes a pending `UploadFeedImg`
     * in `imgs`, which is then attached to the saved cell and uploaded. The entry stores the
     * compressed path for upload while its name comes from the original file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择
                    if (data == null) {
                        return;
                    }
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    for (int index = 0; index < selectList.size(); index++) {
                        LocalMedia media = selectList.get(index);
                        File file = new File(media.getPath());
                        UploadFeedImg imgEntity = new UploadFeedImg();
                        imgEntity.setImgPath(media.getCompressPath());
                        imgEntity.setUpload(false);
                        imgEntity.setUploadurl("");
                        // New entries start as uploading and not uploaded; `commitData` refuses to
                        // submit while any attached image is still not uploaded.
                        imgEntity.setUploading(true);
                        imgEntity.setImgName(file.getName());
                        imgs.add(imgEntity);
                    }
                    // With no recorded cell there is nothing to attach to, so no upload starts
                    // either.
                    if (mGroupBean == null) {
                        return;
                    }
                    // 更新图片
                    if (mGroupBean.cellType.equals("multiGraph")) {
                        if (!ArrayUtils.isEmpty(imgs)) {
                            if (mGroupBean.feedImgs == null) {
                                mGroupBean.feedImgs = new ArrayList<>();
                            }
                            // The same entry objects go into the cell and stay in `imgs`, so the
                            // upload callback updating an entry also updates what the cell shows
                            // and checks.
                            mGroupBean.feedImgs.addAll(imgs);
                        }
                        if (mParentPos >= 0) {
                            if (formViewAdapter.viewAdapter != null) {
                                formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                            }
                        }
                    } else if (mGroupBean.cellType.equals("cellTypePicture")) {
                        if (!ArrayUtils.isEmpty(imgs)) {
                            // A single-picture cell keeps only the first picked image and replaces
                            // any earlier one.
                            mGroupBean.feedImg = imgs.get(0);
                        }
                        if (mParentPos >= 0) {
                            if (formViewAdapter.viewAdapter != null) {
                                formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                            }
                        }
                    }
                    //图片上传
                    if (!ArrayUtils.isEmpty(imgs)) {
                        // Entries already uploaded are skipped.
                        for (int i = 0; i < imgs.size(); i++) {
                            if (!imgs.get(i).isUpload()) {
                                uploadImages(UPLOADPATH, imgs.get(i), i, UPLOADIMGTYPE);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts one image file as multipart with `targetPath` and `fileName`. A null entry, an empty
     * path or a missing file returns silently and leaves the image not uploaded, which later
     * blocks submission. On success the entry gets its URL and is marked uploaded,
     * and the cell's row is redrawn.
     */
    public void uploadImages(String path, final UploadFeedImg imgEntity, final int postion,
                             final int pictype) {
        if (imgEntity == null || TextUtils.isEmpty(imgEntity.getImgPath())) {
            return;
        }
        File file = new File(imgEntity.getImgPath());
        if (!file.exists()) {
            return;
        }

        PostRequest _Request = (PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) ((PostRequest) GHttp.post("/store/api/file/postFile")
                .tag(this))
                .isMultipart(true))
                .params("file", file, file.getName(), MediaType.parse("application/json")))
                .params("targetPath", path))
                .params("fileName", file.getName());

        _Request.execute(new GJCallback<FeedBackBean>(this) {
            @Override
            public void onGSuccess(GResponse<FeedBackBean> result) {
                FeedbackRes res = new FeedbackRes();
                res.setPosition(postion);
                res.setType(pictype);
                // On failure only the local result object gets an empty URL; the image entry keeps
                // its uploading, not-uploaded state.
                if (result.isOk()) {
                    FeedBackBean item = result.data;
                    res.setUrl(item.fileUrl);
                    // Only uploads tagged with `UPLOADIMGTYPE` update the entry; this is the only
                    // type this screen passes.
                    if (res.getType() == UPLOADIMGTYPE) {
                        String url = res.getUrl();
                        imgEntity.setUploadurl(url);
                        imgEntity.setUploading(false);
                        imgEntity.setUpload(true);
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
     * Joins with ";" and no separator before the first element: ["1","3"] gives "1;3", an empty
     * list gives "" and null gives null.
     */
    public String listToString(ArrayList<String> list) {
        if (list == null)
            return null;
        StringBuilder result = new StringBuilder();
        // Despite its name, the flag means an element has already been written, so the separator
        // goes before every element after the first.
        boolean first = false;
        //第一个前面不拼接";"
        for (String string : list) {
            if (first)
                result.append(";");
            else
                first = true;
            result.append(string);
        }
        return result.toString();
    }

    /**
     * A successful layout replaces all adapter rows with `body.group`, which is also how
     * save-and-continue clears the form. A null payload changes nothing, and a failure shows the
     * server message.
     */
    @Override
    public void onResponse(GResponse<FormModel> result) {
        if (result.isOk()) {
            if (result.data != null) {
                formModel = result.data;
                formViewAdapter.setNewData(formModel.body.group);
            }
        } else {
            showToast(result.msg);
        }
    }

    /**
     * 录入数据信息提交
     */
    private void commitData() {
        // For each cell, works out its submit value, checks its images and then checks required
        // content. The first failing cell shows a toast and stops the whole save. The POST is sent
        // only if at least one value was collected.
        for (List<FormModel.BodyBean.GroupBean> groups : formViewAdapter.getData()) {
            for (FormModel.BodyBean.GroupBean group : groups) {
                if (!TextUtils.isEmpty(group.identifierfield)) {
                    // Single selection takes the id of the selected option, and the last selected
                    // one wins. With nothing selected, `cellContent` keeps its previous value.
                    if (group.cellType.equals("cellTypeSelection")) {
                        for (int i = 0; i < group.cellOptions.size(); i++) {
                            if (group.cellOptions.get(i).selected) {
                                group.cellContent = group.cellOptions.get(i).id;
                            }
                        }
                    }
                    if (group.cellType.equals("cellTypeMultipleSelection")) {
                        // `getListId` is a shared buffer and must be cleared for every
                        // multi-select cell. Selected option ids "2" and "5" give `cellContent`
                        // "2;5".
                        getListId.clear();
                        for (int i = 0; i < group.cellOptions.size(); i++) {
                            if (group.cellOptions.get(i).selected) {
                                getListId.add(group.cellOptions.get(i).id);
                            }
                        }
                        group.cellContent = listToString(getListId);
                    }
                    //写入提交集合，信息除拍照外
                    commitValues.put(group.identifierfield, group.cellContent);
                }
                //单图片上传校验
                if (group.feedImg != null) {
                    // An image still pending or failed blocks submission, so the server never
                    // receives a cell whose image has no URL.
                    if (!group.feedImg.isUpload()) {
                        ToastUtils.showToast(this, group.cellTitle + "\u56fe\u7247\u4e0a\u4f20\u5931\u8d25,\u6362\u4e2a\u56fe\u7247\u8bd5\u8bd5\u5427");
                        return;
                    }
                }
                if (!ArrayUtils.isEmpty(group.feedImgs)) {
                    for (int i = 0; i < group.feedImgs.size(); i++) {
                        UploadFeedImg imgEntity = group.feedImgs.get(i);
                        if (imgEntity != null) {
                            if (!imgEntity.isUpload()) {
                                ToastUtils.showToast(this, group.cellTitle + "\u6709\u56fe\u7247\u4e0a\u4f20\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                return;
                            }
                        }
                    }
                }

                //cell必填不能为空
                if (!group.cellRequired) {
                    continue;
                }
                if (TextUtils.isEmpty(group.cellContent)) {
                    ToastUtils.showToast(ChronicHistoryDataActivity.this, group.cellTitle + "不能为空");
                    return;
                }
            }
        }
        // A form with no identifierfield cells collects nothing, so no request is made.
        if (!commitValues.isEmpty()) {
            commitDatas(new CommonParams(), commitValues);
        }
    }


    /**
     * 提交录入的数据信息
     *
     * @param params
     * @param values
     */
    private void commitDatas(final CommonParams params, final Map<String, String> values) {
        values.put("businessId", params.businessId);
        values.put("patientId", patientId);
        values.put("storeId", params.storeId);
        values.put("storeName", params.storeName);
        values.put("detectItem", String.valueOf(detectItem));
        values.put("type", String.valueOf(type));
        JSONObject jsonObject = new JSONObject(values);
        PostRequest _Request = (PostRequest) ((PostRequest) ((PostRequest) GHttp.post("/mm-chronicdisease/api/chronic/detectData/saveHistoryData/V2")
                .upJson(jsonObject))
                .mock(false))
                .mockUrl("http://203.0.113.16:7780/mockjsdata/58/chronicdisease/api/chronic/detectData/saveHistoryData");
        _Request.execute(new GJCallback<ResponseDataModle>(this, true) {
            @Override
            public void onGSuccess(GResponse<ResponseDataModle> result) {
                if (result.isOk()) {
                    if (result.data != null) {
                        ResponseDataModle item = result.data;
                        String msg = item.message;
                        ToastUtils.showToast(ChronicHistoryDataActivity.this.getContext(), msg);
                    }
                    if (!isContinue) {
                        messageEvent = new MessageEvent();
                        // The message code tells listeners which list to refresh: `type` 3→"BPM",
                        // 4→"BGM", 8→"HG", anything else→"ALL".
                        messageEvent.setType(Constant.CHRONICTESTTYPE);
                        if (type == 3) {
                            messageEvent.setMessage("BPM");
                        } else if (type == 4) {
                            messageEvent.setMessage("BGM");
                        } else if (type == 8) {
                            messageEvent.setMessage("HG");
                        } else {
                            messageEvent.setMessage("ALL");
                        }

                        EventBus.getDefault().post(messageEvent);
                        ChronicHistoryDataActivity.this.finish();
                    } else {
                        // `values` is `commitValues` itself, so clearing it drops the previous
                        // record's fields, fixed keys included, before the reloaded form is
                        // filled.
                        values.clear();
                        // 继续录入，重新加载数据
                        getPresenter().getLayout(params.businessId, String.valueOf(detectItem), String.valueOf(type));
                    }
                } else {
                    ToastUtils.showToast(ChronicHistoryDataActivity.this.getContext(), result.msg);
                }
            }

        });
    }

    /**
     * Writes `key` into `commitValues` while the cell shows `s` and takes the new option list, so
     * the submitted value can differ from the displayed text. Positions outside the current data
     * are ignored.
     */
    @Override
    public void notifyDataChanged(int groupPosition, int childPosition, String s, List<FormModel.BodyBean.GroupBean.CellOptionsBean> cellOptions, String key) {
        List<List<FormModel.BodyBean.GroupBean>> data = formViewAdapter.getData();
        if (!ArrayUtils.isEmpty(data) && data.size() > groupPosition) {
            List<FormModel.BodyBean.GroupBean> groups = data.get(groupPosition);
            if (!ArrayUtils.isEmpty(groups) && groups.size() > childPosition) {
                FormModel.BodyBean.GroupBean group = groups.get(childPosition);
                commitValues.put(group.identifierfield, key);
                group.cellContent = s;
                group.cellOptions = cellOptions;
                if (formViewAdapter.viewAdapter != null) {
                    formViewAdapter.viewAdapter.notifyItemChanged(groupPosition);
                }
            }
        }
    }


    /**
     * 联动查询与选择结果刷新adapter
     *
     * @param groupPosition
     * @param childPosition
     * @param s
     */
    @Override
    public void notifyDataChanged(int groupPosition, int childPosition, String s) {
        List<List<FormModel.BodyBean.GroupBean>> data = formViewAdapter.getData();
        if (ArrayUtils.isEmpty(data) || data.size() <= groupPosition) {
            return;
        }
        List<FormModel.BodyBean.GroupBean> groups = data.get(groupPosition);
        if (ArrayUtils.isEmpty(groups) || groups.size() <= childPosition) {
            return;
        }
        FormModel.BodyBean.GroupBean group = groups.get(childPosition);
        commitValues.put(group.identifierfield, s);
        group.cellContent = s;
        formViewAdapter.viewAdapter.notifyItemChanged(groupPosition);
    }
}
