package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The route groups of this app, one ARouter$$Group$$<group> class each, written in the style of
 * ARouter's generated roots (GRouter.init hands this class to ARouter). A group enters here when
 * the screens it names are in the build.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("achievement", ARouter$$Group$$achievement.class);
    routes.put("chart", ARouter$$Group$$chart.class);
    routes.put("storeManager", ARouter$$Group$$storeManager.class);
    routes.put("employee", ARouter$$Group$$employee.class);
    routes.put("hybrid", ARouter$$Group$$hybrid.class);
    routes.put("noticelist", ARouter$$Group$$noticelist.class);
    routes.put("multi", ARouter$$Group$$multi.class);
    routes.put("multiQR", ARouter$$Group$$multiQR.class);
    routes.put("QR", ARouter$$Group$$QR.class);
    routes.put("main", ARouter$$Group$$main.class);
    routes.put("react", ARouter$$Group$$react.class);
    routes.put("chronicdisease", ARouter$$Group$$chronicdisease.class);
    routes.put("ncds", ARouter$$Group$$ncds.class);
    routes.put("membersearch", ARouter$$Group$$membersearch.class);
  }
}
