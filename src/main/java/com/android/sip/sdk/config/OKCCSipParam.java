/*
 * Plain data holder for one set of connection parameters: user, realm, ha1, contact, server
 * address, ports, channel, an enabled flag and a nested ICE server list. The nested PcConfigBean
 * holds a list of IceServersBean, and each IceServersBean holds a list of URL strings, matching
 * the JSON shape noted on PcConfigBean. Every field starts null and is filled only through
 * setters, with no validation or defaults. The three toString methods nest, so printing the outer
 * object prints the whole ICE list.
 */
package com.android.sip.sdk.config;

import java.util.List;

public class OKCCSipParam {
    private String ha1;
    private String realm;
    private String user;
    private String contact;
    /**
     * Ports are kept as text, and nothing here checks that they parse as numbers.
     */
    private String port;
    private PcConfigBean pcConfig;
    private String port_internal;
    private String serverIp;
    private String channel;
    /**
     * Boxed Boolean that stays null until set, so unboxing getEnabled() into a boolean before it
     * is set throws NullPointerException.
     */
    private Boolean enabled;

    public String getChannel() {
        return channel;
    }

    public String getContact() {
        return contact;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public String getHa1() {
        return ha1;
    }

    public PcConfigBean getPcConfig() {
        return pcConfig;
    }

    public String getPort() {
        return port;
    }

    public String getPort_internal() {
        return port_internal;
    }

    public String getRealm() {
        return realm;
    }

    public String getServerIp() {
        return serverIp;
    }

    public String getUser() {
        return user;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setHa1(String ha1) {
        this.ha1 = ha1;
    }

    public void setPcConfig(PcConfigBean pcConfig) {
        this.pcConfig = pcConfig;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setPort_internal(String port_internal) {
        this.port_internal = port_internal;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setUser(String user) {
        this.user = user;
    }

    @Override
    public String toString() {
        // Prints every field except ha1, under the prefix "Data{", and delegates pcConfig to its
        // own toString.
        return "Data{" +
                "enabled=" + enabled +
                ", user=" + user +
                ", realm=" + realm +
                ", contact=" + contact +
                ", port=" + port +
                ", pcConfig=" + pcConfig +
                ", port_internal=" + port_internal +
                ", serverIp=" + serverIp +
                ", channel=" + channel +
                '}';
    }

    /**
     * pcConfig : {"iceServers":[{"urls":["stun:stun.example:3478"]},{"urls":["stun:203.0.113.10:3478"]}]}
     * 数据层:传输数据解析
     */
    public static class PcConfigBean {

        /**
         * Null until set, in which case toString prints "{iceServers:null}".
         */
        private List<IceServersBean> iceServers;

        public List<IceServersBean> getIceServers() {
            return iceServers;
        }

        public void setIceServers(List<IceServersBean> iceServers) {
            this.iceServers = iceServers;
        }

        @Override
        public String toString() {
            // Traced for one server with one URL, the output is "{iceServers:[{urls
            // :[stun:host:3478]}]}", because List.toString supplies the square brackets.
            return "{" +
                    "iceServers:" + iceServers +
                    '}';
        }

        public static class IceServersBean {
            /**
             * One server entry may list several URLs.
             */
            private List<String> urls;

            public List<String> getUrls() {
                return urls;
            }

            public void setUrls(List<String> urls) {
                this.urls = urls;
            }

            @Override
            public String toString() {
                return "{" +
                        "urls :" + urls +
                        '}';
            }
        }
    }
}
