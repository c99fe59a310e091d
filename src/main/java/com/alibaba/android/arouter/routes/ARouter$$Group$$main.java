/*
 * Fills ARouter's route map for the "main" group with two routes, one to the native ad screen and
 * one to the web ad screen.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.app.MainAdActivity;
import cn.ellazo.torrenix.cstore.module.app.MainWebAdActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "main" group.
 */
public class ARouter$$Group$$main implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/main/ad", RouteMeta.build(RouteType.ACTIVITY, MainAdActivity.class, "/main/ad", "main", null, -1, Integer.MIN_VALUE));
    // The key "/main/adWeb" has a capital W while the stored path is all lower-case; callers look
    // routes up by the key.
    atlas.put("/main/adWeb", RouteMeta.build(RouteType.ACTIVITY, MainWebAdActivity.class, "/main/adweb", "main", null, -1, Integer.MIN_VALUE));
  }
}
