/*
 * Stand-in for the measurement SDK's servers (com.dortano.multicriteriasdk.network.HttpUtils):
 * authorisation, result and error-code upload, error-code and device-list lookups and standard body
 * data. The licence server can't be had and no key is made, so authorisation is always refused; uploads and
 * lookups carry no valid token and are refused too. The SDK's fixed HTTPS hosts are pointed at this
 * backend by installing a URL handler for "https" that sends those two hosts here (the
 * "dortano.backend" system property holds the backend); every other host goes out as usual.
 */
package stub.backend;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public final class DortanoCloudApi {
    public static final List<String> HOSTS = Arrays.asList("iot.vendor.example", "tp.lefuenergy.com");
    public static final int REFUSED = 1080031008;

    private DortanoCloudApi() {
    }

    public static void register(Backend backend) {
        System.getProperties().put("dortano.backend", backend);
        installHandler();
        String base = "/api/device-access/sdk/";
        backend.route(base + "authentication", call -> refuse("应用未授权"));
        for (String p : new String[]{"upload-detect-record-v3", "upload-device-error-record-list", "get-error-lib-list",
                "get-device-list", "get-device-productinfo-list"}) {
            backend.route(base + p, call -> refuse("鉴权失败"));
        }
        backend.route("/quick-app/api/getStandardBodyData", call -> refuse("鉴权失败"));
    }

    private static Map<String, Object> refuse(String msg) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", REFUSED);
        body.put("msg", msg);
        body.put("data", null);
        return body;
    }

    private static void installHandler() {
        try {
            Redirect.plain = new URL("https://localhost/");
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new Redirect() : null);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalStateException(e);
        } catch (Error alreadySet) {
            // Set once per JVM; the address is read from the property on every connection.
        }
    }

    /** Opens the two fixed hosts on the backend over HTTP, everything else as the JDK does. */
    static final class Redirect extends URLStreamHandler {
        /** Made before the factory is set, so it keeps the JDK's own https handler. */
        static URL plain;

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            return openConnection(u, null);
        }

        @Override
        protected URLConnection openConnection(URL u, Proxy proxy) throws IOException {
            Object backend = System.getProperties().get("dortano.backend");
            if (backend != null && HOSTS.contains(u.getHost())) {
                String to;
                try { // by reflection: the backend may come from another test sandbox's class loader
                    to = (String) backend.getClass().getMethod("address").invoke(backend);
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
                URL local = new URL("http://" + to + u.getFile());
                return new Tunnel(u, (HttpURLConnection) local.openConnection(Proxy.NO_PROXY));
            }
            URL direct = new URL(plain, u.toString());
            return proxy == null ? direct.openConnection() : direct.openConnection(proxy);
        }
    }

    /** An HttpsURLConnection as the SDK casts it, carried over a plain connection to the backend. */
    static final class Tunnel extends HttpsURLConnection {
        private final HttpURLConnection c;

        Tunnel(URL url, HttpURLConnection c) {
            super(url);
            this.c = c;
        }

        @Override public void connect() throws IOException { c.connect(); }
        @Override public void disconnect() { c.disconnect(); }
        @Override public boolean usingProxy() { return false; }
        @Override public String getCipherSuite() { return "TLS_NULL_WITH_NULL_NULL"; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return new Certificate[0]; }
        @Override public void setConnectTimeout(int t) { c.setConnectTimeout(t); }
        @Override public void setReadTimeout(int t) { c.setReadTimeout(t); }
        @Override public void setRequestMethod(String m) throws java.net.ProtocolException { c.setRequestMethod(m); }
        @Override public void setRequestProperty(String k, String v) { c.setRequestProperty(k, v); }
        @Override public void setDoOutput(boolean b) { c.setDoOutput(b); }
        @Override public void setDoInput(boolean b) { c.setDoInput(b); }
        @Override public void setUseCaches(boolean b) { c.setUseCaches(b); }
        @Override public OutputStream getOutputStream() throws IOException { return c.getOutputStream(); }
        @Override public InputStream getInputStream() throws IOException { return c.getInputStream(); }
        @Override public InputStream getErrorStream() { return c.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return c.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return c.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return c.getHeaderField(name); }
    }
}
