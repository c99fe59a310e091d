/*
 * Wraps the answer to a scanned-code search, which ScanPresenter builds from the response code,
 * message and data. The top level has no setters and is read through getters, while the nested
 * beans are plain fields. A hit in content carries goods fields and may carry a member in
 * memberBarCodeDTO.
 */
package cn.ellazo.torrenix.cstore.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The answer to a scanned code: the backend's code and message, the member or goods found, and
 * the member sign-in token when the code asks for one.
 */
public class MainSearchRes implements Serializable {
    private int code;
    private String message;
    private DataBean data;

    public MainSearchRes(int code, String message, DataBean data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Returns null both when data is missing and when it has no token, so callers cannot tell the
     * two cases apart.
     */
    public String getSsoAccessToken() {
        return data == null ? null : data.ssoAccessToken;
    }

    public static class DataBean implements Serializable {
        public String ssoAccessToken;
        public List<ContentBean> content;

        public List<ContentBean> getContent() {
            return content;
        }

        public static class ContentBean implements Serializable {
            public String itemId;
            public String itemName;
            public String barCode;
            public MemberBarCodeDTOBean memberBarCodeDTO;
        }

        public static class MemberBarCodeDTOBean implements Serializable {
            public static final String TAG = "MemberBarCodeDTOBean";
            public String memberId;
            public String memberName;
            public String phone;
        }
    }
}
