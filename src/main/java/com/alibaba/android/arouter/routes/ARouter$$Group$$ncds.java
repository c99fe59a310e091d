/*
 * Fills ARouter's route map for the "ncds" group with ten activity routes to the chronic-care
 * screens: device intros, device lists, Bluetooth and manual input, history, trend, info editing
 * and test type. Each entry pairs a map key with the same path in lower case, the group name, an
 * optional map of parameter names to ARouter type codes for injection, priority -1 and extra value
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicBluetoothInputActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicDevicesActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicHbA1cIntroActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicHealthTrendActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicHistoryDataActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicInfoEditActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicInput1Activity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.ChronicTestTypeActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.DortanoBluetoothInputActivity;
import cn.ellazo.torrenix.cstore.module.chronic.activity.DortanoIntroActivity;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * Registers every route in the "ncds" group (the chronic-care screens), in the style of
 * ARouter$$Group$$hybrid.
 */
public class ARouter$$Group$$ncds implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This key leads to the HbA1c intro screen, with "deviceType" declared for injection.
    atlas.put("/ncds/bluetoothdeviceintroduce", RouteMeta.build(RouteType.ACTIVITY, ChronicHbA1cIntroActivity.class, "/ncds/bluetoothdeviceintroduce", "ncds", new java.util.HashMap<String, Integer>(){{put("deviceType", 3); }}, -1, Integer.MIN_VALUE));
    // Bluetooth input takes "testType".
    atlas.put("/ncds/bluetoothinput", RouteMeta.build(RouteType.ACTIVITY, ChronicBluetoothInputActivity.class, "/ncds/bluetoothinput", "ncds", new java.util.HashMap<String, Integer>(){{put("testType", 3); }}, -1, Integer.MIN_VALUE));
    // The only route here with three declared parameters: "fromBluetooth", "testType" and "from".
    // The first has a different type code from the other two.
    atlas.put("/ncds/bpinput", RouteMeta.build(RouteType.ACTIVITY, ChronicInput1Activity.class, "/ncds/bpinput", "ncds", new java.util.HashMap<String, Integer>(){{put("fromBluetooth", 0); put("testType", 3); put("from", 0); }}, -1, Integer.MIN_VALUE));
    // Device list; it declares "deviceType" like the two intro routes.
    atlas.put("/ncds/devices", RouteMeta.build(RouteType.ACTIVITY, ChronicDevicesActivity.class, "/ncds/devices", "ncds", new java.util.HashMap<String, Integer>(){{put("deviceType", 3); }}, -1, Integer.MIN_VALUE));
    // The key is spelled "healthTread" with a capital T, and the stored path is lower-case;
    // lookups must use the key exactly.
    atlas.put("/ncds/healthTread", RouteMeta.build(RouteType.ACTIVITY, ChronicHealthTrendActivity.class, "/ncds/healthtread", "ncds", null, -1, Integer.MIN_VALUE));
    // History takes "type" and "from", with different type codes.
    atlas.put("/ncds/history", RouteMeta.build(RouteType.ACTIVITY, ChronicHistoryDataActivity.class, "/ncds/history", "ncds", new java.util.HashMap<String, Integer>(){{put("type", 3); put("from", 0); }}, -1, Integer.MIN_VALUE));
    atlas.put("/ncds/infoedit", RouteMeta.build(RouteType.ACTIVITY, ChronicInfoEditActivity.class, "/ncds/infoedit", "ncds", null, -1, Integer.MIN_VALUE));
    // The second device-intro route goes to a different screen from the HbA1c one, with the same
    // "deviceType" parameter.
    atlas.put("/ncds/sinobluetoothdevicesintroduce", RouteMeta.build(RouteType.ACTIVITY, DortanoIntroActivity.class, "/ncds/sinobluetoothdevicesintroduce", "ncds", new java.util.HashMap<String, Integer>(){{put("deviceType", 3); }}, -1, Integer.MIN_VALUE));
    atlas.put("/ncds/sinocarebluetoothinput", RouteMeta.build(RouteType.ACTIVITY, DortanoBluetoothInputActivity.class, "/ncds/sinocarebluetoothinput", "ncds", new java.util.HashMap<String, Integer>(){{put("testType", 3); }}, -1, Integer.MIN_VALUE));
    // Takes no declared parameters, like the trend and info-edit routes.
    atlas.put("/ncds/testtype", RouteMeta.build(RouteType.ACTIVITY, ChronicTestTypeActivity.class, "/ncds/testtype", "ncds", null, -1, Integer.MIN_VALUE));
  }
}
