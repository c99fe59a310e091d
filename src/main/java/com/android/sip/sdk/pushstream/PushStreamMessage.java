package com.android.sip.sdk.pushstream;

import com.google.gson.JsonObject;

/**
 * PushStream 业务消息负载。
 * <ul>
 *   <li>{@code type} —— 业务类型；</li>
 *   <li>{@code action} —— 业务 action；</li>
 *   <li>{@code body} —— Gson 解析后的消息体；</li>
 *   <li>{@code rawText} —— 原始字符串，供上层日志排障。</li>
 * </ul>
 */
public class PushStreamMessage {
    /** 业务类型。 */
    private int type;
    /** 业务 action；缺省空字符串（避免 NPE）。 */
    private String action = "";
    /** 业务 body。 */
    private JsonObject body;
    /** 原始文本。 */
    private String rawText = "";

    /**
     * Null is normalised to "" on both read and write, so action and rawText are never returned as
     * null. body may still be null, and type stays 0 if never set.
     */
    public String getAction() {
        return action == null ? "" : action;
    }

    public void setAction(String action) {
        this.action = action == null ? "" : action;
    }

    public JsonObject getBody() {
        return body;
    }

    public void setBody(JsonObject body) {
        this.body = body;
    }

    public String getRawText() {
        return rawText == null ? "" : rawText;
    }

    public void setRawText(String rawText) {
        this.rawText = rawText == null ? "" : rawText;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
