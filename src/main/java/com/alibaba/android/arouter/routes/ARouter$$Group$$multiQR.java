/*
 * Fills ARouter's route map for the "multiQR" group with the single route to the multi-code
 * scanner screen.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.main.scan.MultiScannerActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "multiQR" group.
 */
public class ARouter$$Group$$multiQR implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares "from" with an ARouter type code. The key keeps the capitals of "multiQR", while
    // the stored path is lower-case.
    atlas.put("/multiQR/index", RouteMeta.build(RouteType.ACTIVITY, MultiScannerActivity.class, "/multiqr/index", "multiQR", new java.util.HashMap<String, Integer>(){{put("from", 3); }}, -1, Integer.MIN_VALUE));
  }
}
