/*
 * Fills ARouter's route map for the "react" group with the one route, to the React Native host
 * activity.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.torrenix.react.ReactNativeActivity;

import java.util.Map;

/**
 * Registers every route in the "react" group.
 */
public class ARouter$$Group$$react implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares no parameters, so no extras are injected through ARouter.
    atlas.put("/react/index", RouteMeta.build(RouteType.ACTIVITY, ReactNativeActivity.class, "/react/index", "react", null, -1, Integer.MIN_VALUE));
  }
}
