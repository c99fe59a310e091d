/*
 * Fills ARouter's route map for the "employee" group with the single route to the HR screen.
 */
package com.alibaba.android.arouter.routes;
import cn.ellazo.torrenix.cstore.module.employee.activity.EmployeeHrActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "employee" group.
 */
public class ARouter$$Group$$employee implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Takes no declared parameters; -1 is the priority and Integer.MIN_VALUE the extra value.
    atlas.put("/employee/hr", RouteMeta.build(RouteType.ACTIVITY, EmployeeHrActivity.class, "/employee/hr", "employee", null, -1, Integer.MIN_VALUE));
  }
}
