/*
 * Fills ARouter's route map for the "noticelist" group with the single route to the notice screen.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.notice.NoticeActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "noticelist" group.
 */
public class ARouter$$Group$$noticelist implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares no parameters; -1 is the priority and Integer.MIN_VALUE the extra value.
    atlas.put("/noticelist/home", RouteMeta.build(RouteType.ACTIVITY, NoticeActivity.class, "/noticelist/home", "noticelist", null, -1, Integer.MIN_VALUE));
  }
}
