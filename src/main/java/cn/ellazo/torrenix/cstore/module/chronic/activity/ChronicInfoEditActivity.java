/*
 * Shows a chronic-disease information form and sends the edited values back. initData asks the
 * presenter for the form layout, and onResponse hands its groups to LayoutViewAdapter. Cell edits
 * come back through the IListener callbacks, which write into the group beans and commitValues.
 * Picture cells open a picker; the chosen images are attached to the group and uploaded one by
 * one, and each success marks its UploadFeedImg as uploaded. saveData checks uploads and required
 * cells before posting, and a successful post broadcasts "updateInfo" on EventBus and closes the
 * screen.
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
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.LayoutViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicEditInfoContract;
import cn.ellazo.torrenix.cstore.module.chronic.model.CommonParams;
import cn.ellazo.torrenix.cstore.module.chronic.model.FormModel;
import cn.ellazo.torrenix.cstore.module.chronic.model.ResponseDataModle;
import cn.ellazo.torrenix.cstore.module.chronic.presenter.ChronicEditInfoPresenter;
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

/**
 * <p>这个页面是 慢病信息编辑的页面</p>
 */
@Route(path = "/ncds/infoedit")
public class ChronicInfoEditActivity extends BaseActivity<ChronicEditInfoPresenter>
    implements IListener, ChronicEditInfoContract.NetworkView {

  @BindView(R.id.img_back)
  ImageView imgBack;
  @BindView(R.id.index_app_name)
  TextView indexAppName;
  @BindView(R.id.tv_title_right)
  TextView tvTitleRight;
  @BindView(R.id.rv_info_list)
  RecyclerView rvInfoList;
  /**
   * title, type and patientId come from intent extras and are null when absent; type and patientId
   * go with both the layout request and the save request.
   */
  private String title;
  private CommonParams commonParams;

  /**
   * The key is each cell's identifierfield. The map is created in initData, so saveData and
   * notifyDataChanged rely on initData having run first; being linked, it keeps the order in which
   * fields were first put.
   */
  private Map<String, String> commitValues;
  private String type;

  private FormModel formModel;
  private LayoutViewAdapter formViewAdapter;

  private String patientId;

  private boolean mFrom;
  /**
   * The group whose picker was opened last; onActivityResult attaches the picked images to this
   * group.
   */
  private FormModel.BodyBean.GroupBean mGroupBean;
  /**
   * Holds only the images from the current pick, because callPicSelect replaces it. The upload
   * callback indexes into it by the position given at upload time.
   */
  private List<UploadFeedImg> imgs;
  /**
   * 图片上传的目标路径
   */
  private static String UPLOADPATH = "cstore";
  /**
   * 上传的图片分类
   */
  private static int UPLOADIMGTYPE;

  /**
   * -1 means no row is known, and the refresh after a pick or upload is skipped.
   */
  private int mParentPos = -1;
  private int mChildPos = -1;
  /**
   * One event object is reused for the "updateInfo" broadcast after a successful save.
   */
  private MessageEvent messageEvent;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_chronic_infoedit;
  }

  @Override
  protected void onInitialization(Bundle savedInstanceState) {
    title = getIntent().getStringExtra("title");
    type = getIntent().getStringExtra("type");
    patientId = getIntent().getStringExtra("patientId");
    messageEvent = new MessageEvent();
  }

  @Override
  protected void initData(Bundle savedInstanceState) {

    // Pan mode shifts the window instead of resizing it, so the focused input stays visible above
    // the keyboard.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    commonParams = new CommonParams();
    commitValues = new LinkedHashMap<>();
    initViewData();
    // Asynchronous; the form arrives in onResponse, or the error message is shown there.
    getPresenter().getDiseaseLayout(commonParams.businessId, this.patientId, this.type);
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    indexAppName.setText(title);
    tvTitleRight.setVisibility(View.VISIBLE);
    tvTitleRight.setText("保存");
  }

  private void initViewData() {
    // Registration lets cell editors reach notifyDataChanged on this activity; onDestroy removes
    // it.
    ListenerManager.getInstance().registerListener(this);
    rvInfoList.addItemDecoration(new SpacesItemDecoration(50));
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    // Content fills from the bottom edge of the list, so a form shorter than the screen sits at
    // the bottom.
    linearLayoutManager.setStackFromEnd(true);
    rvInfoList.setLayoutManager(linearLayoutManager);
    formViewAdapter = new LayoutViewAdapter();
    rvInfoList.setAdapter(formViewAdapter);
    formViewAdapter.setOnItemClickListener(
        new LayoutViewAdapter.OnItemClickListener() {

          @Override
          public void onItemClick(FormModel.BodyBean.GroupBean groupBean, int parentPos, int childPos,
              int feedPicNum) {
            callPicSelect(groupBean, parentPos, childPos, feedPicNum);
          }
        });
  }

  /**
   * The back arrow and the system back key both ask for confirmation instead of closing at once.
   */
  @OnClick(R.id.img_back)
  public void onClick() {
    showDialog();
  }

  @Override
  public void onBackPressed() {
    showDialog();
  }

  @OnClick(R.id.tv_title_right)
  public void onViewClicked() {
    saveData();
  }

  /**
   * Picks the action from the group's cellType. "cellTypePicture" opens a single-image picker.
   * "multiGraph" either previews its images or opens a multi-image picker. Any other type only
   * shows a toast. Example for multiGraph with feedPicNum 9 and 3 images: childPos 1 previews all
   * three starting at the second; childPos 3, past the last image, opens a picker allowing 6 more.
   */
  public void callPicSelect(FormModel.BodyBean.GroupBean groupBean, int parentPos, int childPos, int feedPicNum) {
    this.mGroupBean = groupBean;
    // Clearing the list here keeps images from an earlier pick from being attached or uploaded
    // again.
    imgs = new ArrayList<>();
    this.mParentPos = parentPos;
    if (groupBean.cellType.equals("cellTypePicture")){
      // 单选
      PictureSelector.create(ChronicInfoEditActivity.this)
          .openGallery(PictureMimeType.ofImage())
          .theme(R.style.picture_QQ_style_new)// 主题样式设置
          .maxSelectNum(1)// 最大图片选择数量
          .imageSpanCount(4)// 每行显示个数
          .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
          .compress(true)
          .previewImage(true) // 是否可预览图片
          .isCamera(true) // 是否显示拍照按钮
          .loadImageEngine(GlideEngine.createGlideEngine())
          .forResult(PictureConfig.CHOOSE_REQUEST);
    }else if (groupBean.cellType.equals("multiGraph")){
      int count = 0;
      if (mGroupBean == null || ArrayUtils.isEmpty(mGroupBean.feedImgs)) {
        count = 0;
      } else {
        count = mGroupBean.feedImgs.size();
      }
      // A childPos inside the list means the user tapped an existing image; anything else, or an
      // empty group, counts as an add.
      if (count != 0 && childPos < count) {
        List<String> previewImages = new ArrayList<>();
        for (int i = 0; i < mGroupBean.feedImgs.size(); i++) {
          // Uploaded network images are previewed by URL, and local ones by file path.
          if (mGroupBean.feedImgs.get(i).isNet()) {
            previewImages.add(mGroupBean.feedImgs.get(i).getUploadurl());
          } else {
            previewImages.add(mGroupBean.feedImgs.get(i).getImgPath());
          }
        }
        PreviewImagesBean previewImagesBean = new PreviewImagesBean();
        previewImagesBean.previewImagesArray = previewImages;
        // Negative positions are clamped to the first image.
        previewImagesBean.previewImageSelectIndex = childPos < 0 ? 0 : childPos;
        if (!ArrayUtils.isEmpty(previewImages)) {
          GPreviewBuilder.from(ChronicInfoEditActivity.this)
              .setData(GPreviewImageBean.getData(previewImages))
              .setCurrentIndex(previewImagesBean.previewImageSelectIndex)
              .start();
        }
      }else {
        //多选
        PictureSelector.create(ChronicInfoEditActivity.this)
            .openGallery(PictureMimeType.ofImage())
            .theme(R.style.picture_QQ_style_new)// 主题样式设置
            .maxSelectNum(feedPicNum - count)// 最大图片选择数量
            .imageSpanCount(4)// 每行显示个数
            .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
            .compress(true)
            .previewImage(true) // 是否可预览图片
            .isCamera(true) // 是否显示拍照按钮
            .loadImageEngine(GlideEngine.createGlideEngine())
            .forResult(PictureConfig.CHOOSE_REQUEST);
      }
    }else{
      showToast("暂不支持该组件");
    }
  }

  /**
   * Walks every cell in every group. Selection cells get their cellContent from the chosen
   * options, and each cell with an identifierfield is put into commitValues. The walk stops at the
   * first cell that has an image not yet uploaded or a required empty value, shows a toast and
   * posts nothing; entries put before that point stay in the map.
   */
  public void saveData() {
    List<List<FormModel.BodyBean.GroupBean>> data = formViewAdapter.getData();
    for (List<FormModel.BodyBean.GroupBean> groupBeanList: data) {
      for(FormModel.BodyBean.GroupBean groupBean: groupBeanList){
        if (!TextUtils.isEmpty(groupBean.identifierfield)) {
          // With several options selected, the last selected id wins.
          if (groupBean.cellType.equals("cellTypeSelection")) {
            for (int i = 0; i < groupBean.cellOptions.size(); i++) {
              if (groupBean.cellOptions.get(i).selected) {
                groupBean.cellContent = groupBean.cellOptions.get(i).id;
              }
            }
          }
          if (groupBean.cellType.equals("cellTypeMultipleSelection")) {
            // getListId is one shared scratch list, so it is cleared for each multiple-selection
            // cell. Selected ids "2" and "5" become cellContent "2;5".
            getListId.clear();
            for (int i = 0; i < groupBean.cellOptions.size(); i++) {
              if (groupBean.cellOptions.get(i).selected) {
                getListId.add(groupBean.cellOptions.get(i).id);
              }
            }
            groupBean.cellContent = listToString(getListId);
          }
          // A later cell with the same identifierfield overwrites the earlier value.
          commitValues.put(groupBean.identifierfield, groupBean.cellContent);
        }
        if (groupBean.feedImg != null) {
          // isUpload() is false both while an upload is running and after it failed, so saving is
          // blocked in either case.
          if (!groupBean.feedImg.isUpload()) {
            //图片没有上传成功
            ToastUtils.showToast(this, (groupBean.cellTitle + "图片上传失败,换个图片试试吧"));
            return;
          }
        }

        if (!ArrayUtils.isEmpty(groupBean.feedImgs)) {
          for (int i = 0; i < groupBean.feedImgs.size(); i++) {
            UploadFeedImg uploadFeedImg = groupBean.feedImgs.get(i);
            if (uploadFeedImg != null) {
              if (!uploadFeedImg.isUpload()) {
                ToastUtils.showToast(this,
                    (groupBean.cellTitle + "有图片上传失败,请重试"));
                return;
              }
            }
          }
        }
        //判断是否为必填
        if(groupBean.cellRequired){
          if(TextUtils.isEmpty(groupBean.cellContent)){
            ToastUtils.showToast(this,(groupBean.cellTitle + "不能为空"));
            return;
          }
        }
      }
    }

    // If no cell had an identifierfield, nothing is posted and no message is shown. The reply
    // arrives in onPostResponse.
    if (!commitValues.isEmpty()) {
      Logger.e("commitValues" + commitValues);
      getPresenter().postChroninfolayout(new CommonParams(), commitValues, patientId, type);
    }
  }

  private ArrayList<String> getListId = new ArrayList<String>(); /*用来存储选中选项的ID*/
  /**
   * Joins the ids with ";" and no trailing separator: ["a","b","c"] gives "a;b;c", an empty list
   * gives "", and null gives null.
   */
  public String listToString(ArrayList<String> list) {//ArrayList转字符串,分隔符是;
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
   * Sends one image as a multipart post with the file, the target path and the file name. It
   * returns silently when the image, its path or the file is missing, which leaves that image not
   * uploaded. On success the URL is written to the image, the image is marked
   * uploaded and the parent row is redrawn. On a failed response the image does not change, so
   * saveData keeps refusing to post.
   */
  public void uploadImages(String targetPath,  final UploadFeedImg imgPath, final int position, final int type) {
    if (imgPath == null) {
      return;
    }
    if (TextUtils.isEmpty(imgPath.getImgPath())) {
      return;
    }
    File file = new File(imgPath.getImgPath());
    if (!file.exists()) {
      return;
    }
    PostRequest s = (PostRequest) GHttp.post("/store/api/file/postFile").tag(this);
    PostRequest postRequest = (PostRequest) s.isMultipart(true);
    ((PostRequest) ((PostRequest) ((PostRequest) postRequest
        .params("file", file, file.getName(), MediaType.parse("application/json")))
        .params("targetPath", targetPath, new boolean[0]))
        .params("fileName", file.getName(), new boolean[0]))
        .execute(new GJCallback<FeedBackBean>(this) {
          @Override
          public void onGSuccess(GResponse<FeedBackBean> response) {
            FeedbackRes res = new FeedbackRes();
            res.setPosition(position);
            res.setType(type);
            if (response.isOk()) {
              String imgUrl = response.data.fileUrl;
              //展示图片
              res.setUrl(imgUrl);
              // Uploads started from onActivityResult pass UPLOADIMGTYPE as their type, so they
              // always pass this check.
              if (res.getType() == getUploadImgType()) {
                String url = res.getUrl();
                imgPath.setUploadurl(url);
                imgPath.setUploading(false);
                imgPath.setUpload(true);
                if (getParentPos(ChronicInfoEditActivity.this) >= 0
                    && getFormViewAdapter(ChronicInfoEditActivity.this).viewAdapter != null) {//刷新对应的父布局
                  getFormViewAdapter(ChronicInfoEditActivity.this).viewAdapter
                      .notifyItemChanged(getParentPos(ChronicInfoEditActivity.this));
                }
              }
            } else {
              res.setUrl("");
            }
          }
        });
  }

  /**
   * Static accessors let the upload callback read the activity's current adapter, images and row
   * position at the moment the response arrives.
   */
  static int getUploadImgType() {
    return UPLOADIMGTYPE;
  }

  static LayoutViewAdapter getFormViewAdapter(ChronicInfoEditActivity chronicInfoEditActivity) {
    return chronicInfoEditActivity.formViewAdapter;
  }

  static List getImgs(ChronicInfoEditActivity chronicInfoEditActivity) {
    return chronicInfoEditActivity.imgs;
  }

  static int getParentPos(ChronicInfoEditActivity chronicInfoEditActivity) {
    return chronicInfoEditActivity.mParentPos;
  }


  /**
   * For a successful pick, each selected item becomes an UploadFeedImg marked as uploading and
   * appended to imgs. The images are attached to mGroupBean and the row is redrawn, then each image
   * not yet uploaded is sent with its index in imgs as the position.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      if (requestCode == PictureConfig.CHOOSE_REQUEST && data != null) {
        // 图片选择结果回调
        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

        if (imgs == null) {
          imgs = new ArrayList<UploadFeedImg>();
        }

        for (int i = 0; i < selectList.size(); i++) {
          LocalMedia localMedia = selectList.get(i);
          File file = new File(localMedia.getPath());
          UploadFeedImg uploadFeedImg = new UploadFeedImg();
          // The compressed file is uploaded, because the picker was opened with compression on;
          // the name comes from the original path.
          uploadFeedImg.setImgPath(localMedia.getCompressPath());
          uploadFeedImg.setUpload(false);
          uploadFeedImg.setUploadurl("");
          uploadFeedImg.setUploading(true);
          uploadFeedImg.setImgName(file.getName());
          imgs.add(uploadFeedImg);
        }

        // Without a target group the images stay in imgs but are neither shown nor uploaded.
        if (mGroupBean == null)
          return;
        if (mGroupBean.cellType.equals("multiGraph")) {
          //多图
          if (!ArrayUtils.isEmpty(imgs)) {
            if (mGroupBean.feedImgs == null) {
              mGroupBean.feedImgs = new ArrayList<>();
            }
            // Appending keeps the earlier pictures. The same objects sit in imgs, so upload
            // results written to them also show in this cell.
            mGroupBean.feedImgs.addAll(imgs);
          }
          if (mParentPos >= 0 && formViewAdapter.viewAdapter != null) {//刷新对应的父布局
            formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
          }
        }else if(mGroupBean.cellType.equals("cellTypePicture")){
          //单图
          if (!ArrayUtils.isEmpty(imgs)) {
            // The single-image picker allows one selection, so only the first image is used.
            mGroupBean.feedImg = imgs.get(0);
          }
          if (mParentPos >= 0 && formViewAdapter.viewAdapter != null) {
            formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
          }
        }

        if(!ArrayUtils.isEmpty(imgs)){
          for(int i=0; i<imgs.size(); i++){
            if(!imgs.get(i).isUpload()){
              uploadImages(UPLOADPATH, imgs.get(i), i, UPLOADIMGTYPE);
            }
          }
        }

      }
    }
  }

  /**
   * Only the confirm button finishes the activity, and it does so without saving; cancel leaves
   * the screen as it is.
   */
  public void showDialog() {
    new SweetAlertDialog.Builder(this)
        .setMessage("是否取消录入？")
        .setNegativeButton(getString(R.string.string_txt_cancel), new SweetAlertDialog.OnDialogClickListener() {
          @Override
          public void onClick(Dialog dialog, int which) {

          }
        })
        .setPositiveButton("确认", new SweetAlertDialog.OnDialogClickListener() {
          @Override
          public void onClick(Dialog dialog, int which) {
            finish();
          }
        })
        .show();
  }

  //编辑一条数据的保存
  @Override
  public void notifyDataChanged(int parentPostion, int childPos, String content) {
    // Saves the edit of one cell: the content goes both into commitValues and into the bean's
    // cellContent. Out-of-range positions are ignored; for example, parentPostion 2 with only two
    // groups does nothing.
    List<List<FormModel.BodyBean.GroupBean>> data = formViewAdapter.getData();
    if (ArrayUtils.isEmpty(data)) {
      return;
    }
    if (!(data.size() > parentPostion)) {
      return;
    }
    List<FormModel.BodyBean.GroupBean> groupBeans = data.get(parentPostion);
    if (ArrayUtils.isEmpty(groupBeans)) {
      return;
    }
    if (!(groupBeans.size() > childPos)) {
      return;
    }
    FormModel.BodyBean.GroupBean oldBean = groupBeans.get(childPos);
    if (oldBean != null) {
      commitValues.put(oldBean.identifierfield, content);
      oldBean.cellContent = content;
      if (formViewAdapter.viewAdapter != null) {//刷新对应的父布局
        formViewAdapter.viewAdapter.notifyItemChanged(parentPostion);
      }
    }
  }

  @Override
  public void notifyDataChanged(int parentPostion, int childPos, String content, List<FormModel.BodyBean.GroupBean.CellOptionsBean> cellOptions, String title) {
    // Replaces the cell's content and options without touching commitValues. For selection cells,
    // saveData later rebuilds the value from these options.
    List<List<FormModel.BodyBean.GroupBean>> data = formViewAdapter.getData();
    if (ArrayUtils.isEmpty(data)) {
      return;
    }
    if (!(data.size() > parentPostion)) {
      return;
    }
    List<FormModel.BodyBean.GroupBean> groupBeans = data.get(parentPostion);
    if (!(groupBeans.size() > childPos)) {
      return;
    }
    FormModel.BodyBean.GroupBean oldBean = groupBeans.get(childPos);
    oldBean.cellContent = content;
    oldBean.cellOptions = cellOptions;
    if (formViewAdapter.viewAdapter != null) {
      formViewAdapter.viewAdapter.notifyItemChanged(parentPostion);
    }
  }

  @Override
  public void onPostResponse(GResponse<ResponseDataModle> result) {
    // A successful post shows the server's message, tells EventBus subscribers "updateInfo" and
    // closes the screen. A failure shows result.msg and keeps the form open.
    if (result.isOk()) {
      if (result.data != null) {
        ResponseDataModle data = result.data;
        if (data != null) {
          showToast(data.message);
          messageEvent.setMessage("updateInfo");
          EventBus.getDefault().post(messageEvent);
          finish();
        }
      }
    } else {
      showToast(result.msg);
    }
  }

  @Override
  public void onPostError() {

  }

  @Override
  public void onResponse(GResponse<FormModel> result) {
    // An empty group list leaves the adapter unchanged, so the form stays blank with no message.
    if (result.isOk()) {
      if (result.data != null) {
        FormModel data = result.data;
        if (data != null) {
          this.formModel = result.data;
          if (this.formModel != null && this.formModel.body != null) {
            if (!ArrayUtils.isEmpty(formModel.body.group)) {
              formViewAdapter.setNewData(formModel.body.group);
            }
          }
        }
      }
    } else {
      showToast(result.msg);
    }
  }

  @Override
  public void onFailure(String error) {

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregistering stops ListenerManager from calling, or holding on to, this destroyed activity.
    ListenerManager.getInstance().unRegisterListener(this);
  }
}
