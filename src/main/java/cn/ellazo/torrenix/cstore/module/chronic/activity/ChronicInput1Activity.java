/*
 * Runs a chronic-disease detection entry screen: it loads a form layout for one detection type
 * through the presenter, shows it in a RecyclerView, takes edits back through the ListenerManager
 * callbacks, and either previews or saves the filled values. It can also attach pictures to cells:
 * the picker result is turned into UploadFeedImg entries, which are uploaded one by one and must
 * all succeed before the form can be submitted. When started with fromBluetooth, it binds
 * BluetoothLeService and receives notify bytes through a broadcast receiver. getData rebuilds
 * packets from those bytes in a ring buffer, and each packet sets commandType and posts mRunnable,
 * which asks mHandler to write the next command. Decoded readings go into the matching form cells.
 * After a save, the suggestion response either opens a result dialog or asks the server which web
 * page to open.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.ApiManager;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.base.BaseActivity;
import cn.ellazo.torrenix.cstore.base.GlideEngine;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.http.callback.GJCallback;
import cn.ellazo.torrenix.cstore.http.model.GResponse;
import cn.ellazo.torrenix.cstore.manage.uelog.GUELog;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.chronic.adapter.LayoutViewAdapter;
import cn.ellazo.torrenix.cstore.module.chronic.bluetooth.Commands;
import cn.ellazo.torrenix.cstore.module.chronic.bluetooth.SampleGattAttributes;
import cn.ellazo.torrenix.cstore.module.chronic.contract.ChronicInputNewContract;
import cn.ellazo.torrenix.cstore.module.chronic.dialog.FollowDialogManager;
import cn.ellazo.torrenix.cstore.module.chronic.model.ChronicItemBean;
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
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;
import cn.ellazo.torrenix.cstore.utils.imageutils.GPreviewImageBean;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.torrenix.library.http.GHttp;
import com.torrenix.library.http.request.GetRequest;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.log.Logger;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.previewlibrary.GPreviewBuilder;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/*
 *新输入界面
 */
@Route(path = "/ncds/bpinput")
public class ChronicInput1Activity extends BaseActivity<ChronicInputNewPresenter>
        implements View.OnClickListener, IListener, ChronicInputNewContract.View {

  @BindView(R.id.img_back)
  ImageView imgBack;
  @BindView(R.id.index_app_name)
  TextView indexAppName;
  @BindView(R.id.tv_title_right)
  TextView tvTitleRight;
  @BindView(R.id.rv_info_list)
  RecyclerView rvInfoList;
  @BindView(R.id.ll_result)
  RelativeLayout llResult;
  @BindView(R.id.tv_result)
  TextView tvResult;
  /**
   * Pictures from the latest picker session. callPicSelect replaces it with a new list each time,
   * and each upload callback updates the entry it was started for.
   */
  private List<UploadFeedImg> imgs;
  private PowerManager pm;
  private CommonParams commonParams;
  /**
   * Values to submit, keyed by identifierfield. Being a LinkedHashMap, it keeps insertion order.
   * It is never cleared, so values written by earlier edits or an earlier aborted submit stay in
   * it.
   */
  private Map<String, String> commitValues;
  private Map<String, String> resultValues;
  /**
   * Rebuilt in finishInput from editable, non-empty cells, to decide whether leaving needs a
   * confirmation.
   */
  private Map<String, String> verifyValues;
  private LayoutViewAdapter formViewAdapter;
  private MessageEvent messageEvent;
  /**
   * Gates all Bluetooth work: the wake lock, service binding, receiver registration and their
   * teardown in the lifecycle methods.
   */
  private boolean fromBluetooth;
  private String mDeviceAddress;
  private String patientId;
  private String actionId;
  private BluetoothLeService mBluetoothLeService;
  /**
   * Characteristics of the matching GATT service, one inner list per service, rebuilt each time
   * services are discovered.
   */
  private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics = new ArrayList<>();
  private boolean mConnected = false;
  private final String LIST_NAME = "NAME";
  private final String LIST_UUID = "UUID";
  private BluetoothGatt mBluetoothGatt;
  private PowerManager.WakeLock mWakeLock;
  private String notifyString = null;
  private String sequenceString = null;
  private Commands commands;
  /**
   * Counts the toasts shown for a zero packet length.
   */
  private int zeroLengthToastCount;
  /**
   * Read index into cmdData. It wraps to 0 at the end of the array.
   */
  private int readIndex;
  /**
   * Write index into cmdData. It also wraps to 0.
   */
  private int writeIndex;
  /**
   * Number of buffered bytes not yet consumed. Incoming bytes raise it, and skipped or copied
   * bytes lower it.
   */
  private int unreadByteCount;
  /**
   * Circular receive buffer of 100 bytes. On disconnect it is replaced by a fresh array.
   */
  private byte[] cmdData = new byte[100];
  private int packetLength;
  private byte[] sendDataByte;
  /**
   * Chooses which handler message mRunnable sends. The values 0, 1, 3 and 5 match the packet
   * command codes, so setting it and posting mRunnable queues the next command.
   */
  private int commandType = 0;
  /**
   * Every decoded reading is appended, but only element 0 is ever read. The first reading of a
   * session is therefore the one that fills the form.
   */
  private List<String> testResult = new ArrayList<>();
  /**
   * Row position of the cell whose picture picker is open. onActivityResult and the upload
   * callback use it to refresh that row, and both skip the refresh while it is -1.
   */
  private int mParentPos = -1;
  private int mChildPos = -1;
  private String detectItemCode;

  /**
   * Cell that the pending picture selection belongs to, set before the picker opens and read in
   * onActivityResult.
   */
  private FormModel.BodyBean.GroupBean mGroupBean;
  /**
   * When true and an item extra is present, the item supplies the title, testType and detectItem.
   */
  private boolean mFrom;
  /**
   * A value of 9 hides the result row, and a save with it finishes the screen straight after the
   * push call.
   */
  private int detectItem;              //检测类型 1:血压 2:血糖 3:糖化血红蛋白
  /**
   * 1 means blood pressure and 2 means blood glucose in the Bluetooth flow. 7 maps to detectItem 3
   * when the item extra is not used.
   */
  private int testType;
  private static final int BPM = 1;
  private static final int BGM = 2;
  public static final byte INFORMATION_PACKE = 0;//系统信息包 指令 0x00
  public static final byte START_PACKE = 0x01;//开始包 指令 0x01
  public static final byte RESULT_PACKE = 0x03;//测量结束包（传输测量结果）指令 0x03
  public static final byte ACK_PACKE = 0x05;//测量结束 确认包 指令 0x05
  public static final byte HANDSHAKE_PACKET = 0x06;//握手包 指令 0x06
  /**
   * Queried after a save when the response sets showAiFlag. The returned name is compared with the
   * two names below to pick which web page to open.
   */
  private final static String DIAMOND_API = "/mm-chronic-management/api/chronicManagement/servicePlan/diamond";
  private final static String DIAMOND_HEALTH_SERVICE = "健康服务";
  private final static String DIAMOND_HEALTH_REPORT = "健康报告";

  /**
   * Sent as the targetPath parameter of every picture upload.
   */
  private static String UPLOADPATH = "cstore";         //上传图片的路径
  /**
   * Never assigned, so it stays 0. Uploads are tagged with it and the success callback compares
   * against it, so that comparison always matches.
   */
  private static int UPLOADIMGTYPE;
  /**
   * Scratch list reused for each multiple-selection cell in commitData. It is cleared before every
   * use.
   */
  private ArrayList<String> getListId = new ArrayList<>();

  /**
   * Reads the launch extras and decides testType and detectItem. For example, with no item and
   * testType 7 the title is the glycated hemoglobin one and detectItem becomes 3. With item
   * present and from true, item.type and item.detectItem override both values. A testType other
   * than 1, 2 or 7 without an item leaves detectItem at 0. The Bluetooth setup runs next, and only
   * then are the list and layout request set up.
   */
  @Override
  @SuppressLint("InvalidWakeLockTag")
  @RequiresApi(api = Build.VERSION_CODES.KITKAT)
  protected void initData(Bundle savedInstanceState) {
    mDeviceAddress = getIntent().getStringExtra("mac");
    patientId = getIntent().getStringExtra("patientId");
    detectItemCode = getIntent().getStringExtra("detectItemTypeCode");
    fromBluetooth = getIntent().getBooleanExtra("fromBluetooth", false);
    actionId = getIntent().getStringExtra("actionId");
    commitValues = new LinkedHashMap<>();
    resultValues = new LinkedHashMap<>();
    verifyValues = new LinkedHashMap<>();
    commonParams = new CommonParams();
    // Defaults to 1, the blood pressure flow, when the extra is missing.
    testType = getIntent().getIntExtra("testType", 1);
    mFrom = getIntent().getBooleanExtra("from", false);
    ChronicItemBean.ItemBean item = (ChronicItemBean.ItemBean) getIntent().getSerializableExtra("item");
    if (mFrom && item != null) {
      indexAppName.setText(item.title);
      testType = item.type;
      detectItem = item.detectItem;       //1:血压 2:血糖 3:糖化血红蛋白
      if (detectItem == 9) {
        llResult.setVisibility(View.GONE);
      }
    } else {
      if (testType == BPM) {
        indexAppName.setText("实时血压数据录入");
        detectItem = 1;
      }
      if (testType == BGM) {
        indexAppName.setText("实时血糖数据录入");
        detectItem = 2;
      }
      if (testType == 7) {
        indexAppName.setText("实时糖化血红蛋白数据录入");
        detectItem = 3;
      }
    }
    // The wake lock is only created here; onResume acquires it. bindService is asynchronous, so
    // mBluetoothGatt stays null until onServiceConnected runs, and the ring buffer pointers start
    // empty.
    if (fromBluetooth) {
      pm = (PowerManager) getSystemService(POWER_SERVICE);
      mWakeLock = this.pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
      commands = new Commands();
      zeroLengthToastCount = 0;
      readIndex = 0;
      writeIndex = 0;
      unreadByteCount = 0;
      Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
      bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
      // Blood pressure waits for the user: tapping start posts mRunnable with commandType 0 one
      // second later, which asks for the information packet. The same button then only closes the
      // dialog, and it is made non-cancelable while the measurement runs.
      if (testType == BPM) {
        // This early return also skips initViewData and the layout request, so the form stays
        // empty if the activity is not usable.
        if (!isActivityEnable()){
          return;
        }
        ChronicDialog.showBluetoothDialog(ChronicInput1Activity.this, new View.OnClickListener() {
          @Override
          @RequiresApi(api = Build.VERSION_CODES.KITKAT)
          public void onClick(View v) {
            ChronicDialog.btStarttest.setText("取消测量");
            ChronicDialog.tvTitle.setText("血压测量中...");
            ChronicDialog.btStarttest.setClickable(false);
            ChronicDialog.dialog.setCancelable(false);
            ChronicDialog.ivRotate.startAnim();
            ChronicDialog.radarview.startRippleAnimation();
            commandType = INFORMATION_PACKE;
            mHandler.postDelayed(mRunnable, 1000);
            ChronicDialog.btStarttest.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ChronicDialog.closeDailog();
              }
            });
          }
        }, "设备已准备", "开始测量", Constant.BPMTEST);
      } else if (testType == BGM) {
        // Glucose starts asking for the information packet right away; the dialog only shows sync
        // progress. The command is posted before the activity check, so it is queued even when the
        // method returns early.
        commandType = INFORMATION_PACKE;
        mHandler.postDelayed(mRunnable, 1000);
        if (!isActivityEnable()){
          return;
        }
        ChronicDialog.showBluetoothDialog(ChronicInput1Activity.this, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ChronicDialog.closeDailog();
          }
        }, "正在同步数据", "关闭", Constant.BGMTEST);
      }
    }
    // The adapter must exist before the layout request, because onLayoutResponse hands the groups
    // to formViewAdapter.
    initViewData();
    // The layout comes back asynchronously through onLayoutResponse.
    getPresenter().getLayout(commonParams.businessId, detectItem, testType + "", patientId, detectItemCode);
  }

  @Override
  protected String initPageName() {
    return "检测录入";
  }

  @Override
  protected void onInitialization(Bundle savedInstanceState) {

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_chronic_inputnew;
  }

  @Override
  protected void initView(Bundle savedInstanceState) {
    // The right-hand title button serves as the save action and is routed to onClick through the
    // OnClick binding.
    tvTitleRight.setVisibility(View.VISIBLE);
    tvTitleRight.setText("保存");
    imgBack.setOnClickListener(this);
    // ADJUST_PAN pans the window for the keyboard instead of resizing it, so the list layout is
    // not squeezed while typing.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
  }

  /**
   * Registers this activity with ListenerManager, so form widgets report edits through the
   * notifyDataChanged overloads. onDestroy unregisters it. Because stackFromEnd is true, the list
   * fills from the bottom.
   */
  private void initViewData() {
    ListenerManager.getInstance().registerListener(this);
    rvInfoList.addItemDecoration(new SpacesItemDecoration(50));
    LinearLayoutManager manager = new LinearLayoutManager(this);
    manager.setStackFromEnd(true);
    rvInfoList.setLayoutManager(manager);
    formViewAdapter = new LayoutViewAdapter();
    rvInfoList.setAdapter(formViewAdapter);
    // Picture cells forward taps here with their group position, child position and the cell's
    // picture limit.
    formViewAdapter.setOnItemClickListener(new LayoutViewAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(FormModel.BodyBean.GroupBean cellBean, int parentPos, int childPos, int imgCount) {
        //选择或预览图片
        callPicSelect(cellBean, parentPos, childPos, imgCount);
      }
    });
  }

  /**
   * Walks every cell and folds selected options into cellContent: for a single selection the last
   * selected option id wins, and a multiple selection is joined with semicolons, so ids A and C
   * become "A;C". Each cell with an identifier is written to commitValues before its checks run.
   * The first cell with a pending or failed picture, or an empty required value, stops the submit
   * with a toast, but the values already written stay in the map. isSave picks between saving and
   * previewing through the presenter.
   */
  private void commitData(boolean isSave) {
    UserBean userBean = UserManager.getInstance().getUserInfo();
    String memberId = userBean.userId;
    String storeId = UserManager.getInstance().getBusinessInfo().getCurStoreId();
    GUELog.logEvent("health_report_result_view",
            "which", isSave ? "保存" : "预览",
            "member_id", memberId,
            "store_no", storeId,
            "businessId", userBean.businessId,
            "business", UserManager.getInstance().getBusinessInfo().businessName,
            "storeId", storeId);
    List<List<FormModel.BodyBean.GroupBean>> datas = formViewAdapter.getData();
    for (List<FormModel.BodyBean.GroupBean> cellBeans : datas) {
      for (FormModel.BodyBean.GroupBean cellBean : cellBeans) {
        if (!TextUtils.isEmpty(cellBean.identifierfield)) {
          // cellType must be non-null for any cell that has an identifier, because equals is
          // called on it directly.
          if (cellBean.cellType.equals("cellTypeSelection")) {
            for (int i = 0; i < cellBean.cellOptions.size(); i++) {
              if (cellBean.cellOptions.get(i).selected) {//选中
                cellBean.cellContent = cellBean.cellOptions.get(i).id;
              }
            }
          }
          if (cellBean.cellType.equals("cellTypeMultipleSelection")) {
            getListId.clear();
            for (int i = 0; i < cellBean.cellOptions.size(); i++) {
              if (cellBean.cellOptions.get(i).selected) {//选中
                getListId.add(cellBean.cellOptions.get(i).id);
              }
            }
            cellBean.cellContent = listToString(getListId);
          }
          commitValues.put(cellBean.identifierfield, cellBean.cellContent);
        }
        // isUpload stays false while an upload is still running, so submitting before uploads
        // finish is blocked as well.
        if (cellBean.feedImg != null && !cellBean.feedImg.isUpload()) {
          ToastUtils.showToast(this, cellBean.cellTitle + "图片上传失败,换个图片试试吧");
          return;
        }
        if (!ArrayUtils.isEmpty(cellBean.feedImgs)) {
          for (int i = 0; i < cellBean.feedImgs.size(); i++) {
            UploadFeedImg img = cellBean.feedImgs.get(i);
            if (img != null && !img.isUpload()) {
              ToastUtils.showToast(this, cellBean.cellTitle + "有图片上传失败,请重试");
              return;
            }
          }
        }
        // The required check runs after the option folding, so a selection cell with a selected
        // option counts as filled.
        if (cellBean.cellRequired && TextUtils.isEmpty(cellBean.cellContent)) {
          ToastUtils.showToast(this, cellBean.cellTitle + "不能为空");
          return;
        }
      }
    }
    // A form without any identifier cells leaves the map empty, and the method then returns
    // without sending anything.
    if (!commitValues.isEmpty()) {
      commitValues.put("businessId", commonParams.businessId);
      commitValues.put("patientId", patientId);
      commitValues.put("storeId", commonParams.storeId);
      commitValues.put("storeName", commonParams.storeName);
      // Without the item extra, testType 7 is sent as detectItem "3" and any other type is sent as
      // is, so testType 2 gives detectItem "2". With the item, detectItem and type are sent
      // separately.
      if (mFrom) {
        commitValues.put("detectItem", detectItem + "");
        commitValues.put("type", testType + "");
      } else {
        if (testType == 7) {
          commitValues.put("detectItem", "3");
        } else {
          commitValues.put("detectItem", testType + "");
        }
      }
      // The channel records how the values were entered: 2 for values read over Bluetooth, 1 for
      // manual entry.
      if (fromBluetooth) {
        commitValues.put("detectChannel", String.valueOf(2));
      } else {
        commitValues.put("detectChannel", String.valueOf(1));
      }
      commitValues.put("actionId", actionId);
      if (isSave) {
        getPresenter().saveData(commitValues);
      } else {
        getPresenter().reviewResult(commitValues);
      }
    }
  }

  /**
   * Response body of DIAMOND_API. success together with data.name decides which page, if any, is
   * opened.
   */
  public static class DiamondResponse {

    public boolean success;
    public String errMessage;
    public String errCode;
    public DiamondData data;
  }

  /**
   * name chooses the destination. data carries a JSON string that openHealthService parses for
   * plan ids.
   */
  public static class DiamondData {

    public String status;
    public String jumpType;
    public String name;
    public String data;
  }

  /**
   * Sends a GET with the store, business, patient and member ids. On success the name picks the
   * report page or the service page, and any other name does nothing. On failure the toast shows
   * the body's errMessage, else the response msg, else a fixed fallback text.
   */
  private void requestDiamondRoute(final SuggestModel detectData, long memberId) {
    GetRequest request = GHttp.get(DIAMOND_API)
            .params("storeId", commonParams.storeId)
            .params("businessId", commonParams.businessId)
            .params("patientId", patientId)
            .params("userId", memberId);
    request.tag(this).execute(new GJCallback<DiamondResponse>(this, true) {
      @Override
      protected void onGError(int errCode, String errMsg) {
        super.onGError(errCode, errMsg);
        showToast(errMsg);
      }

      @Override
      public void onGSuccess(GResponse<DiamondResponse> response) {
        DiamondResponse model = response.data;
        if (response.isOk() && model != null && model.success) {
          if (model.data == null || TextUtils.isEmpty(model.data.name)) {
            showToast("服务信息获取失败");
            return;
          }
          if (DIAMOND_HEALTH_REPORT.equals(model.data.name)) {
            openAiHealthReport(detectData, memberId);
          } else if (DIAMOND_HEALTH_SERVICE.equals(model.data.name)) {
            openHealthService(model.data, detectData, memberId);
          }
        } else {
          String errMessage;
          if (model != null) {
            errMessage = model.errMessage;
          } else {
            errMessage = response.msg;
          }
          showToast(TextUtils.isEmpty(errMessage) ? "服务信息获取失败" : errMessage);
        }
      }
    });
  }

  /**
   * Logs the tap event, then opens the AI report page in a web view. The query carries the member
   * id, which may be 0 when no follow-up content is set, along with the detect id, patient id and
   * detectItem.
   */
  private void openAiHealthReport(SuggestModel detectData, long memberId) {

    GUELog.logEvent("health_report_result_view",
            "which", "一键生成AI健康报告",
            "employeeid", UserManager.getInstance().getUserInfo().userId,
            "employeename", UserManager.getInstance().getUserInfo().name,
            "store", UserManager.getInstance().getBusinessInfo().getCurStoreName(),//门店
            "business", UserManager.getInstance().getUserInfo().businessId,//业务id
            "health_check_type", detectData.detectId
    );
    String url = ApiManager.getInstance().getWebURL() +
            "/app/staging/healthReportAI?type=zdt&isApp=1&reportApplicationScenarios=3" +
            "&patientUserId=" + memberId +
            "&detectId=" + detectData.detectId +
            "&patientId=" + patientId +
            "&detectItem=" + detectItem;
    GRouter.getInstance().showWebviewWithUrl(url);
  }

  /**
   * Parses the plan ids out of the JSON string in data.data and opens the plan record page. isNull
   * is true both for a missing key and for a JSON null, so in either case the id is sent as an
   * empty string. Text that cannot be parsed lands in the catch block, which logs the error and
   * shows the same failure toast as an empty payload.
   */
  private void openHealthService(DiamondData data, SuggestModel detectData, long memberId) {
    if (data == null || TextUtils.isEmpty(data.data)) {
      showToast("健康服务信息获取失败");
      return;
    }
    try {
      JSONObject jsonObject = new JSONObject(data.data);
      String planId = jsonObject.isNull("planId") ? "" : jsonObject.optString("planId", "");
      String planRecordId = jsonObject.isNull("planRecordId") ? "" : jsonObject.optString("planRecordId", "");
      String url = ApiManager.getInstance().getWebURL() +
              "/app/chronicDisease/managementPlan/planRecord?type=zdt&isApp=1" +
              "&patientUserId=" + memberId +
              "&detectId=" + detectData.detectId +
              "&patientId=" + patientId +
              "&detectItem=" + detectItem +
              "&planId=" + planId +
              "&planRecordId=" + planRecordId;
      GRouter.getInstance().showWebviewWithUrl(url);
    } catch (Exception e) {
      Logger.e("健康服务信息解析失败：" + e.getMessage());
      showToast("健康服务信息获取失败");
    }
  }

  /**
   * Shows the preview result dialog. For testType 7 or 8 the detect status is collapsed into two
   * classes: 1 and 3 become 1, while 2, 4 and 5 become 2, so a status of 4 is shown as type 2.
   * Other values pass through unchanged. A null model shows nothing.
   */
  private void createDialog(final SuggestModel detectData) {

    if (detectData != null) {
      int suggestType = detectData.detectStatus;
      if (testType == 7 || testType == 8) {
        switch (suggestType) {
          case 1:
          case 3:
            suggestType = 1;
            break;
          case 2:
          case 4:
          case 5:
            suggestType = 2;
            break;
          default:
            break;
        }
      }
      ChronicDialog.showTagResultDialog(getContext(), suggestType, detectData, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ChronicDialog.closeDailog();
        }
      });
    }
  }

  /**
   * Joins the ids with ";" between them. ["a","b"] gives "a;b", an empty list gives "", and a null
   * list returns null.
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
   * 表单组件数据变化监听的回调 - 下拉、分组选择等
   */
  @Override
  public void notifyDataChanged(int groupPos, int childPos, String content, List<FormModel.BodyBean.GroupBean.CellOptionsBean> cellOptions, String cellCode) {
    // Replaces both the content and the option list of the cell. Any exception, such as a stale
    // position, is swallowed, so the edit is dropped silently.
    List<List<FormModel.BodyBean.GroupBean>> datas = formViewAdapter.getData();
    if (datas != null) {
      try {
        FormModel.BodyBean.GroupBean itemBean = datas.get(groupPos).get(childPos);
        itemBean.cellContent = content;
        itemBean.cellOptions = cellOptions;
        formViewAdapter.viewAdapter.notifyItemChanged(groupPos);
      } catch (Exception e) {
      }
    }
  }

  /**
   * Turns a message code into a write. Codes 0, 1, 3 and 5 send a packet built by Commands with
   * that command byte, and code 6 writes a fixed two-byte sequence. Codes 2, 4, 8 and anything
   * else do nothing. The Handler is created with the activity on the main thread, so writes and
   * the UI changes they cause run there.
   */
  @SuppressLint("SetTextI18n")
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message mes) {
      switch (mes.what) {
        case 0:
          sendDataByte((byte) 0x0A, INFORMATION_PACKE);
          break;
        case 1:
          sendDataByte((byte) 0x0A, START_PACKE);
          break;
        case 3:
          sendDataByte((byte) 0x0A, RESULT_PACKE);
          break;
        case 5:
          sendDataByte((byte) 0x0A, ACK_PACKE);
          break;
        case 6:
          SampleGattAttributes.sendMessage(mBluetoothGatt, new byte[]{0x0B, 0x0A});
          break;
        case 7:
          StringBuilder buf = new StringBuilder(sendDataByte.length);
          for (byte b : sendDataByte) {
            buf.append(String.format("%02X ", b));
          }
          break;
        default:
          break;
      }
    }

  };
  /**
   * Set from the information packet: 1 sends result packets down the blood pressure path and 2
   * down the glucose path. It defaults to 1, so a result packet that arrives before any
   * information packet is treated as blood pressure.
   */
  private byte deviceType = 1;
  private String mac;

  /**
   * Reads commandType when it runs, not when it is posted, so a change made during the delay
   * decides which command goes out.
   */
  private Runnable mRunnable = new Runnable() {
    public void run() {
      switch (commandType) {
        case 0:
          mHandler.sendEmptyMessage(0);
          break;

        case 1:
          mHandler.sendEmptyMessage(1);
          break;

        case 2:
          mHandler.sendEmptyMessage(2);
          break;

        case 3:
          mHandler.sendEmptyMessage(3);
          break;

        case 4:
          mHandler.sendEmptyMessage(4);
          break;

        case 5:
          mHandler.sendEmptyMessage(5);
          break;

        case 6:
          mHandler.sendEmptyMessage(6);
          break;

      }
    }
  };


  /**
   * Reads a little-endian 16-bit value with b[index] as the low byte. For example, 0x2C then 0x01
   * gives 0x012C, which is 300. The high byte is not masked, so values of 0x8000 and up come out
   * negative.
   */
  public static short getShort(byte[] b, int index) {
    return (short) (((b[index + 1] << 8) | b[index + 0] & 0xff));
  }

  /**
   * Builds the framed command through Commands and keeps it in the sendDataByte field. It then
   * writes the frame through the current gatt, which stays null until the service has connected.
   */
  private void sendDataByte(byte data, byte command) {
    sendDataByte = this.commands.getSystemdate((byte) 0x5A, data, command);
    Logger.e("535" + mBluetoothGatt);
    SampleGattAttributes.sendMessage(mBluetoothGatt, this.sendDataByte);
  }

  /**
   * Appends one notification's bytes to the ring buffer, then handles at most one packet per call.
   * It drops bytes until the read position holds the 0x55 header, reads the length byte after the
   * header, and copies a packet only when that length is over 4 and enough bytes are buffered. The
   * length counts the header itself, so packet[0] is the header, packet[1] the length and
   * packet[2] the command. For example, with 55 0E 00 … and 14 bytes buffered, a 14-byte
   * information packet is copied. Anything left over waits for the next notification.
   */
  private void getData(byte[] b) {
    // 写入环形缓冲区
    for (int i = 0; i < b.length; ) {
      byte[] buffer = this.cmdData;
      int savePos = this.writeIndex;
      this.writeIndex = savePos + 1;
      int next = i + 1;
      buffer[savePos] = b[i];
      this.unreadByteCount++;
      if (this.writeIndex >= buffer.length) {
        this.writeIndex = 0;
      }
      i = next;
    }
    // 跳过帧头 0x55 之前的字节，每次只处理一个数据包
    while (true) {
      // An empty buffer, or one holding nothing but non-header bytes, ends the call with every
      // scanned byte consumed.
      if (this.writeIndex == this.readIndex) {
        return;
      }
      if (this.cmdData[this.readIndex] == (byte) 85) {
        break;
      }
      int nextPos = this.readIndex + 1;
      this.readIndex = nextPos;
      if (nextPos >= this.cmdData.length) {
        this.readIndex = 0;
      }
      this.unreadByteCount--;
    }
    byte[] buffer = this.cmdData;
    // The length is a signed byte, so a value above 127 reads as negative and fails the check
    // below.
    byte size = buffer[(this.readIndex + 1) % buffer.length];
    // A packet that has arrived only in part stays buffered. The header stays at the read
    // position, so the next call finds it again.
    if (size > 4 && this.unreadByteCount >= size) {
      size = buffer[(this.readIndex + 1) % buffer.length];
      this.packetLength = size;
      if (size <= 0) {
        Toast.makeText(this, "k=0times" + this.zeroLengthToastCount++, Toast.LENGTH_SHORT).show();
      } else {
        byte[] packet = new byte[size];
        int packlength = 0;
        while (packlength < this.packetLength) {
          int nextLength = packlength + 1;
          byte[] source = this.cmdData;
          int readPos = this.readIndex;
          // Each copied byte advances the read position with wraparound and lowers the unread
          // count, which leaves the buffer at the start of the next packet.
          this.readIndex = readPos + 1;
          packet[packlength] = source[readPos];
          this.unreadByteCount--;
          if (this.readIndex >= source.length) {
            this.readIndex = 0;
          }
          packlength = nextLength;
        }
        StringBuilder buf = new StringBuilder(size);
        for (byte packetByte : packet) {
          buf.append(String.format("%02X ", packetByte));
        }
        this.notifyString = buf.toString();
        mHandler.sendEmptyMessage(8);
        // The command byte picks the next step, and each step posts the follow-up command 300 ms
        // later.
        switch (packet[2]) {
          case INFORMATION_PACKE:
            // An information packet needs at least 14 bytes. Bytes 9 to 13 are kept as a hex
            // string, and byte 5 gives the device type: type 1 asks for the start packet next, and
            // type 2 asks for results directly.
            if (packet.length < 14) {
              break;
            }
            byte[] temp = new byte[]{packet[9], packet[10], packet[11], packet[12], packet[13]};
            StringBuilder sequenceHex = new StringBuilder(temp.length);
            for (byte tempByte : temp) {
              sequenceHex.append(String.format("%02X ", tempByte));
            }
            this.sequenceString = sequenceHex.toString();
            this.deviceType = packet[5];
            if (this.deviceType == 1) {
              commandType = START_PACKE;
              mHandler.postDelayed(mRunnable, 300L);
            } else if (this.deviceType == 2) {
              commandType = RESULT_PACKE;
              mHandler.postDelayed(mRunnable, 300L);
            }
            break;
          case RESULT_PACKE:
            // For blood pressure, bytes 9 and 10 (little endian), 11 (unsigned) and 12 make a
            // "a/b/c" string, so 78 00 50 48 gives "120/80/72", and then the acknowledgement is
            // sent. For glucose, the 16-bit value is converted and another result packet is
            // requested, so results keep being polled. The dialog closes in both cases.
            if (packet.length < 13) {
              break;
            }
            if (deviceType == 1) {
              displayTransformationData(getShort(packet, 9) + "/" + (packet[11] & 0xFF) + "/" + packet[12]);
              commandType = ACK_PACKE;
              mHandler.postDelayed(mRunnable, 300L);
            } else if (deviceType == 2) {
              swithXueTang(getShort(packet, 9) + "");
              commandType = RESULT_PACKE;
              mHandler.postDelayed(mRunnable, 300L);
            }
            ChronicDialog.closeDailog();
            break;

          case ACK_PACKE:
            // Posts no further command, so after the blood pressure acknowledgement the exchange
            // stops here.
            showToast("测量结束");
            Logger.e("测试结果：数目" + testResult.size());
            break;

          // The case label needs the byte cast because packet bytes are signed. This packet shows
          // a retry toast and closes the dialog without sending a new command.
          case (byte) 238:
            showToast("测量错误，请重新测量");
            Logger.e("测量错误");
            ChronicDialog.closeDailog();
            break;

          default:
            break;
        }
      }
    }
  }


  /**
   * 返回表单主数据
   */
  public List<List<FormModel.BodyBean.GroupBean>> getAdapterData() {
    // Returns the adapter's live lists, so callers that change cells change what the form shows
    // and submits.
    return formViewAdapter.getData();
  }

  /**
   * 图片选择
   */
  public void callPicSelect(FormModel.BodyBean.GroupBean itemBean, int position, int childpos, int imgCount) {
    mGroupBean = itemBean;
    mParentPos = position;
    mChildPos = childpos;

    // A new list for each session; onActivityResult fills it with only the newly picked pictures.
    imgs = new ArrayList<>();
    if (itemBean.cellType.equals("cellTypePicture")) { //单张
      PictureSelector.create(this)
              .openGallery(PictureMimeType.ofImage())
              .theme(R.style.picture_whiteboy_style)
              .maxSelectNum(1)
              .imageSpanCount(4)
              .selectionMode(PictureConfig.SINGLE)
              .compress(true)         //开启压缩
              .previewImage(true)
              .isCamera(true)
              .loadImageEngine(GlideEngine.createGlideEngine())
              .forResult(PictureConfig.CHOOSE_REQUEST);
    } else if (itemBean.cellType.equals("multiGraph")) { //多张
      int feedSize = 0;
      if (mGroupBean != null && !ArrayUtils.isEmpty(mGroupBean.feedImgs)) {
        feedSize = mGroupBean.feedImgs.size();
      }
      if (feedSize == 0 || childpos >= feedSize) {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_whiteboy_style)
                .maxSelectNum(imgCount - feedSize)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .compress(true)         //开启压缩
                .previewImage(true)
                .isCamera(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
      } else {
        List<String> previewImagesArray = new ArrayList<>();
        for (int i = 0; i < mGroupBean.feedImgs.size(); i++) {
          if (mGroupBean.feedImgs.get(i).isNet()) {
            previewImagesArray.add(mGroupBean.feedImgs.get(i).getUploadurl());
          } else {
            previewImagesArray.add(mGroupBean.feedImgs.get(i).getImgPath());
          }
        }
        PreviewImagesBean event = new PreviewImagesBean();
        event.previewImagesArray = previewImagesArray;
        // A negative index is clamped to the first image.
        event.previewImageSelectIndex = childpos < 0 ? 0 : childpos;
        if (!ArrayUtils.isEmpty(event.previewImagesArray)) {
          GPreviewBuilder.from(this)
                  .setData(GPreviewImageBean.getData(event.previewImagesArray))
                  .setCurrentIndex(event.previewImageSelectIndex)
                  .start();
        }
      }
    } else {
      showToast("暂不支持该组件");
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == Activity.RESULT_OK && data != null) {
      switch (requestCode) {
        case PictureConfig.CHOOSE_REQUEST:
          List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
          if (imgs == null) {
            imgs = new ArrayList<>();
          }
          for (int i = 0; i < localMedias.size(); i++) {
            LocalMedia localMedia = localMedias.get(i);
            File pickedFile = new File(localMedia.getPath());
            UploadFeedImg img = new UploadFeedImg();
            img.setImgPath(localMedia.getCompressPath());
            img.setUpload(false);
            img.setUploadurl("");
            img.setUploading(true);
            img.setImgName(pickedFile.getName());
            imgs.add(img);
          }
          // Without a target cell the pictures are built but neither attached nor uploaded.
          if (mGroupBean == null) {
            return;
          }
          if (mGroupBean.cellType.equals("multiGraph")) {
            if (!ArrayUtils.isEmpty(imgs)) {
              if (mGroupBean.feedImgs == null) {
                mGroupBean.feedImgs = new ArrayList<>();
              }
              mGroupBean.feedImgs.addAll(imgs);
            }
            if (mParentPos >= 0 && formViewAdapter.viewAdapter != null) {
              formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
            }
          } else if (mGroupBean.cellType.equals("cellTypePicture")) {
            if (!ArrayUtils.isEmpty(imgs)) {
              mGroupBean.feedImg = imgs.get(0);
            }
            if (mParentPos >= 0 && formViewAdapter.viewAdapter != null) {
              formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
            }
          }
          if (!ArrayUtils.isEmpty(imgs)) {
            for (int i = 0; i < imgs.size(); i++) {
              UploadFeedImg img = imgs.get(i);
              if (!img.isUpload()) {
                uploadImages(UPLOADPATH, imgs.get(i), i, UPLOADIMGTYPE);
              }
            }
          }
          break;
      }
    }
  }

  /**
   * Returns early for a null entry, an empty path or a missing file. On a success response the
   * uploaded entry gets its URL and is marked uploaded, which clears the block in
   * commitData. An error response leaves it marked as not uploaded, so saving stays blocked until
   * the picture is picked again.
   */
  public void uploadImages(String targetPath, final UploadFeedImg img, final int position, final int type) {

    if (img == null || TextUtils.isEmpty(img.getImgPath())) {
      return;
    }
    File imgfile = new File(img.getImgPath());
    if (!imgfile.exists()) {
      return;
    }
    GHttp.post("/store/api/file/postFile")
            .tag(this)
            .isMultipart(true)
            .params("file", imgfile, imgfile.getName(), MediaType.parse("application/json"))
            .params("targetPath", targetPath)
            .params("fileName", imgfile.getName())
            .execute(new GJCallback<FeedBackBean>(this) {

              @Override
              public void onGSuccess(GResponse<FeedBackBean> response) {
                FeedbackRes res = new FeedbackRes();
                res.setPosition(position);
                res.setType(type);
                if (response.isOk()) {
                  res.setUrl(response.data.fileUrl);
                  if (res.getType() == UPLOADIMGTYPE) {
                    String url = res.getUrl();
                    img.setUploadurl(url);
                    img.setUploading(false);
                    img.setUpload(true);
                    if (mParentPos >= 0 && formViewAdapter.viewAdapter != null) {
                      formViewAdapter.viewAdapter.notifyItemChanged(mParentPos);
                    }
                  }
                } else {
                  res.setUrl("");
                }
              }
            });
  }


  @OnClick({R.id.tv_title_right, R.id.img_back, R.id.tv_result})
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.img_back:
        finishInput();
        break;
      case R.id.tv_title_right:
        commitData(true);
        break;
      case R.id.tv_result:
        commitData(false);
        break;
      default:
        break;
    }
  }

  /**
   * Collects the editable cells that have both an identifier and content. If there are none, or
   * the activity is no longer usable, it finishes straight away. Otherwise it asks for
   * confirmation, and the negative button simply closes the dialog.
   */
  private void finishInput() {
    verifyValues.clear();
    List<List<FormModel.BodyBean.GroupBean>> datas = getAdapterData();
    for (List<FormModel.BodyBean.GroupBean> cellBeans : datas) {
      for (FormModel.BodyBean.GroupBean cellBean : cellBeans) {
        // editable is a Boolean object, so the null check has to come before it is unboxed in the
        // last condition.
        if (cellBean.editable != null &&
                !TextUtils.isEmpty(cellBean.cellContent) &&
                !TextUtils.isEmpty(cellBean.identifierfield) && cellBean.editable) {
          verifyValues.put(cellBean.identifierfield, cellBean.cellContent);
        }
      }
    }
    if (!isActivityEnable() || verifyValues.isEmpty()) {
      finish();
    } else {
      new SweetAlertDialog.Builder(this)
              .setMessage("是否取消录入？")
              .setNegativeButton(getString(R.string.string_txt_cancel), new SweetAlertDialog.OnDialogClickListener() {
                @Override
                public void onClick(Dialog dialog, int which) {

                }
              }).setPositiveButton("确认", new SweetAlertDialog.OnDialogClickListener() {
        @Override
        public void onClick(Dialog dialog, int which) {
          finish();
        }
      })
              .show();
    }
  }

  /**
   * Unbinding happens only when initData bound the service, because both are gated by
   * fromBluetooth.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (fromBluetooth) {
      unbindService(mServiceConnection);
      mBluetoothLeService = null;
    }
    ListenerManager.getInstance().unRegisterListener(this);
  }

  /**
   * Undoes the wake lock and receiver from onResume. The two methods always alternate, so each
   * release matches one acquire.
   */
  @Override
  protected void onPause() {
    super.onPause();

    if (fromBluetooth) {
      mWakeLock.release();
      unregisterReceiver(mGattUpdateReceiver);
    }
  }


  /**
   * Acquires the wake lock with no timeout and listens for GATT broadcasts while the screen is
   * visible. The service is not yet connected on the first resume because binding is asynchronous,
   * so the first connection is made in onServiceConnected and later resumes reconnect here.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (fromBluetooth) {
      this.mWakeLock.acquire();
      registerReceiver(this.mGattUpdateReceiver, makeGattUpdateIntentFilter());
      if (mBluetoothLeService != null) {
        boolean result = mBluetoothLeService.connect(mDeviceAddress);
        Logger.e("Connect request result=" + result);
      }
    }
  }

  /**
   * Keeps the service and asks it to connect to the MAC from the intent. The gatt is taken only
   * when connect returns true; otherwise mBluetoothGatt stays null.
   */
  private final ServiceConnection mServiceConnection = new ServiceConnection() {

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
      mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
      if (!mBluetoothLeService.initialize()) {
        finish();
      }
      if (mBluetoothLeService.connect(mDeviceAddress)) {
        mBluetoothGatt = mBluetoothLeService.getGatt();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
      mBluetoothLeService = null;
    }
  };

  /**
   * Handles the four GATT broadcasts. On connect, blood pressure updates the dialog title and
   * glucose starts the information request after one second. On disconnect the buffered bytes are
   * dropped by replacing the array, and blood pressure closes its dialog. Discovered services are
   * recorded, and notify data goes to getData.
   */
  private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @SuppressLint("SetTextI18n")
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
        mConnected = true;
        if (testType == BPM) {
          updateConnectionState(R.string.string_connected, Color.GREEN);
        } else if (testType == BGM) {
          commandType = INFORMATION_PACKE;
          mHandler.postDelayed(mRunnable, 1000);
        }
        invalidateOptionsMenu();
      } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
        mConnected = false;
        cmdData = new byte[100];
        if (testType == BPM) {
          updateConnectionState(R.string.string_disconnected, Color.RED);
          ChronicDialog.closeDailog();
        }
        invalidateOptionsMenu();
      } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
        if (mBluetoothGatt != null) {
          displayGattServices(mBluetoothGatt.getServices());
        }
      } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
        byte[] data = intent.getByteArrayExtra("com.example.bluetooth.le.EXTRA_NOTIFY_DATA");
        if (data != null) {
          getData(data);
        }
      }
    }
  };

  /**
   * Matches exactly the four actions the receiver handles. It is static because it reads no
   * instance state.
   */
  private static IntentFilter makeGattUpdateIntentFilter() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
    intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
    intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
    intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
    return intentFilter;
  }

  @SuppressLint("SetTextI18n")
  private void updateConnectionState(int resourceId, int color) {
    // Posted to the UI thread. The title is null-checked because it belongs to a static dialog
    // that may not be open.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (ChronicDialog.tvTitle != null) {
          ChronicDialog.tvTitle.setText(resourceId);
        }
      }
    });
  }

  @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
  private void displayGattServices(List<BluetoothGattService> gattServices) {
    if (gattServices == null)
      return;
    String uuid = null;
    String unknownServiceString = getResources().getString(R.string.uuid_service);
    String unknownCharaString = getResources().getString(R.string.uuid_write);
    String readuuid = getResources().getString(R.string.uuid_read);
    ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<HashMap<String, String>>();
    ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
            = new ArrayList<ArrayList<HashMap<String, String>>>();
    mGattCharacteristics = new ArrayList<ArrayList<BluetoothGattCharacteristic>>();
    for (BluetoothGattService gattService : gattServices) {
      HashMap<String, String> currentServiceData = new HashMap<String, String>();
      uuid = gattService.getUuid().toString();
      if (uuid.equals(SampleGattAttributes.GATT_SERVICE_PRIMARY)) {
        currentServiceData.put(LIST_NAME, unknownServiceString);
        currentServiceData.put(LIST_UUID, uuid);
        gattServiceData.add(currentServiceData);

        ArrayList<HashMap<String, String>> gattCharacteristicGroupData = new ArrayList<>();
        List<BluetoothGattCharacteristic> gattCharacteristics = gattService
                .getCharacteristics();
        ArrayList<BluetoothGattCharacteristic> charas = new ArrayList<>();
        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
          charas.add(gattCharacteristic);
          HashMap<String, String> currentCharaData = new HashMap<String, String>();
          uuid = gattCharacteristic.getUuid().toString();
          if (uuid.equals(SampleGattAttributes.CHARACTERISTIC_WRITEABLE)) {
            currentCharaData.put(LIST_NAME, unknownCharaString);
            currentCharaData.put(LIST_UUID, uuid);
          } else if (uuid.equals(SampleGattAttributes.CHARACTERISTIC_NOTIFY)) {
            currentCharaData.put(LIST_NAME, readuuid);
            currentCharaData.put(LIST_UUID, uuid);
          }
          gattCharacteristicGroupData.add(currentCharaData);
        }
        mGattCharacteristics.add(charas);
        gattCharacteristicData.add(gattCharacteristicGroupData);
      }
    }
  }

  /**
   * Expects at least three parts, in the order systolic, diastolic and heart rate, so "120/80/72"
   * fills the three matching cells. A shorter array throws an index exception.
   */
  private void getBPDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> datas, String[] splitBPString) {
    String systolicString = splitBPString[0];
    String diastolicString = splitBPString[1];
    String heartRateString = splitBPString[2];
    for (List<FormModel.BodyBean.GroupBean> cellBeans : datas) {
      for (FormModel.BodyBean.GroupBean cellBean : cellBeans) {
        if (!TextUtils.isEmpty(cellBean.identifierfield)) {
          if (cellBean.identifierfield.equals("systolicBloodPressure")) {
            cellBean.cellContent = systolicString;
          } else if (cellBean.identifierfield.equals("diastolicBloodPressure")) {
            cellBean.cellContent = diastolicString;
          } else if (cellBean.identifierfield.equals("heartRate")) {
            cellBean.cellContent = heartRateString;
          }
        }
      }
    }
    // A full refresh, because the matching cells can be in any group.
    formViewAdapter.notifyDataSetChanged();
  }

  /**
   * Writes the reading into every cell whose identifier is bloodGlucose.
   */
  private void getBGDataFromBlueTooth(List<List<FormModel.BodyBean.GroupBean>> datas, String data) {
    for (List<FormModel.BodyBean.GroupBean> cellBeans : datas) {
      for (FormModel.BodyBean.GroupBean cellBean : cellBeans) {
        if (!TextUtils.isEmpty(cellBean.identifierfield) && cellBean.identifierfield.equals("bloodGlucose")) {
          cellBean.cellContent = data;
        }
      }
    }
    formViewAdapter.notifyDataSetChanged();
  }

  private void getKey(List<List<FormModel.BodyBean.GroupBean>> groupBeans) {
    formViewAdapter.setNewData(groupBeans);
  }

  @Override
  public void onLayoutResponse(GResponse<FormModel> response) {
    if (response.isOk() && response.data != null
            && response.data.body != null) {
      List<List<FormModel.BodyBean.GroupBean>> dataKeys = response.data.body.group;
      if (!ArrayUtils.isEmpty(dataKeys)) {
        getKey(dataKeys);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Back goes through the same unsaved-input check as the back icon.
    finishInput();
  }

  @Override
  public void onReviewResponse(GResponse<SuggestModel> response, boolean isPreview) {
    if (isPreview) {
      // Shows the preview dialog on the preview path and only the response message otherwise.
      createDialog(response.data);
    } else {
      showToast(response.msg);
    }
  }

  @Override
  public void onSuggestResponse(GResponse<SuggestModel> response) {
    if (response.isOk()) {
      final SuggestModel model = response.data;
      if (model == null) {
        return;
      }
      int type = model.detectStatus;
      String detectId = model.detectId;
      if (detectItem == 9) {
        getPresenter().pushDatas(detectId, 2);
        messageEvent = new MessageEvent();
        messageEvent.setMessage("DTP");
        EventBus.getDefault().post(messageEvent);
        finish();
        return;
      }
      if (testType == 7) {
        switch (type) {
          case 1:
          case 3:
            type = 1;
            break;
          case 2:
          case 4:
          case 5:
            type = 2;
            break;
        }
      }
      long memberId = 0;
      FollowDialogManager dailog = FollowDialogManager.INSTANCE;
      if (dailog.getContentBean() != null) {
        memberId = dailog.getContentBean().memberId;
      }

      //挂件
      if (model.showAiFlag != null && model.showAiFlag) {
        requestDiamondRoute(model, memberId);
      } else {
        // Of the four listeners: the first pushes the record, posts a type-specific event and
        // finishes; the second clears the input with a sticky event and returns to member search;
        // the third opens the follow-up dialog; the fourth sends the detection message.
        ChronicDialog.showTestResultDialog(getContext(), type, model, String.valueOf(memberId), new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getPresenter().pushDatas(detectId, 2);
            ChronicDialog.closeDailog();
            messageEvent = new MessageEvent();
            messageEvent.setType(Constant.CHRONICTESTTYPE);
            if (testType == BPM) {
              messageEvent.setMessage("BPM");
            } else if (testType == BGM) {
              messageEvent.setMessage("BGM");
            } else if (testType == 7) {
              messageEvent.setMessage("HG");
            }
            EventBus.getDefault().post(messageEvent);
            finish(); //此录入页面需要退出该页面
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ChronicDialog.closeDailog();
            EventBus.getDefault().postSticky(Constant.CLEARINPUT);
            gBackToActivity(ChronicMemberSearchActivity.class, null);
            finish();
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            FollowDialogManager.show(getSupportFragmentManager());
          }
        }, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            getPresenter().sendDetectMsgByDetectId(detectId);
          }


        });
      }
    } else {
      showToast(response.msg);
    }
  }

  @Override
  public void onPushResponse(GResponse<ResponseDataModle> response, int isPush) {

  }

  /**
   * Divides the raw value by 18 and formats it to exactly one decimal, rounding half up. "108"
   * gives "6.0" and "100" gives 5.555…, shown as "5.6". The separators follow the device's default
   * locale.
   */
  public void swithXueTang(String s) {
    double result = Double.parseDouble(s) / 18;
    NumberFormat nf = NumberFormat.getInstance();
    nf.setRoundingMode(RoundingMode.HALF_UP);
    nf.setMinimumFractionDigits(1);
    nf.setMaximumFractionDigits(1);
    String end_Result = nf.format(result);

    displayTransformationData(end_Result);
  }

  /**
   * Adds the new reading, then fills the form from the first stored reading. For glucose it also
   * closes the dialog. Since index 0 is always the one used, later readings never replace the
   * first.
   */
  private void displayTransformationData(String data) {
    Logger.e("测量结果：" + data);
    testResult.add(data);
    if (!testResult.isEmpty()) {
      if (testType == BPM) {
        String resultBP = testResult.get(0);
        String[] splitBPString = resultBP.split("\\/");
        getBPDataFromBlueTooth(getAdapterData(), splitBPString);
      }else if (testType==BGM){
        if (!testResult.isEmpty()) {
          String resultBG = testResult.get(0);
          if (!TextUtils.isEmpty(resultBG)) {
            getBGDataFromBlueTooth(getAdapterData(), resultBG);
            ChronicDialog.closeDailog();
          }
        }
      }
    }
  }

  @Override
  public void notifyDataChanged(int groupPos, int childPos, String content) {
    // Checks the bounds before indexing, so stale positions are ignored. The content also goes
    // straight into commitValues, keyed by the cell's identifier.
    List<List<FormModel.BodyBean.GroupBean>> datas = formViewAdapter.getData();
    if (datas != null && datas.size() > groupPos) {
      List<FormModel.BodyBean.GroupBean> groupBeans = datas.get(groupPos);
      if (!ArrayUtils.isEmpty(groupBeans) && groupBeans.size() > childPos) {
        FormModel.BodyBean.GroupBean itemBean = groupBeans.get(childPos);

        commitValues.put(itemBean.identifierfield, content);
        itemBean.cellContent = content;
        if (formViewAdapter.viewAdapter != null) {
          formViewAdapter.viewAdapter.notifyItemChanged(groupPos);
        }
      }
    }
  }
}
