/*
 * Base class holding agency and person details as protected Strings with no accessors, so only
 * subclasses and code in the same package can set or read them.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.utils.JsonInterface;
import com.dortano.multicriteriasdk.utils.NoProguard;

public class ResultAgencyInfo implements JsonInterface, NoProguard {
    // 检测者电话
    protected String surveyorPhone;

    // 检测人员名称
    protected String name;

    // 检测人员性别
    protected String sex;

    // 检测人员出生日期
    protected String birthday;

    //检测机构名称
    protected String detectOrgName;

    //机构营业执照号
    protected String detectOrgBusLicense;

    //手机号
    protected String phone;
}
