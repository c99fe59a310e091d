package cn.ellazo.torrenix.cstore.module.memberdev.bean;

import java.io.Serializable;

/**
 * Employee details; holds the organization-and-title entries of the account response.
 */
public class StaffInfoBean implements Serializable {

    public static class EmployeeOrgAndTitleVOSBean implements Serializable {
        public String orgName;
        public String title;
    }
}
