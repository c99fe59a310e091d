/*
 * Fills ARouter's route map for the "achievement" group with two activity routes, one for the
 * category screen and one for the company detail screen.
 */
package com.alibaba.android.arouter.routes;
import cn.ellazo.torrenix.cstore.module.achievement.activity.AchievementCategoryActivity;
import cn.ellazo.torrenix.cstore.module.achievement.activity.CompanyAchievementActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "achievement" group.
 */
public class ARouter$$Group$$achievement implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // No parameter-type map, so nothing is declared for injection; -1 is the priority and
    // Integer.MIN_VALUE the extra value.
    atlas.put("/achievement/category", RouteMeta.build(RouteType.ACTIVITY, AchievementCategoryActivity.class, "/achievement/category", "achievement", null, -1, Integer.MIN_VALUE));
    // Same shape as the category route and in the same group, with a different screen.
    atlas.put("/achievement/detail", RouteMeta.build(RouteType.ACTIVITY, CompanyAchievementActivity.class, "/achievement/detail", "achievement", null, -1, Integer.MIN_VALUE));
  }
}
