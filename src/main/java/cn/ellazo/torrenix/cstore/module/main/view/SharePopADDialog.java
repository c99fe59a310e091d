package cn.ellazo.torrenix.cstore.module.main.view;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import cn.ellazo.torrenix.cstore.module.wechatshare.ShareParams;
import cn.ellazo.torrenix.cstore.module.wechatshare.ShareUtil;

import com.torrenix.library.http.utils.Convert;

/**
 * The share choice of an ad or page: WeChat friends or Moments.
 */
public class SharePopADDialog {

    /** Shows the choice and returns the dialog; a choice shares the page and closes it. */
    public static AlertDialog createShareDialog(Context context, ShareParams params) {
        return new AlertDialog.Builder(context)
                .setTitle("分享到")
                .setItems(new String[]{"微信好友", "朋友圈"}, (dialog, which) ->
                        ShareUtil.shareToWeChat(context, Convert.toJson(params), which))
                .setNegativeButton("取消", null)
                .show();
    }
}
