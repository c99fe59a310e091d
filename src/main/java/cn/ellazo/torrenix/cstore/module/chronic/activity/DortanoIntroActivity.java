/*
 * Shows an intro screen for one chronic-disease measuring device, then starts the Bluetooth scan
 * for it. initData reads deviceName and deviceType from the bundle, picks a title and a list of
 * image URLs for that type, and loads the list into a RecyclerView. Each image is scaled to the
 * screen width. The scan button starts this chain: request permissions, check that the SDK
 * supports the type, check or obtain SDK authentication, then route to the scan screen. The
 * activity listens on EventBus from initData until onDestroy and closes itself when a
 * CHRONICTESTTYPE event arrives.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.base.BaseSwipeBackActivity;
import cn.ellazo.torrenix.cstore.constant.Constant;
import cn.ellazo.torrenix.cstore.module.app.bean.MessageEvent;
import cn.ellazo.torrenix.cstore.module.chronic.dortano.SinoDeviceTypes;
import cn.ellazo.torrenix.cstore.plugin.permissions.EsayPermissions;
import cn.ellazo.torrenix.cstore.plugin.permissions.OnPermission;
import cn.ellazo.torrenix.cstore.view.ListEmptyView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;
import com.torrenix.library.utils.ArrayUtils;
import com.torrenix.library.utils.SharedUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;
import com.dortano.multicriteriasdk.auth.AuthStatusListener;
import com.dortano.multicriteriasdk.auth.AuthUtils;
import com.dortano.multicriteriasdk.utils.AuthStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * The ARouter route lets other modules open this screen by path instead of by class.
 */
@Route(path = "/ncds/sinobluetoothdevicesintroduce")
public class DortanoIntroActivity extends BaseSwipeBackActivity {

    /**
     * Identifies the location-settings screen started from the permission dialog.
     */
    private static final int REQUEST_CODE_OPEN_GPS_DORTANO = 3;

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.index_app_name)
    TextView indexAppName;
    @BindView(R.id.rv_intro_list)
    RecyclerView rvIntroList;
    @BindView(R.id.bt_devices_scan)
    Button btDevicesScan;
    /**
     * Created in initRecyclerView; holds the image URL strings for the current device type.
     */
    private BaseQuickAdapter adapter;

    /**
     * Set in initData. It chooses the title and image list, is checked by SinoDeviceTypes before
     * any scan, and is passed to the scan screen together with deviceName.
     */
    int deviceType;
    String deviceName;

    /**
     * Any Throwable from the SDK check counts as "not authenticated". The scan flow then takes the
     * init-and-authenticate branch instead of crashing.
     */
    private static boolean isDortanoAuthValid() {
        try {
            return AuthUtils.isAuthValid();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Routes to the scan screen with the name and type read in initData; the trailing flag is
     * passed through unchanged.
     */
    private void goScanDevices() {
        Properties prop = new Properties();
        prop.setProperty("Action", "进入蓝牙扫描页面");
        getRouter().showSinoDevicesActivity(deviceName, deviceType,true);
    }

    /**
     * Builds "三诺鉴权失败[code]:" plus a reason. Several reasons accept two SDK codes each. For
     * example, code 10004 yields "三诺鉴权失败[10004]:网络或服务器异常". An unlisted code appends the SDK's own
     * message, or "未知错误" when that message is null.
     */
    private static String formatAuthFailMsg(AuthStatus authStatus) {
        int statusCode = authStatus.getCode();
        String msg = "三诺鉴权失败[" + statusCode + "]:";
        if (statusCode == 1080031007 || statusCode == 1090035011) {
            msg += "AccessKey不正确";
        } else if (statusCode == 1080031008 || statusCode == 1090035013) {
            msg += "包名不匹配";
        } else if (statusCode == 1080031009 || statusCode == 1090035014) {
            msg += "签名SHA1不匹配";
        } else if (statusCode == 10004) {
            msg += "网络或服务器异常";
        } else if (statusCode == 10005) {
            msg += "DORTANO_APPKEY不正确(请勿填明文AccessKey)";
        } else if (statusCode == 500) {
            msg += "鉴权服务异常";
        } else {
            msg += authStatus.getMsg() != null ? authStatus.getMsg() : "未知错误";
        }
        return msg;
    }

    /**
     * 初始化view
     */
    private void initRecyclerView(List datas) {
        // The adapter shows this view when the list is empty, which is the case for any device
        // type without images.
        ListEmptyView emptyView = new ListEmptyView(this);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Read once; every item image is sized to this width.
        int width = wm.getDefaultDisplay().getWidth();
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_hba1c) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                ImageView ivIntro = helper.getView(R.id.iv_intro);
                // Loading as a Bitmap exposes the natural pixel size needed to compute the height
                // before display.
                Glide.with(helper.itemView.getContext()).asBitmap().load(item).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull @NotNull Bitmap resource, @Nullable @org.jetbrains.annotations.Nullable Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams params = ivIntro.getLayoutParams();
                        params.width = width;
                        // Keeps the aspect ratio. A 540x900 bitmap on a 1080-wide screen gives
                        // scale 2.0 and height 1800.
                        float scale = (float) width / resource.getWidth();
                        int height = (int) (scale * resource.getHeight());
                        params.height = height;
                        ivIntro.setImageBitmap(resource);
                    }
                });
            }
        };
        rvIntroList.setHasFixedSize(true);
        rvIntroList.setLayoutManager(new LinearLayoutManager(this));
        adapter.setEmptyView(emptyView);
        rvIntroList.setAdapter(adapter);
        // The list is filled only after the adapter and layout manager are attached.
        adapter.setNewData(datas);
    }

    @SuppressLint("WrongConstant")
    private void requestPermission() {
        OnPermission callback = new OnPermission() {

            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // Only a full grant continues; a partial grant falls through to the same dialog as
                // a denial.
                if (isAll) {
                    // An unsupported device type stops here, before any SDK initialisation or
                    // authentication.
                    if (!SinoDeviceTypes.isSupportedByNewSdk(deviceType)) {
                        showToast("该设备暂不支持新版三诺 SDK，请联系技术支持");
                        return;
                    }
                    // Skips SDK initialisation when authentication is already valid.
                    if (hasValidAuth()) {
                        launchScanDevices(DortanoIntroActivity.this);
                    } else {
                        MulticriteriaSDKManager.initAndAuthentication(getApplication(), new AuthStatusListener() {
                            @Override
                            public void onAuthStatus(AuthStatus authStatus) {
                                // Only status code 10000 is taken as success; every other code is
                                // shown as a toast built by authFailMessage.
                                if (authStatus.getCode() == 10000) {
                                    launchScanDevices(DortanoIntroActivity.this);
                                } else {
                                    showToast(authFailMessage(authStatus));
                                }
                            }
                        });
                    }
                } else {
                    noPermission(granted, false);
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // Not cancelable, so the user must either leave the screen or go to settings.
                new AlertDialog.Builder(getContext())
                        .setTitle("提示")
                        .setMessage("当前手机扫描蓝牙需要打开定位功能。")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling stores the "showBlueModal" flag and closes this
                                // screen.
                                SharedUtil.instance(getContext()).saveBoolean("showBlueModal", true);
                                finish();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .setPositiveButton("前往设置", new DialogInterface.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system location settings under
                                // REQUEST_CODE_OPEN_GPS_DORTANO.
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(intent, REQUEST_CODE_OPEN_GPS_DORTANO);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            EsayPermissions
                    .with(this)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_SCAN,
                            Manifest.permission.BLUETOOTH_ADVERTISE
                    )
                    .request(callback);
        } else {
            EsayPermissions
                    .with(this)
                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                    .request(callback);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeActivity(MessageEvent event) {
        if (event.getType() == Constant.CHRONICTESTTYPE) {
            finish();
        }
    }

    @Override
    protected void onInitialization(Bundle savedInstanceState) {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Device data comes from the bundle passed to initData, which must be non-null and carry
        // these keys. A missing deviceType reads as 0, which matches no case below.
        deviceName = savedInstanceState.getString("deviceName");
        deviceType = savedInstanceState.getInt("deviceType");
        // Types without a case leave the title as set by the layout.
        switch (deviceType) {
            //血压
            case 7:
                indexAppName.setText("血压数据录入");
                break;
            //血脂
            case 13:
                indexAppName.setText("血脂数据录入");
                break;
            //尿酸
            case 50:
                indexAppName.setText("血糖尿酸录入");
                break;
            //肺活量
            case 18:
                indexAppName.setText("实时肺活量数据录入");
                break;
            case 51:
                indexAppName.setText("实时糖化值数据录入");
                break;
            default:
                break;
        }

        // Types without a case leave the list empty, so the empty view is shown.
        List datas = new ArrayList();
        switch (deviceType) {
            //血压
            case 7:
                datas.addAll(ArrayUtils.asList(
                        "https://cdn.example/common/1623833705932/xy1@2x.png",
                        "https://cdn.example/common/1623833727115/xy2@2x.png"
                ));
                break;
            case 13:
                datas.addAll(ArrayUtils.asList(
                        "https://cdn.example/common/1623827628158/xz1@2x.png",
                        "https://cdn.example/common/1623827669551/xz2@2x.png",
                        "https://cdn.example/common/1623827680217/xz3@2x.png",
                        "https://cdn.example/common/1623827693456/xz4@2x.png",
                        "https://cdn.example/common/1623827704685/xz5@2x.png",
                        "https://cdn.example/common/1623827715790/xz6@2x.png",
                        "https://cdn.example/common/1623827730052/xz7@2x.png"
                ));
                break;
            case 18:
                datas.addAll(ArrayUtils.asList(
                        "https://assets.example/common/1625727709396/dbs1@2x.png",
                        "https://assets.example/common/1625727720475/dbs2@2x.png"
                ));
                break;
            case 50:
                datas.addAll(ArrayUtils.asList(
                        "https://cdn.example/common/1621497065410/mi1@2x.png",
                        "https://cdn.example/common/1621497098418/mi2@2x.png",
                        "https://cdn.example/common/1621497113731/mi3@2x.png"
                ));
                break;
            case 51:
                datas.addAll(ArrayUtils.asList(
                        "https://assets.example/common/1625727647412/db1@2x.png",
                        "https://assets.example/common/1625727672475/db2@2x.png",
                        "https://assets.example/common/1625727681517/db3@2x.png",
                        "https://assets.example/common/1625727689575/db4@2x.png"
                ));
                break;
            default:

                break;
        }
        initRecyclerView(datas);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

    }

    /**
     * The back button finishes the screen and the scan button starts the permission flow. The
     * analytics click is recorded after either action.
     */
    @OnClick({R.id.img_back, R.id.bt_devices_scan})
    @SensorsDataInstrumented
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.bt_devices_scan:
                requestPermission();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Static helpers with package access that forward to private members. The permission and auth
     * callbacks call them.
     */
    static boolean hasValidAuth() {
        return isDortanoAuthValid();
    }

    static void launchScanDevices(DortanoIntroActivity activity) {
        activity.goScanDevices();
    }

    static String authFailMessage(AuthStatus authStatus) {
        return formatAuthFailMsg(authStatus);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every view id bound in the ViewBinding class.
        return R.layout.activity_chronic_hba1c;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops closeActivity from being called after the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

}
