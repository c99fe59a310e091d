package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicMemberSearchActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "membersearch" group (the chronic-care screens), in the style of
 * ARouter$$Group$$hybrid.
 */
public class ARouter$$Group$$membersearch implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/membersearch/index", RouteMeta.build(RouteType.ACTIVITY, ChronicMemberSearchActivity.class, "/membersearch/index", "membersearch", null, -1, Integer.MIN_VALUE));
  }
}
