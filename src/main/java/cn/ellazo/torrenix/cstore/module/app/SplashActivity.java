/*
 * Checks launch conditions in a fixed order: the stored update flag, then emulator detection, then
 * the stored agreement flag. The screen finishes in every branch, apart from waiting while the
 * consent dialog is open. start() holds the hand-off steps and always ends by opening the main
 * screen and finishing. That makes the splash impossible to return to with back.
 */
package cn.ellazo.torrenix.cstore.module.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import cn.ellazo.torrenix.cstore.app.AppStatusManager;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.main.MainActivity;
import cn.ellazo.torrenix.cstore.utils.CheckRoot;
import cn.ellazo.torrenix.cstore.utils.EventBusUtils;
import cn.ellazo.torrenix.cstore.utils.ToastUtils;

import com.snail.antifake.jni.EmulatorDetectUtil;
import com.torrenix.library.utils.SharedUtil;

/**
 * The launcher. It goes on only with the agreement confirmed, no pending update and no emulator;
 * then it reads the signed-in user, posts the third-library init (event 136), warns on a rooted
 * device, marks the app started and opens the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedUtil sharedUtil = SharedUtil.instance(this);
        // The update flag wins over everything else. With "updateApp" true the app closes even on
        // a real device where the agreement was accepted.
        if (sharedUtil.getBoolean("updateApp", false)) {
            ToastUtils.toastL(this, "请先更新到最新版本");
            finish();
        } else if (EmulatorDetectUtil.isEmulator(this)) {
            ToastUtils.toastL(this, "暂不支持在模拟器上运行");
            finish();
        } else if (sharedUtil.getBoolean("agreementConfirm", false)) {
            start();
        } else {
            // Not cancelable, so back or an outside tap cannot dismiss it. Agreeing stores
            // "agreementConfirm", so later launches skip the dialog and go straight to start().
            new AlertDialog.Builder(this)
                    .setTitle("用户协议与隐私政策")
                    .setMessage("请阅读并同意用户协议与隐私政策后使用")
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialog, which) -> {
                        sharedUtil.saveBoolean("agreementConfirm", true);
                        start();
                    })
                    .setNegativeButton("不同意", (dialog, which) -> finish())
                    .show();
        }
    }

    private void start() {
        UserManager.getInstance().getCookie();
        // The event goes out only while the status is -1. The status is set to 1 a few lines
        // below, so a later start() that still finds 1 does not post it again.
        if (AppStatusManager.getInstance().getAppStatus() == -1) EventBusUtils.sendEvent(136);
        // A rooted device only gets a warning; start-up carries on.
        if (CheckRoot.isDeviceRooted()) {
            ToastUtils.showToast(this, "检测到您当前手机已经ROOT，在使用示例门店助手期间请注意账号安全");
        }
        AppStatusManager.getInstance().setAppStatus(1);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
