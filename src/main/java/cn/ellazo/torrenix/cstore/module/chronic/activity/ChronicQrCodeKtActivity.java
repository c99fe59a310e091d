/*
 * Shows the signed-in user's QR code in a centred vertical column. The column holds a caption
 * built from the user's name and a 600 by 600 image that Glide loads from the user's qcodeUrl. If
 * UserManager has no user, the caption is empty and no image is requested.
 */
package cn.ellazo.torrenix.cstore.module.chronic.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.mine.login.UserBean;

import com.bumptech.glide.Glide;

/**
 * The employee's own QR code, for members to scan and follow.
 */
public class ChronicQrCodeKtActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserBean user = UserManager.getInstance().getUserInfo();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView name = new TextView(this);
        name.setText(user == null ? "" : user.name + " 的二维码");
        ImageView code = new ImageView(this);
        root.addView(name);
        // The size is in raw pixels, not dp, so the image's physical size depends on screen
        // density.
        root.addView(code, new LinearLayout.LayoutParams(600, 600));
        setContentView(root);
        // Glide.with(this) ties the load to this activity's lifecycle, and the request is made
        // only after the image view is in the content.
        if (user != null) Glide.with(this).load(user.qcodeUrl).into(code);
    }
}
