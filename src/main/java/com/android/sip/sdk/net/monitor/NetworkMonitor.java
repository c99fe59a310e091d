/*
 * Tracks the system's default network through a ConnectivityManager callback and passes changes to
 * one optional NetworkChangeListener. register() installs a single callback whose onAvailable,
 * onCapabilitiesChanged and onLost update three shared values (handle, connected flag, type
 * label), which the getters read from any thread. A move to a different handle is reported through
 * onNetworkChanged only when at least 500 ms have passed since the last reported switch. Losing
 * the current network resets the handle to -1. unregister() removes the callback, and register()
 * may then be called again to install a fresh one.
 */
package com.android.sip.sdk.net.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sip.sdk.log.SipLogger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 网络状态检测工具
 */
public class NetworkMonitor {
    private static final String TAG = "NetworkMonitor";
    // 最小的网络切换间隔，防止频繁重连
    private static final long MIN_RECONNECT_INTERVAL_MS = 500;
    /**
     * -1 means there is no current network, both at construction and after the current network is
     * lost, so any real handle differs from it.
     */
    private final AtomicLong currentNetworkHandle = new AtomicLong(-1);
    private final AtomicBoolean isConnected = new AtomicBoolean(false);
    /**
     * Label from resolveNetworkType; it is "Unknown" before the first callback and "已断开" after the
     * current network is lost.
     */
    private volatile String currentNetworkType = "Unknown";
    private final Context appContext;
    private final ConnectivityManager connectivityManager;
    /**
     * Time of the last switch that was reported. It starts at 0, so the first switch is always far
     * outside the 500 ms window.
     */
    private final AtomicLong lastSwitchTime = new AtomicLong(0);
    private final NetworkChangeListener listener;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Guarded by the synchronized register and unregister, so a second register without an
     * unregister only logs a warning.
     */
    private boolean isRegistered = false;

    public NetworkMonitor(@NonNull Context context, @Nullable NetworkChangeListener listener) {
        // 以防context是activity,导致内存泄漏
        this.appContext = context.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) appContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        this.listener = listener;
    }

    /**
     * 解析网络名称
     * @param network 网络
     * @return 网络名称
     */
    private String resolveNetworkType(Network network) {
        NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
        if (nc == null) {
            return "Unknown";
        }
        // Checks run in a fixed order and the first matching transport wins, so a network that
        // reports both VPN and WiFi is labelled "WiFi".
        if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WiFi";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "DATA";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHER";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
            return "BT";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
            return "VPN";
        } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            return "WiFi Aware";
        } else {
            return "其它";
        }
    }

    /**
     * 获取当前网络句柄
     * @return 网络句柄
     */
    public long getCurNetHandle() {
        return currentNetworkHandle.get();
    }

    /**
     * 获取当前网络名称
     * @return 网络名称
     */
    public String getCurNetType() {
        return currentNetworkType;
    }

    /**
     * 获取当前网络状态
     * @return 网络状态
     */
    public boolean isConnected() {
        return isConnected.get();
    }

    /**
     * 注册网络监听
     */
    public synchronized void register() {
        if (isRegistered) {
            SipLogger.getInstance().w(TAG, "Already register NetworkCallback");
            return;
        }
        if (connectivityManager == null) {
            SipLogger.getInstance().e(TAG, "ConnectivityManager null");
            return;
        }
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                if (network == null) {
                    return;
                }
                // The connected flag and type are updated, and onNetStateChanged(true) fires, on
                // every onAvailable before the handle comparison. Listeners therefore see it even
                // when the switch itself is filtered or the network is the same.
                isConnected.set(true);
                currentNetworkType = resolveNetworkType(network);
                if (listener != null) {
                    listener.onNetStateChanged(true, currentNetworkType);
                }
                long handle = network.getNetworkHandle();
                if (handle != currentNetworkHandle.get()) {
                    long now = System.currentTimeMillis();
                    long last = lastSwitchTime.get();
                    long diff = now - last;
                    // Example: the last reported switch was at 10000 ms and a new handle arrives
                    // at 10300 ms, giving diff 300. The handle is stored, lastSwitchTime stays
                    // 10000 and onNetworkChanged is skipped. A further handle at 10600 gives 600
                    // and is reported.
                    if (diff < MIN_RECONNECT_INTERVAL_MS) {
                        // 500ms 内的网络切换只更新句柄，不通知切换
                        SipLogger.getInstance().w(TAG, "filter only: " + diff + "ms");
                        currentNetworkHandle.set(handle);
                        return;
                    }
                    currentNetworkHandle.set(handle);
                    lastSwitchTime.set(now);
                    SipLogger.getInstance().w(TAG,
                            "Network Handle: " + handle + " Type: " + currentNetworkType);
                    // 通过 listener 通知业务层
                    if (listener != null) {
                        listener.onNetworkChanged(network, currentNetworkType);
                    }
                } else {
                    SipLogger.getInstance().w(TAG, "Same Network onAvailable");
                }
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network,
                                              @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                if (network == null) {
                    return;
                }
                // Only changes on the tracked network matter, and the listener hears of them only
                // when the resolved label differs, so repeated capability updates with the same
                // transport stay silent.
                if (network.getNetworkHandle() == currentNetworkHandle.get()) {
                    String resolveNetworkType = resolveNetworkType(network);
                    if (!resolveNetworkType.equals(currentNetworkType)) {
                        currentNetworkType = resolveNetworkType;
                        if (listener != null) {
                            listener.onNetStateChanged(true, currentNetworkType);
                        }
                    }
                }
            }

            @Override
            public void onLost(@NonNull Network network) {
                super.onLost(network);
                if (network == null) {
                    return;
                }
                long lostHandle = network.getNetworkHandle();
                long curNetworkHandle = currentNetworkHandle.get();
                // 只有当前服务的网络断开才执行逻辑
                if (lostHandle == curNetworkHandle) {
                    // Resetting to -1 makes the next onAvailable count as a switch, even when the
                    // same network comes back, though it is still subject to the 500 ms filter.
                    currentNetworkHandle.set(-1);
                    isConnected.set(false);
                    currentNetworkType = "已断开";
                    SipLogger.getInstance().w(TAG, "Network onLost: " + lostHandle);
                    if (listener != null) {
                        // onNetStateChanged(false) is always sent before onNetworkLost.
                        listener.onNetStateChanged(false, currentNetworkType);
                        listener.onNetworkLost(network);
                    }
                } else {
                    SipLogger.getInstance().w(TAG, "not cur network onLost: " + lostHandle);
                }
            }
        };
        // Follows the system default network, so each new default network triggers onAvailable for
        // it.
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
        isRegistered = true;
        SipLogger.getInstance().d(TAG, "网络监听已注册");
    }

    /**
     * 取消网络监听
     */
    public synchronized void unregister() {
        // Does nothing when not registered. networkCallback is kept after unregistering, but
        // register() replaces it with a new instance.
        if (!isRegistered || connectivityManager == null || networkCallback == null) {
            return;
        }
        connectivityManager.unregisterNetworkCallback(networkCallback);
        isRegistered = false;
        SipLogger.getInstance().w(TAG, "网络监听已取消注册");
    }
}
