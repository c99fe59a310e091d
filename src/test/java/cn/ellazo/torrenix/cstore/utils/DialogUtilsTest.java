/*
 * Shows the update dialog for an ignorable version and taps its ignore button, then checks that
 * the version name is recorded as ignored. It then opens the admin setting dialog, types a wrong
 * password and submits it. The pass callback must not run, and the password error toast must
 * appear.
 */
package cn.ellazo.torrenix.cstore.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.utils.UpdateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void updateDialogCanSkipAnOptionalVersionAndTheAdminDialogRefusesAWrongPassword() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DialogUtils.showUpdateDialog(activity, new UpdateEntity().setVersionName("2.0.0").setUpdateContent("修复问题").setIgnorable(true));
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, update.findViewById(R.id.tv_ignore).getVisibility());
        // Tapping ignore is what stores "2.0.0", so UpdateUtils must report that version as
        // ignored afterwards.
        HomeWait.tap(update.findViewById(R.id.tv_ignore));
        assertTrue(UpdateUtils.isIgnoreVersion(activity, "2.0.0"));

        // A one-element array lets the lambda record whether the callback ran.
        boolean[] passed = {false};
        DialogUtils.showSettingDialog(activity, () -> passed[0] = true);
        Dialog admin = ShadowDialog.getLatestDialog();
        ((EditText) admin.findViewById(R.id.et_password)).setText("guess");
        // The export button submits the typed password. With "guess", passed stays false.
        HomeWait.tap(admin.findViewById(R.id.bt_export));
        assertFalse(passed[0]);
        assertEquals("请输入正确的管理员密码", ShadowToast.getTextOfLatestToast());
    }
}
