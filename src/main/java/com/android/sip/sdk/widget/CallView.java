/*
 * Shows a view as a full-screen overlay window through the system WindowManager, added and removed
 * on demand. The layout params are built once in the constructor and reused; each show() resizes
 * them to the real display size and pads an optional call-window child below the status bar before
 * adding the view. A content view must be set before show() or findViewById(), and cannot be
 * replaced while shown.
 */
package com.android.sip.sdk.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.android.sip.sdk.R;
import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.util.DensityUtils;

public final class CallView {

    private static final String TAG = "CallView";

    private final Context mContext;

    private final WindowManager mWindowManager;

    private final WindowManager.LayoutParams mLayoutParams;

    private View mContentView;

    /**
     * Set only after addView returns without throwing; dismiss() clears it even when removal
     * throws.
     */
    private boolean mShowing = false;

    public CallView(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = createLayoutParams();
    }

    /**
     * Searches only the current content view's hierarchy; the generic return type spares callers a
     * cast.
     */
    public <T extends View> T findViewById(int id) {
        if (mContentView == null) {
            throw new IllegalStateException("Call setContentView() before findViewById()");
        }

        return mContentView.findViewById(id);
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.START | Gravity.TOP;
        // The window never takes key focus, and the layout flags let it extend under the system
        // bars.
        params.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return params;
    }

    /**
     * Runs on every show(), so a display size change between shows is picked up; it needs
     * mContentView to be set already.
     */
    private void configureWindow() {
        mContentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = mWindowManager.getDefaultDisplay();
        // Real metrics include system decoration areas, so the window covers the whole panel
        // rather than the app area.
        display.getRealMetrics(dm);
        mLayoutParams.width = dm.widthPixels;
        mLayoutParams.height = dm.heightPixels;
        View callWindow = mContentView.findViewById(R.id.cl_call_window);
        if (callWindow != null) {
            // Push the content below the status bar since the window draws behind it.
            int statusHeight = DensityUtils.getStatusBarHeight(mContext);
            // Top padding is the status bar height plus 10dp in pixels; side and bottom padding
            // are reset to zero.
            callWindow.setPadding(0, statusHeight + DensityUtils.dp2px(10.0F), 0, 0);
        }

    }


    public void setContentView(int layoutId) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // With no parent, the root's layout attributes are not applied; mLayoutParams decides the
        // window size.
        View contentView = inflater.inflate(layoutId, null, false);
        setContentView(contentView);
    }

    public void setContentView(View contentView) {
        // Swapping the view while shown would lose the reference needed to remove the attached
        // one.
        if (mShowing) {
            throw new IllegalStateException("Cannot set content view while CallView is showing");
        }

        mContentView = contentView;
    }

    public void show() {
        if (mShowing) {
            return;
        }

        if (mContentView == null) {
            throw new IllegalStateException("Call setContentView() before show()");
        }
        configureWindow();
        try {
            mWindowManager.addView(mContentView, mLayoutParams);
            mShowing = true;
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "show exc:" + e.getMessage());
        }
    }

    public void dismiss() {
        if (!mShowing) {
            return;
        }

        if (mContentView == null) {
            return;
        }

        try {
            // Detaches synchronously, so the view can be replaced or re-added straight after.
            mWindowManager.removeViewImmediate(mContentView);
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "dismiss exc:" + e.getMessage());
        } finally {
            mShowing = false;
        }
    }

    public boolean isShow() {
        return mShowing;
    }

    public WindowManager getWindowManager() {
        return mWindowManager;
    }

    /**
     * Returns the live params object; edits take effect only when passed to the WindowManager
     * again.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        return mLayoutParams;
    }
}
