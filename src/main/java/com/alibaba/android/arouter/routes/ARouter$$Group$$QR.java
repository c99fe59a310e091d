/*
 * Fills ARouter's route map for the "QR" group with its one route, which leads to the scanner
 * screen.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.main.scan.ScannerActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "QR" group.
 */
public class ARouter$$Group$$QR implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map gives the screen's "from" parameter an ARouter type code. -1 is the priority and
    // Integer.MIN_VALUE the extra value. The key keeps capitals, while the stored path is
    // lower-case.
    atlas.put("/QR/index", RouteMeta.build(RouteType.ACTIVITY, ScannerActivity.class, "/qr/index", "QR", new java.util.HashMap<String, Integer>(){{put("from", 3); }}, -1, Integer.MIN_VALUE));
  }
}
