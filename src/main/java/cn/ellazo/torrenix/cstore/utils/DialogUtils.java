/*
 * Builds the app's modal UI pieces: action-sheet menus that report a chosen index, centered input
 * dialogs that check a field before calling back, an update prompt driven by an UpdateEntity, and
 * a code-built bottom sheet that launches a map app and reports the outcome through a JS-bridge
 * callback. The input and update dialogs are built with BaseDialog.Builder and stored in the
 * single static dialog field. Their click handlers close them through getDialog(), so opening one
 * replaces the reference to any earlier one. The map sheet uses a local Dialog instead, and its
 * rows hand control to launchMapApp through MapAppClickListener.
 */
package cn.ellazo.torrenix.cstore.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.module.achievement.view.ActionSheet;
import cn.ellazo.torrenix.cstore.utils.jsonutils.JsonObjectBuilder;
import cn.ellazo.torrenix.cstore.view.GJActionSheet;
import cn.ellazo.torrenix.cstore.view.widget.BaseDialog;
import cn.ellazo.torrenix.cstore.view.widget.jswebview.jsbridge.CallBackFunction;

import com.torrenix.library.utils.log.Logger;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.utils.UpdateUtils;

public class DialogUtils {


    /**
     * Receives the zero-based index of the tapped title within the array given to the showing
     * method; in showBottomMenu the cancel button and outside taps never reach it.
     */
    public interface BottomMenuCheckedListener {
        void onBottomMenuResponse(int position);
    }

    /**
     * Shows a cancellable action sheet of arrDimensions through the given FragmentManager; a tap
     * on title i reports i to the listener.
     */
    public static void showBottomMenu(String[] arrDimensions,
                                      Context context, FragmentManager fragmentManager,
                                      BottomMenuCheckedListener bottomMenuCheckedListener) {
        // setTheme changes the passed Context itself, not a copy, so this sheet theme stays on
        // that context after the menu closes.
        context.setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(
                context,
                fragmentManager)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(arrDimensions)
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Logs the chosen title; index refers to the button list built from this
                        // same arrDimensions array.
                        Logger.t("action=====").d(arrDimensions[index]);
                        bottomMenuCheckedListener.onBottomMenuResponse(index);
                    }

                    // Left empty, so a dismissal by cancel or by an outside tap is never reported
                    // to the caller.
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                    }
                }).show();
    }

    /**
     * Same flow as showBottomMenu but with GJActionSheet, which needs no FragmentManager and whose
     * listener only reports button clicks.
     */
    public static void showBottomGJActionSheet(String[] arrList,
                                               Context context,
                                               BottomMenuCheckedListener bottomMenuCheckedListener) {
        context.setTheme(R.style.ActionSheetStyleiOS7);
        GJActionSheet.createBuilder(context)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(arrList)
                .setCancelableOnTouchOutside(true)
                .setListener(new GJActionSheet.ActionSheetListener() {
                    @Override
                    public void onOtherButtonClick(int index) {
                        bottomMenuCheckedListener.onBottomMenuResponse(index);
                    }
                }).show();
    }

    /**
     * 设备切换确认弹框，需输入登录账号
     */
    public static void showSwitchDevConfirmDialog(Context context, CheckPassListener listener) {
        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        // The width is two thirds of the screen in pixels, multiplied before dividing so integer
        // division loses less (1080 px gives 2160 / 3 = 720 px), then converted to dp for
        // setWidthdp. Touch-outside cancel is off.
        dialog = builder.setView(R.layout.view_setting_phone_input)
                .setGravity(Gravity.CENTER)
                .setStyle(R.style.BaseDialogStyle)
                .setCancelTouchout(false)
                .setWidthdp(DensityUtil.px2dip(context, 2 * UiUtils.getScreenWidth() / 3))
                .addViewOnClick(R.id.bt_export_cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EditText etPhone = (EditText) builder.findViewById(R.id.et_phone);
                        KeyBordUtil.hideSoftKeyboard(etPhone);
                        // Dismisses through the static field, which still holds this dialog only
                        // if no other BaseDialog-based method has run since it was built.
                        DialogUtils.getDialog().dismissDialog();
                        // Every click path ends with exactly one trackViewOnClick call, so
                        // analytics counts the click once whichever branch ran.
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .addViewOnClick(R.id.bt_export, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EditText etPhone = (EditText) builder.findViewById(R.id.et_phone);
                        String strPhone = etPhone.getText().toString();
                        // Only emptiness is checked: any non-empty account text passes, and the
                        // listener runs before the dialog is dismissed. Empty input shows a toast
                        // and leaves the dialog open.
                        if (!TextUtils.isEmpty(strPhone)) {
                            listener.onCheckPass();
                            DialogUtils.getDialog().dismissDialog();
                            KeyBordUtil.hideSoftKeyboard(etPhone);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        } else {
                            ToastUtils.showToast(context, "请输入登录账号");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }
                })
                .build();
        // Looked up once after build() so the show listener can focus it; the click handlers look
        // the field up again on each click.
        final EditText etPhone = (EditText)
                builder.findViewById(R.id.et_phone);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Runs once the window is visible, so the field can take focus before the soft
                // keyboard is requested with flag 1 (SHOW_IMPLICIT) and the toggle call follows.
                KeyBordUtil.getFocus(etPhone);
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPhone, 1);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.show();
    }

    /**
     * Shared by every BaseDialog-based method. Each assignment replaces the previous reference,
     * and getDialog() hands the latest one to the click handlers. It stays null until one of those
     * methods has run.
     */
    private static BaseDialog dialog;

    static BaseDialog getDialog() {
        return dialog;
    }

    /**
     * 设置界面输入管理员密码弹框
     */
    public static void showSettingDialog(Context context, CheckPassListener listener) {
        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        dialog = builder.setView(R.layout.view_setting_password_input)
                .setGravity(Gravity.CENTER)
                .setStyle(R.style.BaseDialogStyle)
                .setCancelTouchout(false)
                .setWidthdp(DensityUtil.px2dip(context, 2 * UiUtils.getScreenWidth() / 3))
                .addViewOnClick(R.id.bt_export_cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EditText etPassword = (EditText) builder.findViewById(R.id.et_password);
                        KeyBordUtil.hideSoftKeyboard(etPassword);
                        DialogUtils.getDialog().dismissDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .addViewOnClick(R.id.bt_export, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EditText etPassword = (EditText) builder.findViewById(R.id.et_password);
                        String strPassword = etPassword.getText().toString();
                        if (!TextUtils.isEmpty(strPassword)) {
                            // Non-empty input must equal a fixed string literal exactly and
                            // case-sensitively. Only a match hides the keyboard, calls the
                            // listener and dismisses. A mismatch or an empty field shows its own
                            // toast and keeps the dialog open.
                            if (TextUtils.equals("ADMIN_PASSWORD", strPassword)) {
                                //密码输入正确，检查通过
                                KeyBordUtil.hideSoftKeyboard(etPassword);
                                listener.onCheckPass();
                                DialogUtils.getDialog().dismissDialog();
                                KeyBordUtil.hideSoftKeyboard(etPassword);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            } else {
                                ToastUtils.showToast(context, "请输入正确的管理员密码");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }

                        } else {
                            ToastUtils.showToast(context, "请输入管理员密码");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }
                })
                .build();
        final EditText etPassword = (EditText)
                builder.findViewById(R.id.et_password);
        // Same focus-then-keyboard sequence as the device-switch dialog.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                KeyBordUtil.getFocus(etPassword);
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPassword, 1);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.show();
    }


    public interface CheckPassListener {
        void onCheckPass();
    }

    public interface EmailListener {
        void onEmailResponse(String strEmail);
    }

    /**
     * 导出用邮箱
     */
    public static void showExcelExportDialog(Context context, EmailListener listener) {
        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        dialog = builder.setView(R.layout.view_email_input)
                .setGravity(Gravity.CENTER)
                .setStyle(R.style.BaseDialogStyle)
                .setCancelTouchout(false)
                .setWidthdp(DensityUtil.px2dip(context, 2 * UiUtils.getScreenWidth() / 3))
                .addViewOnClick(R.id.bt_export_cancel, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EditText etEmail = (EditText) builder.findViewById(R.id.et_email);
                        KeyBordUtil.hideSoftKeyboard(etEmail);
                        DialogUtils.getDialog().dismissDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .addViewOnClick(R.id.bt_export, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        EditText etEmail = (EditText) builder.findViewById(R.id.et_email);
                        String strEmail = etEmail.getText().toString();
                        Logger.t("email=").d(strEmail);
                        // Empty input and input rejected by EditTextNumUtils.checkEmail each get
                        // their own toast and keep the dialog open. Valid input dismisses first
                        // and only then passes the text to the listener.
                        if (!TextUtils.isEmpty(strEmail)) {
                            //验证邮箱格式
                            boolean isEmail = EditTextNumUtils.checkEmail(strEmail);
                            if (isEmail) {
                                KeyBordUtil.hideSoftKeyboard(etEmail);
                                DialogUtils.getDialog().dismissDialog();
                                listener.onEmailResponse(strEmail);
                                KeyBordUtil.hideSoftKeyboard(etEmail);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            } else {
                                ToastUtils.showToast(context, "您输入的邮箱格式不正确");
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }

                        } else {
                            ToastUtils.showToast(context, "请输入邮箱");
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    }
                })
                .build();

        final EditText etEmail = (EditText)
                builder.findViewById(R.id.et_email);
        // Same focus-then-keyboard sequence as the other input dialogs.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                KeyBordUtil.getFocus(etEmail);
                InputMethodManager imm = (InputMethodManager)
                        context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etEmail, 1);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        dialog.show();
    }

    /**
     * The Activity is used both to open the app market and to record an ignored version, and the
     * entity's force flag controls how the prompt can be closed.
     */
    public static void showUpdateDialog(Activity context, UpdateEntity downloadInfo) {

        BaseDialog.Builder builder = new BaseDialog.Builder(context);
        // For a forced update, touch-outside cancel is disabled, so tapping outside the dialog
        // does not close it.
        dialog = builder.setView(R.layout.activity_update)
                .setGravity(Gravity.CENTER)
                .setStyle(R.style.BaseDialogStyle)
                .setCancelTouchout(!downloadInfo.isForce())
                .addViewOnClick(R.id.btn_update, new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Opens the app market through AppUtils rather than downloading anything
                        // here, then closes the dialog.
                        AppUtils.openAppMarket(context);
                        DialogUtils.getDialog().dismissDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .addViewOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        DialogUtils.getDialog().dismissDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .addViewOnClick(R.id.tv_ignore, new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Records this version name as ignored with the update library, then
                        // closes.
                        UpdateUtils.saveIgnoreVersion(context, downloadInfo.getVersionName());
                        DialogUtils.getDialog().dismissDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .build();

        LinearLayout llClose = (LinearLayout) builder.findViewById(R.id.ll_close);
        TextView tvIgnore = (TextView) builder.findViewById(R.id.tv_ignore);
        // For a forced update, the close row is hidden and the ignore link keeps whatever
        // visibility the layout gives it. Otherwise the close row shows, and the ignore link shows
        // only when the entity is ignorable.
        if (downloadInfo.isForce()) {
            llClose.setVisibility(View.GONE);
        } else {
            llClose.setVisibility(View.VISIBLE);
            if (downloadInfo.isIgnorable()) {
                tvIgnore.setVisibility(View.VISIBLE);
            } else {
                tvIgnore.setVisibility(View.GONE);
            }
        }
        TextView tvTitle = (TextView) builder.findViewById(R.id.tv_title);
        TextView tvUpdateInfo = (TextView) builder.findViewById(R.id.tv_update_info);
        String versionName = downloadInfo.getVersionName();
        // An empty version name keeps the layout's default title; a name of 2.1.0 gives a title
        // asking to upgrade to v2.1.0.
        if (!TextUtils.isEmpty(versionName)) {
            tvTitle.setText("是否升级到v" + versionName + "版本？");
        }
        String updateContent = downloadInfo.getUpdateContent();

        // Empty update content likewise leaves the layout's text untouched.
        if (!TextUtils.isEmpty(updateContent)) {
            tvUpdateInfo.setText(updateContent);
        }

        dialog.show();
    }


    /**
     * 底部弹出已安装地图应用的选择框，点击后打开对应地图应用并回调结果
     */
    public static void showMapSelectionDialog(Activity activity,
                                              String[] mapAppNames,
                                              String[] mapAppPackages,
                                              String[] mapAppUris,
                                              boolean[] mapAppInstalled,
                                              CallBackFunction callBackFunction) {


        // 1. 计算可用项数量
        int availableCount = 0;
        // mapAppNames, mapAppPackages, mapAppUris and mapAppInstalled are parallel arrays indexed
        // together, and mapAppInstalled must be at least as long as mapAppNames. With no installed
        // entry, the method shows a toast and returns without calling callBackFunction.
        for (boolean b : mapAppInstalled) {
            if (b) availableCount++;
        }
        if (availableCount == 0) {
            ToastUtils.showToast(activity, "未安装可用的地图应用");
            return;
        }

        // 2. 创建 Dialog
        Dialog dialog = new Dialog(activity);

        // 3. 构建全局布局
        LinearLayout rootLayout = new LinearLayout(activity);
        // The local Dialog shadows the static field, so the map sheet is never stored there; its
        // rows and cancel button close the instance they captured.
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        // 圆角背景：左上、右上圆角
        GradientDrawable bgDrawable = new GradientDrawable();
        float radius = DensityUtil.dip2px(activity, 24);
        bgDrawable.setColor(Color.WHITE);
        // GradientDrawable takes eight values, an x/y pair per corner in the order top-left,
        // top-right, bottom-right, bottom-left. Only the first four carry the radius, so only the
        // top corners are rounded.
        bgDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        rootLayout.setBackground(bgDrawable);

        // 4. 标题 "请选择地图"
        TextView titleTv = mapDialogText(activity, "请选择地图", 18, Color.GRAY);
        titleTv.setGravity(Gravity.CENTER);
        rootLayout.addView(titleTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 58))
        );

        // 5. 已安装的地图应用列表，项之间加分隔线
        for (int i = 0; i < mapAppNames.length; i++) {
            // Skips uninstalled entries but keeps i as the original index, so the row's listener
            // addresses the matching URI, package and name.
            if (!mapAppInstalled[i]) continue;

            TextView item = mapDialogText(activity, mapAppNames[i], 18, Color.DKGRAY);
            item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_icon, 0);
            item.setGravity(Gravity.CENTER_VERTICAL );
            item.setPadding(DensityUtil.dip2px(activity, 40),
                    0,
                    DensityUtil.dip2px(activity, 24),
                    0);
            final int index = i;
            item.setOnClickListener(new MapAppClickListener(
                    mapAppUris,
                    index,
                    mapAppPackages,
                    activity,
                    mapAppNames,
                    callBackFunction,
                    dialog
            ));

            rootLayout.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 64))
            );

            // The post-decrement puts a divider after every installed row except the last. With 3
            // installed, the checks see 3 and 2 (a divider each), then 1 (none).
            if (availableCount-- > 1) {
                View line = new View(activity);
                line.setBackgroundColor(0xFFEFEFEF);
                rootLayout.addView(line, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }

        // 6. 取消按钮上方的灰色分隔区
        View gap = new View(activity);
        gap.setBackgroundColor(0xFFF5F5F5);
        rootLayout.addView(gap, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 10)));

        // 7. 取消按钮 (独立一块)
        TextView cancelTv = mapDialogText(activity, "取消", 20, Color.BLACK);
        cancelTv.setGravity(Gravity.CENTER);
        // Cancel only closes the sheet. callBackFunction is not invoked on this path, nor when the
        // sheet is dismissed by back or by an outside tap, since no cancel listener is set.
        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        rootLayout.addView(cancelTv, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(activity, 68))
        );

        dialog.setContentView(rootLayout);

        // 8. 配置 Window 样式
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            // The transparent window background lets rootLayout's rounded top corners show instead
            // of the dialog's default frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setDimAmount(0.7f); // 遮罩透明度 70%
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setGravity(Gravity.BOTTOM);    // 紧贴底部
        }

        dialog.show();

        // 9. 全屏宽
        if (window != null) {
            // Applied after show(): the sheet spans the full screen width, and its height follows
            // its rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * setTextSize reads the value as sp. Padding, gravity and click handling are left to the
     * callers.
     */
    private static TextView mapDialogText(Context context, String text, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(color);
        return textView;
    }

    /**
     * Opens entry index of the parallel arrays with an ACTION_VIEW intent limited to its package.
     * Any exception is caught, for example when no activity in that package handles the URI, and
     * becomes status 500 with a message naming the app. Success gives status 0 and message ok.
     */
    public static void launchMapApp(String[] mapAppUris,
                                    int index,
                                    String[] mapAppPackages,
                                    Activity activity,
                                    String[] mapAppNames,
                                    CallBackFunction callBackFunction,
                                    Dialog dialog,
                                    View v) {
        // 通用回调 JSON 构造器
        JsonObjectBuilder builder = new JsonObjectBuilder();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(mapAppUris[index]));
            intent.setPackage(mapAppPackages[index]);
            activity.startActivity(intent);
            builder.append("status", Integer.valueOf(0));
            builder.append("message", "ok");
        } catch (Exception e) {
            builder.append("status", Integer.valueOf(500));
            builder.append("message", "打开" + mapAppNames[index] + "失败");
        }
        // The callback runs on both outcomes and before the dismissal, and the click is reported
        // to analytics last.
        callBackFunction.onCallBack(builder.toString());
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
