/*
 * Builds full OKMA endpoint URLs by joining a server domain with one of three fixed paths under
 * v1/api/okmasdk. A scheme is added only when the domain lacks one, and it comes from a static
 * flag that starts false, so setUseHttps must run before building URLs for it to take effect.
 */
package com.android.sip.sdk.net;

/**
 * OKMA API 路径常量。
 * 传入的地址不带协议前缀时，按 {@link #setUseHttps(boolean)} 的设置补上 http:// 或 https://。
 */
public final class ApiConstants {

    private ApiConstants() {
    }

    public static final String HTTPS_PREFIX = "https://";
    public static final String HTTP_PREFIX = "http://";

    private static boolean useHttps;

    public static final String API_PREFIX = "v1/api/okmasdk";
    public static final String LOGIN_PATH = "/" + API_PREFIX + "/login";
    public static final String CRASH_REPORT_PATH = "/" + API_PREFIX + "/crash/report";
    public static final String UPLOAD_LOG_PATH = "/" + API_PREFIX + "/log/upload";

    /**
     * 获取登录接口完整 URL
     *
     * @param domain 域名，如 "api.example"
     */
    public static String buildLoginUrl(String domain) {
        return buildUrl(domain, LOGIN_PATH);
    }

    public static String buildCrashReportUrl(String domain) {
        return buildUrl(domain, CRASH_REPORT_PATH);
    }

    public static String buildUploadLogUrl(String domain) {
        return buildUrl(domain, UPLOAD_LOG_PATH);
    }

    private static String buildUrl(String domain, String path) {
        String value = domain == null ? "" : domain.trim();
        if (value.startsWith(HTTP_PREFIX) || value.startsWith(HTTPS_PREFIX)) {
            return value + path;
        }
        return getHttpPrefix() + value + path;
    }

    public static String getHttpPrefix() {
        return useHttps ? HTTPS_PREFIX : HTTP_PREFIX;
    }

    public static void setUseHttps(boolean https) {
        useHttps = https;
    }
}
