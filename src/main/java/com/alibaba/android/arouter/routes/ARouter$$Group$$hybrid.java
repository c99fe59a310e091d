/*
 * Registers the eight web-page screens of the hybrid route group by filling a caller-supplied map
 * that links each route path to its route metadata. Every entry names an activity class, the group
 * name and a lowercased copy of its path, with no parameter types, priority -1 and extra value
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.base.AiTrainingWebActivity;
import cn.ellazo.torrenix.cstore.base.NativeWebActivity;
import cn.ellazo.torrenix.cstore.module.app.LandFullScreenWebViewActivity;
import cn.ellazo.torrenix.cstore.module.app.NativeFullScreenWebViewActivity;
import cn.ellazo.torrenix.cstore.module.main.NativeHybirdWebActivity;
import cn.ellazo.torrenix.cstore.module.main.WebActivity;
import cn.ellazo.torrenix.cstore.module.web.OAWebActivity;
import cn.ellazo.torrenix.cstore.module.web.VerifyWebActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

public class ARouter$$Group$$hybrid implements IRouteGroup {
  /**
   * Adds the entries to atlas in place and returns nothing. Map.put replaces any entry already
   * stored under the same key, so a second call leaves the same eight entries.
   */
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map key keeps its mixed case while the stored path is lowercased, so key
    // /hybrid/FullScreenWeb stores /hybrid/fullscreenweb.
    atlas.put("/hybrid/FullScreenWeb", RouteMeta.build(RouteType.ACTIVITY, NativeFullScreenWebViewActivity.class, "/hybrid/fullscreenweb", "hybrid", null, -1, Integer.MIN_VALUE));
    atlas.put("/hybrid/OAIndex", RouteMeta.build(RouteType.ACTIVITY, OAWebActivity.class, "/hybrid/oaindex", "hybrid", null, -1, Integer.MIN_VALUE));
    atlas.put("/hybrid/VerifyIndex", RouteMeta.build(RouteType.ACTIVITY, VerifyWebActivity.class, "/hybrid/verifyindex", "hybrid", null, -1, Integer.MIN_VALUE));
    atlas.put("/hybrid/aiTraining", RouteMeta.build(RouteType.ACTIVITY, AiTrainingWebActivity.class, "/hybrid/aitraining", "hybrid", null, -1, Integer.MIN_VALUE));
    atlas.put("/hybrid/index", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/hybrid/index", "hybrid", null, -1, Integer.MIN_VALUE));
    // This is the only three-segment path here, yet its group string is still hybrid, which
    // matches only the first segment.
    atlas.put("/hybrid/integral/integralExchange", RouteMeta.build(RouteType.ACTIVITY, NativeWebActivity.class, "/hybrid/integral/integralexchange", "hybrid", null, -1, Integer.MIN_VALUE));
    atlas.put("/hybrid/landscapeFullScreenWeb", RouteMeta.build(RouteType.ACTIVITY, LandFullScreenWebViewActivity.class, "/hybrid/landscapefullscreenweb", "hybrid", null, -1, Integer.MIN_VALUE));
    atlas.put("/hybrid/nativeIndex", RouteMeta.build(RouteType.ACTIVITY, NativeHybirdWebActivity.class, "/hybrid/nativeindex", "hybrid", null, -1, Integer.MIN_VALUE));
  }
}
