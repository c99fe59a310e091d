/*
 * Tests the chronic member-search page. setUp routes to it and waits for its two service cards,
 * and find types a key into et_input and taps search. Members are looked up by phone number, by a
 * scan result fed back as an activity result, through the tag-check and disease-picker dialogs,
 * across pause and resume with and without the agreement update, and on into manual entry. Every
 * member is a row already held by the test backend. Assertions read the page's views, the
 * search_history preferences and the store's rows.
 */
package cn.ellazo.torrenix.cstore.module.chronic;

import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.click;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.started;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.text;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.toast;
import static cn.ellazo.torrenix.cstore.module.chronic.ChronicKit.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.GRouter;
import cn.ellazo.torrenix.cstore.databinding.ActivityChronicMembersearchLayoutBinding;
import cn.ellazo.torrenix.cstore.module.chronic.view.SelectModelDialog;
import cn.ellazo.torrenix.cstore.module.chronic.view.TagDialog;
import cn.ellazo.torrenix.cstore.module.main.scan.ScannerActivity;

import com.google.gson.JsonObject;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import stub.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ChronicMemberSearchTest {
    /**
     * Set in setUp. ChronicKit.controller keeps pointing at this page's controller until started()
     * runs again, and the resume tests rely on that.
     */
    private Activity search;

    @org.junit.After
    public void tearDown() {
        cn.ellazo.torrenix.cstore.StartApp.settle();
    }

    @Before
    public void setUp() {
        ChronicKit.start();
        GRouter.getInstance().open("/membersearch/index");
        search = started();
        // Waiting for both cards means the page's first load has finished before any test types a
        // key.
        until("service cards load", () -> ((RecyclerView) search.findViewById(R.id.rv_chronic_basic_info)).getAdapter().getItemCount() == 2);
    }

    private void find(String key) {
        ((EditText) search.findViewById(R.id.et_input)).setText(key);
        click(search, R.id.tv_search);
    }

    @Test
    public void theMemberScanSearchesTheCodeItRead() {
        // title_notice starts the scanner for a result. The test runs ScannerActivity itself,
        // feeds it one QR code, and passes its result code and intent back to the page as the
        // system would.
        click(search, R.id.title_notice);
        Intent scan = Shadows.shadowOf(search).getNextStartedActivityForResult().intent;
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        scanner.onResult(new HmsScan[]{new HmsScan("13900000011", HmsScanBase.QRCODE_SCAN_TYPE, "13900000011", 0, null, null, null)});
        Shadows.shadowOf(search).receiveResult(scan, Shadows.shadowOf(scanner).getResultCode(), Shadows.shadowOf(scanner).getResultIntent());
        until("member shows", () -> text(search, R.id.tv_name).equals("李秀兰"));
    }

    @Test
    public void findsAHeldMemberAndNotAnUnknownOne() {
        find("13900000011");
        until("member shows", () -> text(search, R.id.tv_name).equals("李秀兰"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.item_membersearch).getVisibility());
        // Sex and age come from the held row, joined by two spaces, and gv_bg lists three entries
        // for this member.
        assertEquals("女  62岁", text(search, R.id.tv_sex_age));
        assertEquals(3, ((GridView) search.findViewById(R.id.gv_bg)).getAdapter().getCount());
        // The committed view binding reads the same layout.
        View root = ((android.view.ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(search.findViewById(R.id.et_input), ActivityChronicMembersearchLayoutBinding.bind(root).etInput);

        find("13999999999");
        until("no member", () -> search.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, search.findViewById(R.id.item_membersearch).getVisibility());
        // History keeps the newest search first. The unmatched number heads the list, so it is
        // stored even though no member was found.
        String history = search.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("chronic_search_history", "");
        assertEquals("[\"13999999999\",\"13900000011\"]", history);
    }

    @Test
    public void tagCheckOpensTheDiseasePickerWhichNeedsAChoice() {
        // This member's search raises the tag check, and 去完善 moves on to the disease picker.
        find("13900000013");
        until("tag check asks", () -> ShadowDialog.getLatestDialog() instanceof TagDialog);
        clickText(ShadowDialog.getLatestDialog(), "去完善");
        until("picker shows", () -> ShadowDialog.getLatestDialog() instanceof SelectModelDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Starting with no row chosen is refused with a toast, and the picker stays open.
        picker.findViewById(R.id.dialog_selcet_begin).performClick();
        assertEquals("请选择一个内容", toast());
        ShadowLooper.idleMainLooper();

        ListView rows = picker.findViewById(R.id.dialog_selcetlistview);
        // Row 1 leads to the 糖尿病 editor, whose loaded template includes a dmYear cell.
        rows.performItemClick(null, 1, 1);
        picker.findViewById(R.id.dialog_selcet_begin).performClick();
        Activity edit = started();
        assertEquals("糖尿病", text(edit, R.id.index_app_name));
        until("the disease's template loads", () -> ChronicKit.cell(edit, "dmYear") != null);
    }

    @Test
    public void backFromTheAgreementUpdateReloadsTheMember() {
        find("13900000012");
        until("member shows", () -> text(search, R.id.tv_name).equals("张建国"));
        assertEquals(View.VISIBLE, search.findViewById(R.id.updateAgreementShadow).getVisibility());
        search.findViewById(R.id.updateAgreementShadow).performClick();
        JsonObject patient = StartApp.backend().store.first("chronicPatients", row -> Store.text(row, "id").equals("502"));
        // The held row for 502 is flagged in place while the update screen is open. The finally
        // block restores 0 so other tests see the original row.
        patient.addProperty("renewAgreementFlag", 1);
        try {
            // No started() ran after the tap, so controller is still the search page. Resuming it
            // reloads the typed member, and with the flag set the shadow hides.
            ChronicKit.controller.pause().resume();
            assertEquals("13900000012", ((EditText) search.findViewById(R.id.et_input)).getText().toString());
            until("reloaded without the shadow", () -> search.findViewById(R.id.updateAgreementShadow).getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, search.findViewById(R.id.item_membersearch).getVisibility());
        } finally {
            patient.addProperty("renewAgreementFlag", 0);
        }
    }

    @Test
    public void resumeWithoutTheAgreementUpdateHidesTheShadowOfTheDroppedMember() {
        find("13900000012");
        until("member shows", () -> text(search, R.id.tv_name).equals("张建国"));
        // Without the update, resuming clears the search field and hides the shadow, dropping the
        // member.
        ChronicKit.controller.pause().resume();
        assertEquals("", ((EditText) search.findViewById(R.id.et_input)).getText().toString());
        assertEquals(View.GONE, search.findViewById(R.id.updateAgreementShadow).getVisibility());
    }

    @Test
    public void testTypesLeadToManualEntryForTheMember() {
        find("13900000014");
        until("member shows", () -> text(search, R.id.tv_name).equals("赵磊"));
        // ll_bg_input opens the test-type list, and choosing 血糖录入 opens manual glucose entry that
        // saves under member 504.
        click(search, R.id.ll_bg_input);
        Activity types = started();
        ChronicEntryTest.clickText(types.getWindow().getDecorView(), "血糖录入");
        Activity input = started();
        assertEquals("实时血糖数据录入", text(input, R.id.index_app_name));
        until("form loads", () -> ChronicKit.cell(input, "bloodGlucose") != null);
        ((EditText) ChronicKit.cell(input, "bloodGlucose")).setText("8.3");
        click(input, R.id.tv_title_right);
        until("saved for the member", () -> StartApp.backend().store.first("chronicDetections", row -> Store.text(row, "patientId").equals("504")
                && "8.3".equals(Store.text(row.getAsJsonObject("values"), "bloodGlucose"))) != null);
    }

    /**
     * Works like ChronicEntryTest.clickText, but searches from a dialog's window rather than a
     * screen.
     */
    private static void clickText(Dialog dialog, String label) {
        ArrayList<View> found = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(label, !found.isEmpty());
        found.get(0).performClick();
    }
}
