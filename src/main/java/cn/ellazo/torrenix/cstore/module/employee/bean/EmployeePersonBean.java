package cn.ellazo.torrenix.cstore.module.employee.bean;

import java.io.Serializable;
import java.util.List;

/** The employees of a store and the one shown first. */
public class EmployeePersonBean implements Serializable {

    public static class DataBean implements Serializable {
        private UserBean selectedUser;
        private List<UserBean> userList;

        public UserBean getSelectedUser() {
            return selectedUser;
        }

        public List<UserBean> getUserList() {
            return userList;
        }
    }

    public static class UserBean implements Serializable {
        private long id;
        private String name;
        private String empCode;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getEmpCode() {
            return empCode;
        }
    }
}
