package cn.ellazo.torrenix.cstore.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.ellazo.torrenix.cstore.HomeWait;
import cn.ellazo.torrenix.cstore.R;
import cn.ellazo.torrenix.cstore.StartApp;
import cn.ellazo.torrenix.cstore.app.UserManager;
import cn.ellazo.torrenix.cstore.module.notice.NoticeActivity;
import cn.ellazo.torrenix.cstore.web.HybridWebTest;

import com.torrenix.library.http.GHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void mainScreenShowsTheHomeTabFilledFromTheBackendAndOpensNotices() {
        Activity main = StartApp.start();
        HomeWait.until(() -> StartApp.texts(main.getWindow().getDecorView()).containsAll(List.of("完成本周陈列检查", "本店销售额排名第 2 / 2", "热门应用")));
        List<String> texts = StartApp.texts(main.getWindow().getDecorView());
        // store title from the organization, performance summed from the sales rows, open tasks only, hot apps
        assertTrue(texts.contains("幸福路店"));
        assertTrue(texts.contains("销售额\n2000.00"));
        assertTrue(!texts.contains("已完成的盘点") && !texts.contains("人民路店的任务"));
        assertTrue(texts.contains("热门应用") && !texts.contains("他店应用"));
        // the organization answer is saved and every later request carries the store
        assertEquals("2001", UserManager.getInstance().getBusinessInfo().getCurStoreId());
        assertEquals("2001", GHttp.getInstance().getCommonHeaders().headersMap.get("storeId"));
        assertEquals("店长", UserManager.getInstance().getUserInfo().employeeHasRoleDTOList.get(0).roleName);

        HomeWait.tap(main.findViewById(R.id.title_notice));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aHomeAppLinkedToARelativePageLoadsItFromTheWebHost() {
        Activity main = StartApp.start();
        ArrayList<View> apps = new ArrayList<>();
        HomeWait.until(() -> {
            main.getWindow().getDecorView().findViewsWithText(apps, "学习中心", View.FIND_VIEWS_WITH_TEXT);
            return !apps.isEmpty();
        });
        HomeWait.tap(apps.get(0));
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        assertEquals(StartApp.backend().url() + "/app/Study/index", Shadows.shadowOf(HybridWebTest.pageView(shown)).getLastLoadedUrl());
    }
}
