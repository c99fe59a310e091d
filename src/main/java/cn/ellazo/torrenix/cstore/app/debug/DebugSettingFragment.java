/*
 * A debug screen that changes stored switches and runs quick checks on each tap. The environment,
 * device-binding and certificate rows rewrite their SharedUtil values, then showState redraws the
 * labels from storage, so the text follows what is stored. The debug switch reports by toast
 * instead. Other rows empty GHttp's common parameters and headers, push the demo list, open H5 and
 * React Native test pages through GRouter, or check installed packages and the market link.
 */
package cn.ellazo.torrenix.cstore.app.debug;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.app.ApiManager;
import cn.ellazo.torrenix.cstore.app.GlobalEnv;
import cn.ellazo.torrenix.cstore.base.BaseFragment;

import com.torrenix.library.http.GHttp;
import com.torrenix.library.utils.SharedUtil;

/**
 * The debug settings: environment, device binding, certificate check and debug switches, the
 * demo list (EnterListFragment), test pages, and the share and market checks. Each row runs its
 * action on a tap.
 */
public class DebugSettingFragment extends BaseFragment {
    /**
     * These keys are package-private, so other classes in this debug package can use them. Every
     * read here passes the same default: binding off, certificate check on, debug off.
     */
    static final String KEY_DEVICE_BIND = "key_debug_device_bind";
    static final String KEY_CHECK_CER = "key_debug_check_cer";
    static final String KEY_DEBUG = "key_debug_mode";
    /**
     * Indexed by the environment model 0 to 3; its length also sets the modulus of the rl_http
     * cycle.
     */
    private static final String[] ENV_NAMES = {"测试环境", "正式环境", "预发环境", "本地环境"};

    @BindView(R.id.tv_env)
    TextView tvEnv;
    @BindView(R.id.tv_device_bind)
    TextView tvDeviceBind;
    @BindView(R.id.rl_device_bind)
    RelativeLayout rlDeviceBind;
    @BindView(R.id.rl_wechat_share)
    RelativeLayout rlWechatShare;
    @BindView(R.id.rl_http_clear)
    RelativeLayout rlHttpClear;
    @BindView(R.id.tv_app_update)
    TextView tvAppUpdate;
    @BindView(R.id.tv_cer)
    TextView tvCer;
    @BindView(R.id.tv_version_debug)
    TextView tvVersionDebug;
    @BindView(R.id.view_device_line)
    View viewDeviceLine;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_debug_setting;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        tvVersionDebug.setText(versionName());
        showState();
    }

    private void showState() {
        // Relies on the stored model being 0 to 3. The rl_http cycle below only writes values in
        // that range.
        tvEnv.setText(ENV_NAMES[GlobalEnv.getEnvModel()]);
        tvDeviceBind.setText(shared().getBoolean(KEY_DEVICE_BIND, false) ? "已绑定" : "未绑定");
        tvCer.setText(shared().getBoolean(KEY_CHECK_CER, true) ? "校验" : "不校验");
    }

    @OnClick({R.id.rl_http, R.id.rl_device_bind, R.id.layout_cer, R.id.layout_debug, R.id.rl_http_clear,
            R.id.rl_app_update, R.id.rl_demo_list, R.id.layout_webview, R.id.layout_native_webview, R.id.rl_rn,
            R.id.rn_setting, R.id.rl_wechat_share, R.id.layout_mini, R.id.layout_mini_share,
            R.id.layout_work_chat_share, R.id.layout_work_chat_share_image, R.id.layout_work_chat_share_web,
            R.id.layout_work_chat_share_mini, R.id.layout_open_market})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_http:
                // Cycles test, production, stage, local and back again. From 3, (3 + 1) % 4 gives
                // 0.
                GlobalEnv.setEnvModel((GlobalEnv.getEnvModel() + 1) % ENV_NAMES.length);
                showState();
                break;
            case R.id.rl_device_bind:
                // Reads with the same default that showState uses, so an unset key becomes true on
                // the first tap.
                shared().saveBoolean(KEY_DEVICE_BIND, !shared().getBoolean(KEY_DEVICE_BIND, false));
                showState();
                break;
            case R.id.layout_cer:
                shared().saveBoolean(KEY_CHECK_CER, !shared().getBoolean(KEY_CHECK_CER, true));
                showState();
                break;
            case R.id.layout_debug:
                boolean debug = !shared().getBoolean(KEY_DEBUG, false);
                shared().saveBoolean(KEY_DEBUG, debug);
                showToast(debug ? "调试模式已开启" : "调试模式已关闭");
                break;
            case R.id.rl_http_clear:
                // Empties, in place, the common URL parameter and header maps held by the shared
                // GHttp instance.
                GHttp.getInstance().getCommonParams().urlParamsMap.clear();
                GHttp.getInstance().getCommonHeaders().headersMap.clear();
                showToast("已清除公共参数");
                break;
            case R.id.rl_app_update:
                tvAppUpdate.setText("当前版本 " + versionName());
                break;
            case R.id.rl_demo_list:
                // Replaces the content of this fragment's parent container with the demo list.
                // Because the change goes on the back stack, Back returns to these settings.
                getParentFragmentManager().beginTransaction()
                        .replace(((ViewGroup) getView().getParent()).getId(), new EnterListFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.layout_webview:
                getRouter().openWeb(ApiManager.getInstance().getWebURL() + "/app/Debug/index");
                break;
            case R.id.layout_native_webview:
                // Uses the app-link form, so GRouter.open builds the nativeIndex route and passes
                // the url query value as a string extra. The row above goes straight to the
                // /hybrid/index web route instead.
                getRouter().open("torrenix://cstore/hybrid/nativeIndex?url=" + ApiManager.getInstance().getWebURL() + "/app/Debug/index");
                break;
            case R.id.rl_rn:
                getRouter().openRN("DebugPage");
                break;
            case R.id.rn_setting:
                getRouter().openRN("RNSettingPage");
                break;
            // These rows only report whether the named package is installed; nothing is shared.
            case R.id.rl_wechat_share:
            case R.id.layout_mini:
            case R.id.layout_mini_share:
                checkInstalled("com.tencent.mm", "微信");
                break;
            case R.id.layout_work_chat_share:
            case R.id.layout_work_chat_share_image:
            case R.id.layout_work_chat_share_web:
            case R.id.layout_work_chat_share_mini:
                checkInstalled("com.tencent.wework", "企业微信");
                break;
            case R.id.layout_open_market:
                try {
                    // Opens the store page for this app's own package. When no app handles market:
                    // links, startActivity throws and a toast reports it.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    showToast("未找到应用市场");
                }
                break;
            default:
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, so the catch branch is
     * the not-installed result.
     */
    private void checkInstalled(String packageName, String appName) {
        try {
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            showToast(appName + "已安装");
        } catch (PackageManager.NameNotFoundException e) {
            showToast("未安装" + appName);
        }
    }

    /**
     * Falls back to an empty string when the app's own package info cannot be found.
     */
    private String versionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private SharedUtil shared() {
        return SharedUtil.instance(mContext);
    }
}
