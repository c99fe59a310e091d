/*
 * Fills ARouter's route map for the "storeManager" group with the one route to the store manager
 * home screen.
 */
package com.alibaba.android.arouter.routes;
import cn.ellazo.torrenix.cstore.module.dianzhang.activtiy.StoreManagerMainActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "storeManager" group.
 */
public class ARouter$$Group$$storeManager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares "isShow" with its ARouter type code. The key keeps the capital M of "storeManager",
    // while the stored path is lower-case.
    atlas.put("/storeManager/index", RouteMeta.build(RouteType.ACTIVITY, StoreManagerMainActivity.class, "/storemanager/index", "storeManager", new java.util.HashMap<String, Integer>(){{put("isShow", 0); }}, -1, Integer.MIN_VALUE));
  }
}
