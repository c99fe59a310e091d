/*
 * Fills ARouter's route map for the "multi" group with the single route to the multi-scan callback
 * screen.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.main.scan.MultiScannerCallbackActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "multi" group.
 */
public class ARouter$$Group$$multi implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares no parameters; -1 is the priority and Integer.MIN_VALUE the extra value.
    atlas.put("/multi/scan", RouteMeta.build(RouteType.ACTIVITY, MultiScannerCallbackActivity.class, "/multi/scan", "multi", null, -1, Integer.MIN_VALUE));
  }
}
