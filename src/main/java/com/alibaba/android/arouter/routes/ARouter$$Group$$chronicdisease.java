/*
 * Fills ARouter's route map for the "chronicdisease" group with the single route to the
 * step-by-step health file screen.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicStepsInfoActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "chronicdisease" group (the chronic-care screens), in the style of
 * ARouter$$Group$$hybrid.
 */
public class ARouter$$Group$$chronicdisease implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Declares "tempType" with an ARouter type code so the screen can receive it by injection; -1
    // is the priority and Integer.MIN_VALUE the extra value.
    atlas.put("/chronicdisease/healthfileeditor", RouteMeta.build(RouteType.ACTIVITY, ChronicStepsInfoActivity.class, "/chronicdisease/healthfileeditor", "chronicdisease", new java.util.HashMap<String, Integer>(){{put("tempType", 3); }}, -1, Integer.MIN_VALUE));
  }
}
