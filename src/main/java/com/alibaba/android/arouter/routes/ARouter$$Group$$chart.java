/*
 * Fills ARouter's route map for the "chart" group with the one route to the landscape chart
 * screen.
 */
package com.alibaba.android.arouter.routes;
import cn.ellazo.torrenix.cstore.module.achievement.activity.AchievementLandChartNewActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "chart" group.
 */
public class ARouter$$Group$$chart implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares "pageType" with an ARouter type code for injection; -1 is the priority and
    // Integer.MIN_VALUE the extra value.
    atlas.put("/chart/common", RouteMeta.build(RouteType.ACTIVITY, AchievementLandChartNewActivity.class, "/chart/common", "chart", new java.util.HashMap<String, Integer>(){{put("pageType", 3); }}, -1, Integer.MIN_VALUE));
  }
}
