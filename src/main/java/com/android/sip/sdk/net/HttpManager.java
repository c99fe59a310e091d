/*
 * Lazily created singleton that sends GET, form, JSON and multipart POST requests through one
 * shared OkHttpClient and reports each result to an HttpCallback on the main thread. Every public
 * request method builds an okhttp Request and passes it to enqueueRequest. That method adds a
 * Bearer Authorization header when a token is set and runs the call asynchronously. It then reads
 * the body, parses it with Gson into the caller's BaseResponse subclass, and maps the outcome to a
 * code. The callback always runs later than the request method returns, and a null callback simply
 * drops the result.
 */
package com.android.sip.sdk.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.sip.sdk.log.SipLogger;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 通用 HTTP 请求工具类
 * <p>
 * 封装 okhttp3，提供 GET / POST 请求，统一解析为 {@link BaseResponse} 子类并回调到主线程。
 * <p>
 * 使用方式：
 * <pre>{@code
 *   HttpManager.getInstance().postJson(url, body, LoginResponse.class, new HttpCallback<LoginResponse>() {
 *       public void onSuccess(LoginResponse data) { ... }
 *       public void onFailure(int code, String message) { ... }
 *   });
 * }</pre>
 */
public class HttpManager {

    private static final String TAG = "HttpManager";

    /**
     * Negative codes are local outcomes chosen by this class, while non-2xx HTTP replies pass the
     * raw status (for example 404) as the failure code, so callers can tell the two apart by sign.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NETWORK_FAIL = -1;
    public static final int CODE_PARSE_FAIL = -2;
    public static final int CODE_BIZ_FAIL = -3;

    /**
     * Created once under the synchronized getInstance; the client, handler and Gson built in the
     * constructor are then shared by all requests.
     */
    private static HttpManager instance;

    private final OkHttpClient client;
    private final Handler mainHandler;
    private final Gson gson;

    /**
     * 请求令牌；非空时所有请求会自动带上 Authorization 头。
     *
     * <p>可能在不同线程读写，使用 {@code volatile} 保证可见性。</p>
     */
    private volatile String authToken = "";

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // Bound to the main looper so callbacks run on the UI thread, whichever OkHttp worker
        // thread finished the call.
        mainHandler = new Handler(Looper.getMainLooper());
        gson = new Gson();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 设置令牌（传 null 清空）。
     */
    public void setAuthToken(String token) {
        // Null becomes an empty string, so enqueueRequest's isEmpty check treats a cleared token
        // and one never set alike and adds no header. A new token applies only to requests
        // enqueued afterwards.
        this.authToken = token != null ? token : "";
    }

    /**
     * 获取当前令牌。
     */
    public String getAuthToken() {
        return authToken;
    }

    /**
     * 根据文件名后缀判定上传文件的 MediaType。
     * <p>仅 .zip 使用 {@code application/zip}；其余统一 {@code application/octet-stream}。</p>
     */
    public static MediaType mediaTypeOf(File file) {
        // Lowercased with Locale.ROOT so a name like LOGS.ZIP still matches; a null file falls
        // back to octet-stream.
        String name = file == null ? "" : file.getName().toLowerCase(java.util.Locale.ROOT);
        if (name.endsWith(".zip")) {
            return MediaType.parse("application/zip");
        }
        return MediaType.parse("application/octet-stream");
    }

    // ========== POST JSON ==========

    public <T extends BaseResponse> void postJson(String url, Object body, Class<T> clazz, HttpCallback<T> callback) {
        // Serializes the object with Gson; a null body is sent as the literal empty JSON object
        // {}.
        postJson(url, body == null ? "{}" : gson.toJson(body), clazz, callback);
    }

    /**
     * POST JSON（使用已序列化的字符串）
     */
    public <T extends BaseResponse> void postJson(String url, String jsonBody, Class<T> clazz, HttpCallback<T> callback) {
        RequestBody requestBody = RequestBody.create(
                jsonBody,
                MediaType.parse("application/json; charset=utf-8")
        );
        SipLogger.getInstance().d(TAG, "postJson url: " + url + " body: " + SipLogger.maskSensitive(jsonBody));
        Request request = new Request.Builder().url(url).post(requestBody).build();
        enqueueRequest(request, clazz, callback);
    }

    // ========== multipart/form-data 混合上传 ==========

    /**
     * POST multipart/form-data。
     * <p>用于混合请求：普通 form 字段 + 一个或多个 File 字段；不存在的文件会被跳过。</p>
     *
     * @param url    完整接口 URL
     * @param fields 普通表单字段；可空
     * @param files  文件字段；可空
     * @param clazz  响应解析类
     * @param callback 回调
     */
    public <T extends BaseResponse> void postMultipart(String url,
                                                       Map<String, String> fields,
                                                       Map<String, File> files,
                                                       Class<T> clazz,
                                                       HttpCallback<T> callback) {
        // Parts are added in the map's iteration order, so passing a LinkedHashMap keeps field
        // order on the wire.
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (fields != null) {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                bodyBuilder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, File> e : files.entrySet()) {
                File f = e.getValue();
                // Missing files are skipped without a callback; if every file is missing, the
                // request still goes out with only the form fields.
                if (f == null || !f.exists()) continue;
                SipLogger.getInstance().i(TAG, "postMultipart url: " + url + " file: " + f.getName() + " (" + f.length() + " bytes)");
                // The part's filename is the local file name and its type comes from mediaTypeOf;
                // OkHttp reads the file when it writes the body, so it must stay in place until
                // the upload is sent.
                bodyBuilder.addFormDataPart(e.getKey(), f.getName(),
                        RequestBody.create(f, mediaTypeOf(f)));
            }
        }
        Request request = new Request.Builder().url(url).post(bodyBuilder.build()).build();
        enqueueRequest(request, clazz, callback);
    }

    // ========== POST FORM ==========

    public <T extends BaseResponse> void postForm(String url, Map<String, String> params, Class<T> clazz, HttpCallback<T> callback) {
        FormBody.Builder formBuilder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        enqueueRequest(request, clazz, callback);
    }

    // ========== GET ==========

    public <T extends BaseResponse> void get(String url, Class<T> clazz, HttpCallback<T> callback) {
        Request request = new Request.Builder().url(url).get().build();
        enqueueRequest(request, clazz, callback);
    }

    /**
     * Caps the raw body copied into the parse-failure log at 200 characters; null gives an empty
     * string.
     */
    private static String first200(String s) {
        if (s == null) return "";
        return s.length() > 200 ? s.substring(0, 200) : s;
    }

    // ========== 内部实现 ==========

    private <T extends BaseResponse> void enqueueRequest(Request request, Class<T> clazz, HttpCallback<T> callback) {
        // 自动注入 Authorization 头；authToken 为空时不加
        Request effective = request;
        // The token is read when the request is enqueued, not when OkHttp later executes it.
        if (!TextUtils.isEmpty(authToken)) {
            // header() replaces rather than appends, so an Authorization header set by the caller
            // is overridden.
            effective = request.newBuilder()
                    .header("Authorization", "Bearer " + authToken)
                    .build();
        }
        client.newCall(effective).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Start empty so the log line is still written if reading the URL throws.
                String host = "";
                String encodedPath = "";
                try {
                    host = call.request().url().host();
                    encodedPath = call.request().url().encodedPath();
                } catch (Exception ignored) {
                    // 防御：Request/URL 异常不应该阻塞错误链路
                }
                SipLogger.getInstance().e(TAG,
                        "HTTP 请求失败 host=" + host + encodedPath
                                + ", 异常类型=" + e.getClass().getSimpleName()
                                + ", 原因=" + e.getMessage());
                // The IOException message may be null, and it is passed on unchanged as the
                // failure message.
                sendFailure(callback, CODE_NETWORK_FAIL, e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // isSuccessful means a status in 200..299; any other status goes to the else
                // branch, which uses that status as the failure code.
                if (response.isSuccessful()) {
                    // The whole body is read into memory. This call has its own try, so an
                    // IOException here is reported as CODE_NETWORK_FAIL, not CODE_PARSE_FAIL.
                    String responseBody;
                    try {
                        responseBody = response.body() != null ? response.body().string() : "";
                    } catch (IOException e) {
                        response.close();
                        sendFailure(callback, CODE_NETWORK_FAIL, e.getMessage());
                        return;
                    }
                    try {
                        // Gson returns null for an empty body, which lands in the null-data branch
                        // rather than in the catch.
                        T data = gson.fromJson(responseBody, clazz);
                        if (data == null) {
                            sendFailure(callback, CODE_PARSE_FAIL, "Parsed data is null");
                        } else if (data.getCode() != CODE_SUCCESS) {
                            // 业务失败（后端返回非成功码）
                            int bizCode = data.getCode();
                            // Example: a 200 reply of {"code":1001,"res":"denied"} reports
                            // CODE_BIZ_FAIL with the message "bizCode=1001, res=denied"; the
                            // server's own code survives only inside that text.
                            String bizRes = data.getRes();
                            SipLogger.getInstance().e(TAG,
                                    "响应业务失败 host=" + call.request().url().host()
                                            + call.request().url().encodedPath()
                                            + ", httpCode=" + response.code()
                                            + ", bizCode=" + bizCode
                                            + ", res=" + SipLogger.maskSensitive(bizRes));
                            sendFailure(callback, CODE_BIZ_FAIL, "bizCode=" + bizCode + ", res=" + bizRes);
                        } else {
                            sendSuccess(callback, data);
                        }
                    } catch (Exception e) {
                        // Catches runtime errors such as malformed JSON or a type mismatch with
                        // clazz and reports them as CODE_PARSE_FAIL.
                        SipLogger.getInstance().e(TAG,
                                "响应 JSON 解析失败 host=" + call.request().url().host()
                                        + ", 异常类型=" + e.getClass().getSimpleName()
                                        + ", 原因=" + e.getMessage()
                                        + ", 原文前 200 字符=" + SipLogger.maskSensitive(first200(responseBody)));
                        sendFailure(callback, CODE_PARSE_FAIL, "Parse error: " + e.getMessage());
                    }
                } else {
                    // Example: a 500 reply calls onFailure(500, "HTTP request failed: ...") with
                    // the server's reason phrase, and the body is never read.
                    sendFailure(callback, response.code(), "HTTP request failed: " + response.message());
                }
                // Releases the connection. This runs after every branch above except a failed
                // body read, which closes the response itself.
                response.close();
            }
        });
    }

    /**
     * Posting hands the callback to the main looper so it never runs on an OkHttp thread; a null
     * callback returns before anything is posted.
     */
    private <T extends BaseResponse> void sendSuccess(HttpCallback<T> callback, T data) {
        if (callback == null) return;
        mainHandler.post(() -> callback.onSuccess(data));
    }

    /**
     * Same main-thread hand-off as sendSuccess; code and message are captured at the time of the
     * call.
     */
    private <T extends BaseResponse> void sendFailure(HttpCallback<T> callback, int code, String message) {
        if (callback == null) return;
        mainHandler.post(() -> callback.onFailure(code, message));
    }
}
