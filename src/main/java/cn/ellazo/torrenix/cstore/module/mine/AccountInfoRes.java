/*
 * Holds the employee's account details as one flat bean with two lists: the employee's roles as id
 * and name pairs, and the organization-and-title entries, which reuse the bean nested in
 * StaffInfoBean.
 */
package cn.ellazo.torrenix.cstore.module.mine;

import java.io.Serializable;
import java.util.List;

import cn.ellazo.torrenix.cstore.module.memberdev.bean.StaffInfoBean;

/**
 * The employee's account details as the account request returns them.
 */
public class AccountInfoRes implements Serializable {
    public String userId;
    public String name;
    public String phone;
    public String headUrl;
    public String address;
    public String qrCodeUrl;
    public String erpCode;
    public String empCode;
    public List<EmployeeHasRoleDTOList> employeeHasRoleDTOList;
    public List<StaffInfoBean.EmployeeOrgAndTitleVOSBean> employeeOrgAndTitleVOS;

    public static class EmployeeHasRoleDTOList implements Serializable {
        public String roleId;
        public String roleName;
    }
}
