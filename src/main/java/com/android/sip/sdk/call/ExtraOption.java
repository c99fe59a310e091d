/*
 * Plain holder for two optional dial parameters, userdata and cid, with no checks; both stay null
 * when the no-argument constructor is used.
 */
package com.android.sip.sdk.call;

/**
 * 拨号额外参数
 */
public class ExtraOption {

    private String userdata;
    private String cid;

    public ExtraOption() {
    }

    public String getCid() {
        return cid;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public ExtraOption(String userdata, String cid) {
        this.userdata = userdata;
        this.cid = cid;
    }
}
