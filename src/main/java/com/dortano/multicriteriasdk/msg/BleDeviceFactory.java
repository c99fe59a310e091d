/*
 * Chooses the protocol-specific DeviceAdapter.Factory for a device from its data protocol code,
 * and passes the centre manager and the device unchanged to the chosen vendor factory. Several
 * codes share one factory, and "wl_one_general_ble" is split further by the MAC address prefix.
 * Any code not listed ends in an EasyBleException, so callers must handle it for unsupported
 * devices.
 */
package com.dortano.multicriteriasdk.msg;

import com.dortano.multicriteriasdk.blebooth.BleCenterManager;
import com.dortano.multicriteriasdk.blebooth.DeviceAdapter;
import com.dortano.multicriteriasdk.blebooth.EasyBleException;
import com.dortano.multicriteriasdk.entity.SNDevice;
import com.dortano.multicriteriasdk.msg.ailikang.AiLiKangThermometerFactory;
import com.dortano.multicriteriasdk.msg.anwen.AnWenAirFactory;
import com.dortano.multicriteriasdk.msg.cardiocbek.CardioCbekFactory;
import com.dortano.multicriteriasdk.msg.eaka.EA12Factory;
import com.dortano.multicriteriasdk.msg.encryption.EncryptionFactory;
import com.dortano.multicriteriasdk.msg.goldaq.GoldAqFactory;
import com.dortano.multicriteriasdk.msg.goldaqair.GoldAqAirFactory;
import com.dortano.multicriteriasdk.msg.hpalc.HpalcFactory;
import com.dortano.multicriteriasdk.msg.icare.ICareFactory;
import com.dortano.multicriteriasdk.msg.lefohengqi.LeFoHengQiWeightFactory;
import com.dortano.multicriteriasdk.msg.pch.PchFactory;
import com.dortano.multicriteriasdk.msg.s21.S21Factory;
import com.dortano.multicriteriasdk.msg.spo.KangTaiSpOFactory;
import com.dortano.multicriteriasdk.msg.sxl.SlxFactory;
import com.dortano.multicriteriasdk.msg.ug_11.UG_11Factory;
import com.dortano.multicriteriasdk.msg.wlone.WlOneFactory;
import com.dortano.multicriteriasdk.msg.yukang.YuKangFactory;
import com.dortano.multicriteriasdk.msg.yukang_multi.YuKangMultiFactory;
import com.dortano.multicriteriasdk.msg.zhenrui.ZhenRuiFactory;

import java.util.Locale;

/**
 * 蓝牙设备工厂
 */
public class BleDeviceFactory {
    public static DeviceAdapter.Factory create(BleCenterManager centerManager, SNDevice device) throws EasyBleException {
        // A switch on a String dereferences it, so a null protocol code throws
        // NullPointerException instead of reaching the default case.
        switch (device.getDataProtocolCode()) {

            case "S21_test_BPG_ble":
                return S21Factory.create(centerManager, device);
            case "AET_exergen_ble":
            case "AET_exergen_ble_new":
                //AET_exergen_ble_new 与 AET_exergen_ble 协议一样
                return AiLiKangThermometerFactory.create(centerManager, device);
            case "gold_aq_ble":
                return GoldAqFactory.create(centerManager, device);
            case "one_test_BPG_ble":
                return YuKangFactory.newInstance(centerManager, device);
            case "sino_standard_ble_01":
                return HpalcFactory.create(centerManager, device);
            case "jin_wen_air_ble":
            // Both codes are served by GoldAqAirFactory, so a change there affects devices of
            // either code.
            case "gold_aq_air_ble":
                return GoldAqAirFactory.create(centerManager, device);
            case "safe_aq_air_ble":
                return AnWenAirFactory.create(centerManager, device);
            case "pch_50_ble":
            case "pch_100_ble":
                return PchFactory.create(centerManager, device);
            case "ug_11_ble":
                return UG_11Factory.create(centerManager, device);
            case "ea_ka_ble":
                return EA12Factory.create(centerManager, device);
            case "CMS50D_oximeter_ble":
                return KangTaiSpOFactory.create(centerManager, device);
            case "slx_120_ble":
                return SlxFactory.create(centerManager, device);
            case "Cardio_Chek_ble":
                return CardioCbekFactory.create(centerManager, device);
            // For this code the first two MAC characters pick the factory. Prefixes 00, 04 and 54
            // are compared as written, while C0, C4 and 5C are checked after upper-casing with
            // Locale.ROOT so lower-case MACs also match. For example, "5c:a1:..." becomes
            // "5C:A1:..." and goes to WlOneFactory, while "A4:..." matches none and falls through
            // to HpalcFactory.
            case "wl_one_general_ble":
                // 按 MAC 前缀区分使用的协议
                if (device.getMac().startsWith("00")
                        || device.getMac().toUpperCase(Locale.ROOT).startsWith("C0")
                        || device.getMac().toUpperCase(Locale.ROOT).startsWith("C4")
                        || device.getMac().startsWith("04")
                        || device.getMac().startsWith("54")
                        || device.getMac().toUpperCase(Locale.ROOT).startsWith("5C")) {
                    return WlOneFactory.create(centerManager, device);
                }
                // The fallback is the same factory that serves "sino_standard_ble_01".
                return HpalcFactory.create(centerManager, device);
            case "sino_body_scale_ble":
                return LeFoHengQiWeightFactory.create(centerManager, device);
            case "true_metrix_air_ble":
                return ZhenRuiFactory.create(centerManager, device);
            case "one_test_multi_ble":
                // This branch calls createFactory and the YuKang branch above calls newInstance,
                // while the other branches call create.
                return YuKangMultiFactory.createFactory(centerManager, device);
            case "icare_ble":
                return ICareFactory.create(centerManager, device);
            case "encryption_ble":
                return EncryptionFactory.create(centerManager, device);
            default:
                // The message joins the fixed text directly to the device name and does not
                // include the protocol code that failed to match.
                throw new EasyBleException("can't make such SNDevice" + device.getName());
        }
    }
}
