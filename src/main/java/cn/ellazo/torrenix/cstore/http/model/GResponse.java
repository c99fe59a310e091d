package cn.ellazo.torrenix.cstore.http.model;

import java.io.Serializable;

/**
 * The backend's answer envelope: code 200 means success, msg says why not, data is the payload.
 */
public class GResponse<T> implements Serializable {
    public static final int CODE_OK = 200;
    public int code;
    public String msg;
    public T data;

    public boolean isOk() {
        return code == CODE_OK;
    }
}
