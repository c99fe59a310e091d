/*
 * Carries an access token and the person's uid, name, sex and birthday on top of whatever
 * DetectionResultInfo holds. The public constructor fetches the token from AuthUtils and hands it,
 * together with its own arguments, to the private constructor, which assigns all five fields; each
 * field can be replaced later through its setter.
 */
package com.dortano.multicriteriasdk.entity;

import com.dortano.multicriteriasdk.auth.AuthUtils;

public class ReportRequest extends DetectionResultInfo {
    private String sdkAccessToken;
    private String uid;
    private String name;
    private int sex;
    private String birthday;

    /**
     * The token value is taken once, when the object is built; a newer token reaches this request
     * only through setSdkAccessToken.
     */
    public ReportRequest(String uid, String name, int sex, String birthday) {
        this(AuthUtils.getAccessToken(), uid, name, sex, birthday);
    }

    public String getBirthday() {
        return birthday;
    }

    public String getName() {
        return name;
    }

    public String getSdkAccessToken() {
        return sdkAccessToken;
    }

    public int getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSdkAccessToken(String sdkAccessToken) {
        this.sdkAccessToken = sdkAccessToken;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    private ReportRequest(String sdkAccessToken, String uid, String name, int sex, String birthday) {
        this.sdkAccessToken = sdkAccessToken;
        this.uid = uid;
        this.name = name;
        this.sex = sex;
        this.birthday = birthday;
    }
}
