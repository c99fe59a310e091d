/*
 * Holds the description of one measuring device as a mutable bean: product code, display name,
 * protocol code, Bluetooth name prefix, MAC, machine code, serial number, image URL, an attached
 * object of any type and a flag for custom raw-data processing. Every field is set and read
 * through plain accessors with no validation and no shared state. The class also gives a short and
 * a full text form of the device. The string constants list the product codes the class knows
 * about.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.utils.JsonInterface;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备信息及预置的设备productCode
 */
public class SNDevice implements Serializable , JsonInterface {
    /**
     * Each constant is a productCode value; as plain Strings they compare by exact, case-sensitive
     * text, so "AET_exergen_ble" and "AET_exergen_ble_new" are two distinct codes.
     */
    public static final String DEVICE_AET_EXERGEN_BLE_NEW= "AET_exergen_ble_new";
    public static final String DEVICE_TRUE_METRIX_AIR_BLE= "true_metrix_air_ble";
    public static final String DEVICE_JIN_WEN_AIR_BLE= "jin_wen_air_ble";
    public static final String DEVICE_GOLD_AQ_AIR_BLE= "gold_aq_air_ble";
    public static final String DEVICE_GOLD_AQ_BLE= "gold_aq_ble";
    public static final String DEVICE_SINO_BODY_SCALE_BLE= "sino_body_scale_ble";
    public static final String DEVICE_SINO_STANDARD_BLE_01= "sino_standard_ble_01";
    public static final String DEVICE_AET_EXERGEN_BLE = "AET_exergen_ble";
    public static final String DEVICE_PCH_50_BLE = "pch_50_ble";
    public static final String DEVICE_PCH_100_BLE = "pch_100_ble";
    public static final String DEVICE_EA_KA_BLE = "ea_ka_ble";
    public static final String DEVICE_SLX_120_BLE = "slx_120_ble";
    public static final String DEVICE_UG_11_BLE = "ug_11_ble";
    public static final String DEVICE_ONE_TEST_BPG_BLE = "one_test_BPG_ble";
    public static final String DEVICE_ONE_TEST_MULTI_BLE = "one_test_multi_ble";
    public static final String DEVICE_BP_S21= "S21_test_BPG_ble";
    public static final String DEVICE_WL_BLE= "wl_one_general_ble";
    public static final String DEVICE_CARDIO_CHEK_BLE= "Cardio_Chek_ble";
    public static final String DEVICE_CMS5D_OXIMETER_BLE= "CMS50D_oximeter_ble";
    public static final String DEVICE_AQ_AIR_BLE= "safe_aq_air_ble";
    public static final String DEVICE_ICARE_BLE= "icare_ble";
    public static final String DEVICE_ENCRYPTION_BLE= "encryption_ble";
    /** Classic Bluetooth (serial port) devices. */
    public static final String DEVICE_PCH_BLUETOOTH= "pch_bluetooth";
    public static final String DEVICE_FER_BLUETOOTH= "fer_bluetooth";

    /**
     * With SOURCE retention and no members, this marker is not kept at runtime, so it documents
     * which strings are meant for productCode but enforces nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SNDeviceEnum {}

    /**
     * 设备的productCode，取值见上方常量
     */
    private String productCode;

    /**
     * 设备名称
     */
    private String name = "";

    /**
     * 通信协议
     */
    private String dataProtocolCode;

    /**
     * 设备名称的前缀
     */
    private String bleNamePrefix;

    /**
     * 设备相关的对象
     */
    private Object objectClass;

    private String mac;// 设备Mac
    private String machineCode;// 设备machineCode
    private String sn;// 设备的sn

    private String imageUrl;
    //是否自定义处理原始数据
    private boolean isOpenProcessData;

    public String getBleNamePrefix() {
        return bleNamePrefix;
    }

    public String getDataProtocolCode() {
        return dataProtocolCode;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMac() {
        return mac;
    }

    public String getMachineCode() {
        return machineCode;
    }

    public String getName() {
        return name;
    }

    /**
     * Typed as Object, so callers must cast; for Java serialization of the device to succeed,
     * whatever is stored here must itself be Serializable or null.
     */
    public Object getObjectClass() {
        return objectClass;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getSn() {
        return sn;
    }

    /**
     * Returns false unless setOpenProcessData(true) has been called, since a boolean field starts
     * false.
     */
    public boolean isOpenProcessData() {
        return isOpenProcessData;
    }

    public void setBleNamePrefix(String bleNamePrefix) {
        this.bleNamePrefix = bleNamePrefix;
    }

    public void setDataProtocolCode(String dataProtocolCode) {
        this.dataProtocolCode = dataProtocolCode;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMachineCode(String machineCode) {
        this.machineCode = machineCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjectClass(Object objectClass) {
        this.objectClass = objectClass;
    }

    public void setOpenProcessData(boolean openProcessData) {
        isOpenProcessData = openProcessData;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    /**
     * Builds a short label of name, mac and productCode separated by full-width commas. Because
     * name starts as an empty string, a fresh device with only mac "AA" set gives " {，AA，null }",
     * while an unset mac or productCode prints as null.
     */
    public String toSimpleString() {
        StringBuilder sb = new StringBuilder();
        return sb.append(" {").append(name).append("，")
                .append(mac).append("，")
                .append(productCode).append(" }")
                .toString();
    }

    /**
     * Lists every field except objectClass; the boolean is quoted like the strings, e.g.
     * isOpenProcessData='false'.
     */
    @Override
    public String toString() {
        return "SNDevice{" +
                "productCode='" + productCode + '\'' +
                ", name='" + name + '\'' +
                ", dataProtocolCode='" + dataProtocolCode + '\'' +
                ", bleNamePrefix='" + bleNamePrefix + '\'' +
                ", mac='" + mac + '\'' +
                ", machineCode='" + machineCode + '\'' +
                ", sn='" + sn + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isOpenProcessData='" + isOpenProcessData + '\'' +
                '}';
    }
}
