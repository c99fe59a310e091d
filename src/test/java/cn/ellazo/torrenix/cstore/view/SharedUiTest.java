/*
 * Exercises shared UI pieces inside one FragmentActivity per test instance: the quick adapter's
 * empty view and item click, the permission helper's split callbacks when only part of a request
 * is granted, and the sweet alert dialog's button wiring and hidden parts. Each test drives its
 * widget by hand. It measures and lays out the list itself, answers the permission request itself
 * and clicks views directly, then compares the recorded callbacks with the expected lists.
 */
package cn.ellazo.torrenix.cstore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.plugin.permissions.EsayPermissions;
import cn.ellazo.torrenix.cstore.plugin.permissions.OnPermission;
import cn.ellazo.torrenix.cstore.view.widget.SweetAlertDialog;

import com.torrenix.library.adapter.base.BaseQuickAdapter;
import com.torrenix.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SharedUiTest {

    /**
     * JUnit 4 creates a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void adapterShowsEmptyViewThenReportsTappedRowPosition() {
        // Rows are inflated from the dialog layout, and convert writes each item into that
        // layout's tv_sweet_message.
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.dialog_sweet_alert) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_sweet_message, item);
            }
        };
        adapter.setEmptyView(new TextView(activity));
        // With no data and an empty view set, the count is 1: the single empty-view row.
        assertEquals(1, adapter.getItemCount());

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // Setting three items replaces the empty view, so the count becomes 3.
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        // Measuring and laying out at 480 by 800 makes the list create its child views. Without
        // this, getChildAt(2) would find no row to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(3, adapter.getItemCount());

        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((a, view, position) -> clicked.add(a.getItem(position)));
        // The third child is position 2, so the listener looks up and records "c".
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("c"), clicked);
        assertEquals("c", ((TextView) list.getChildAt(2).findViewById(R.id.tv_sweet_message)).getText().toString());
    }

    @Test
    public void partialGrantReportsGrantedThenDeniedForGood() {
        final List<String> calls = new ArrayList<>();
        EsayPermissions.with(activity).permission("android.permission.CAMERA", "android.permission.RECORD_AUDIO")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        calls.add("has " + granted + " " + isAll);
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean quick) {
                        calls.add("no " + denied + " " + quick);
                    }
                });
        // The helper's last request is answered by hand. CAMERA is granted both on the shadow
        // application and in the result array, and RECORD_AUDIO is denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.CAMERA");
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A partial grant gives two calls, in this order: hasPermission with only CAMERA and isAll
        // false, then noPermission with RECORD_AUDIO and quick true.
        assertEquals(Arrays.asList("has [android.permission.CAMERA] false",
                "no [android.permission.RECORD_AUDIO] true"), calls);
    }

    @Test
    public void sweetDialogButtonsCallTheirListenerAndHideWithoutText() {
        final List<Integer> which = new ArrayList<>();
        final Dialog[] got = new Dialog[1];
        // The title is hidden and no negative button is given, so both of those views are expected
        // to be GONE.
        SweetAlertDialog sweet = new SweetAlertDialog.Builder(activity).setTitleHide(true).setMessage("m")
                .setPositiveButton("ok", (dialog, w) -> {
                    got[0] = dialog;
                    which.add(w);
                }).show();
        Dialog dialog = sweet.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_sweet_negative).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_sweet_title).getVisibility());
        // The listener must receive BUTTON_POSITIVE and the very dialog that was shown.
        dialog.findViewById(R.id.btn_sweet_positive).performClick();
        assertEquals(Arrays.asList(Dialog.BUTTON_POSITIVE), which);
        assertSame(dialog, got[0]);
        // The dialog is still showing after the click, so the positive button alone does not
        // dismiss it.
        assertTrue(dialog.isShowing());
    }
}
