/*
 * Runs HTTPS GET and POST requests on the shared ThreadPoolService executor and reports each
 * outcome through the BaseCallBack hooks, which subclasses override. Each request opens a
 * connection without a proxy, with 10-second connect and read timeouts, and reads and parses the
 * JSON body only on HTTP 200. A body whose own code field is 200 goes to onSuccess; any other body
 * code, an unparsable body, a non-200 status or an I/O failure goes to onError. Both methods
 * return at once, and the callbacks run on the executor thread, not the caller's.
 */
package com.dortano.multicriteriasdk.network;

import android.util.Log;

import com.dortano.multicriteriasdk.auth.BaseHttpResult;
import com.dortano.multicriteriasdk.auth.BaseThirdHttpResult;
import com.dortano.multicriteriasdk.utils.JsonUtils;
import com.dortano.multicriteriasdk.utils.ThreadPoolService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpClient implements BaseCallBack {
    private static final String TAG = "HttpClient";

    /**
     * Reads the stream to its end in 1 KB chunks and decodes the bytes with the platform default
     * charset; the stream is closed only when reading succeeds, and null is returned if it fails.
     */
    private String streamToString(InputStream is) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.close();
            is.close();
            return baos.toString();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Issues the GET on the executor; the cast below assumes an https URL. The body is parsed as
     * BaseThirdHttpResult and, on success, copied field by field into a BaseHttpResult, so
     * onSuccess receives the same type as for POST.
     */
    public void requestDataByGet(final String url) {
        ThreadPoolService.getExecutor().execute(() -> {
            HttpsURLConnection conn = null;
            try {
                conn = (HttpsURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
                conn.setRequestProperty("Accept-Charset", "UTF-8");
                conn.connect();
                int responseCode = conn.getResponseCode();
                String responseMessage = conn.getResponseMessage();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    String json = streamToString(in);
                    // When parsing yields null, onError receives the HTTP status (200) and its
                    // message instead.
                    BaseThirdHttpResult thirdResult = JsonUtils.fromJson(json, BaseThirdHttpResult.class);
                    if (thirdResult!=null) {
                        // The body's own code decides success regardless of the HTTP status: a 200
                        // response whose body carries code 401 calls onError(401, msg).
                        if (thirdResult.getCode() == 200) {
                            BaseHttpResult result=new BaseHttpResult();
                            result.setMsg(thirdResult.getMsg());
                            result.setCode(thirdResult.getCode());
                            result.setData(thirdResult.getData());
                            onSuccess(result);
                        } else {
                            onError(thirdResult.getCode(), thirdResult.getMsg());
                        }
                    } else {
                        // Appending "" turns a null status message into the text "null" rather
                        // than passing null.
                        onError(responseCode, responseMessage + "");
                    }
                } else {
                    onError(responseCode, responseMessage + "");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // Both exception kinds report the fixed code 10004 together with the exception
                // message.
                onError(10004, e.getMessage() + "");
            } catch (IOException e) {
                e.printStackTrace();
                onError(10004, e.getMessage() + "");
            } finally {
                // Runs on every path, including failures after openConnection, so the connection
                // is always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Same flow as the GET request, except that param is written as the request body (an empty
     * body when it is null) and the response is parsed straight into BaseHttpResult without
     * copying.
     */
    public void requestDataByPost(final String url, String param) {
        ThreadPoolService.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpsURLConnection conn = null;
                try {
                    conn = (HttpsURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/Json; charset=UTF-8");
                    conn.setRequestProperty("Accept-Charset", "UTF-8");
                    // Output has to be enabled before connect, otherwise the body cannot be
                    // written afterwards.
                    conn.setDoOutput(true);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    OutputStream os = conn.getOutputStream();
                    os.write(param == null ? ("").getBytes() : param.getBytes());
                    os.flush();
                    os.close();
                    // The status is read only after the body has been flushed and closed, which
                    // completes the request.
                    int responseCode = conn.getResponseCode();
                    String responseMessage = conn.getResponseMessage();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        String json = streamToString(in);
                        BaseHttpResult baseHttpResult = JsonUtils.fromJson(json, BaseHttpResult.class);
                        if (baseHttpResult != null) {
                            if (baseHttpResult.getCode() == 200) {
                                onSuccess(baseHttpResult);
                            } else {
                                onError(baseHttpResult.getCode(), baseHttpResult.getMsg());
                            }
                        } else {
                            // Here the message is the status text with "baseHttpResult is null"
                            // appended, e.g. "OKbaseHttpResult is null".
                            onError(responseCode, responseMessage + "baseHttpResult is null");
                        }
                    } else {
                        onError(responseCode, responseMessage + "");
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    onError(10004, e.getMessage() + "");
                } catch (IOException e) {
                    e.printStackTrace();
                    onError(10004, e.getMessage() + "");
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}
