/*
 * Pairs each frame status code with a localized description; SnDeviceReceiver compares a detection
 * result's code with getCode() to decide whether to upload it as a measurement, as an error, or
 * not at all.
 */
package com.dortano.multicriteriasdk.enumtype;

import com.dortano.R;
import com.dortano.multicriteriasdk.MulticriteriaSDKManager;

/**
 * Each constant calls getString on MulticriteriaSDKManager.getApplication() during class
 * initialization, so DataStatus must not be touched before the manager holds its application, and
 * the descriptions keep the language that was active then.
 */
public enum DataStatus {
    //版本信息
    VERSION("01", MulticriteriaSDKManager.getApplication().getString(R.string.data_status_version)),
    //错误状态
    ERRORSTAYUS("02",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_error)),
    //实时数据
    REALTIMESTATUS("04",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_realtime)),
    //历史数据
    HISTORYSTATUS("05",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_history)),
    //订单号
    ORDERNUMBER("20",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_order_number)),
    //流程数据
    PROCESSDATA("B7",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_process_data)),
    //回顾数据
    RETROACTIVEDAA("0E",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_retroactive_data)),

    //获取时间
    GET_TIME("0C",MulticriteriaSDKManager.getApplication().getString(R.string.get_time)),

    //连接测试
    COMMUNICATION_TEST("H01",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_communication_test)),
    COMMAND_IS_NOT_SUPPORTED("00",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_command_not_supported)),
    //组合数据自定值
    TLV_DATA("11",MulticriteriaSDKManager.getApplication().getString(R.string.data_status_tlv_data)),
    ;
    /**
     * 编码
     */
    private String code;
    /**
     * 名称
     */
    private String desc;

    DataStatus(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }
    public String getDesc() {
        return desc;
    }
    /**
     * The setters change a constant shared by the whole process, so a changed code also changes
     * which incoming codes the receiver's comparisons match.
     */
    public void setCode(String code) {
        this.code = code;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }

}
