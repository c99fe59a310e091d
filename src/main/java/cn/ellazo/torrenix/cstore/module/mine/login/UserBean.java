/*
 * Holds the signed-in employee's fields as public data with no logic. Its role list and
 * org-and-title list reuse item types from the account bean and the staff bean.
 */
package cn.ellazo.torrenix.cstore.module.mine.login;

import java.io.Serializable;
import java.util.List;

import cn.ellazo.torrenix.cstore.module.memberdev.bean.StaffInfoBean;
import cn.ellazo.torrenix.cstore.module.mine.AccountInfoRes;

/**
 * The signed-in employee as the sign-in and the account request fill it.
 */
public class UserBean implements Serializable {
    /**
     * Only the field is shown here; nothing in this class reads or sets it.
     */
    public boolean isLogin;
    public String userId;
    public String name;
    public String phone;
    public String businessId;
    public String empCode;
    public String erpCode;
    public String address;
    public String headurl;
    public String qcodeUrl;
    public boolean openDiscount;
    public boolean newPromotionFlag;
    public List<AccountInfoRes.EmployeeHasRoleDTOList> employeeHasRoleDTOList;
    public List<StaffInfoBean.EmployeeOrgAndTitleVOSBean> employeeOrgAndTitleVOS;
}
