/*
 * Owns the single process-wide PJSUA2 Endpoint. Loading the class loads the native libraries,
 * logging and reporting failures instead of throwing. init builds the endpoint configuration from
 * SipConfig, then creates the library, opens a UDP transport on an OS-chosen port, applies the
 * codec priority policy and starts it. deinit tears the endpoint down. Other classes reach the
 * endpoint through getInstance().getEndpoint(), as PjSipCall does for audio. init and deinit are
 * synchronized and guarded by isInitialized. A failure at libInit or libStart destroys the
 * endpoint so init can be retried, while a transport failure only leaves udpTransportId at -1.
 * Each failure is also reported to LogUploadScheduler under "ENGINE_FAILED" with a stage tag.
 */
package com.android.sip.sdk.core;

import android.os.Build;

import com.android.sip.sdk.config.SipConfig;
import com.android.sip.sdk.log.LogUploadScheduler;
import com.android.sip.sdk.log.SipLogger;
import com.android.sip.sdk.log.SipSignalAuditor;

import org.pjsip.pjsua2.CodecInfo;
import org.pjsip.pjsua2.CodecInfoVector2;
import org.pjsip.pjsua2.Endpoint;
import org.pjsip.pjsua2.EpConfig;
import org.pjsip.pjsua2.IpChangeParam;
import org.pjsip.pjsua2.LogConfig;
import org.pjsip.pjsua2.MediaConfig;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.TransportConfig;
import org.pjsip.pjsua2.UaConfig;
import org.pjsip.pjsua2.pjsip_transport_type_e;

/**
 * PJSIP 核心引擎封装类。
 * 负责原生库加载、引擎初始化与销毁。
 */
public class PjSipEngine {

    private static final String TAG = "PjSipEngine";

    // 线程安全的单例
    private static PjSipEngine instance;

    static {
        // 优先加载 C++ STL 共享库
        try {
            // Loaded first; a failure is only logged and loading continues with the next
            // libraries.
            System.loadLibrary("c++_shared");
        } catch (Throwable t) {
            SipLogger.getInstance().e(TAG, "原生库 _shared 加载失败", t);
        }

        // 加载依赖库，捕获加载异常以防进程崩溃
        try {
            boolean is64 = is64BitProcess();
            SipLogger.getInstance().d(TAG, "abi=" + (is64 ? "64-bit" : "32-bit") + ", 加载 ssl/oboe");
            // crypto, ssl and oboe are loaded only in 64-bit processes, crypto before ssl; a
            // 32-bit process goes straight to pjsua2.
            if (is64) {
                System.loadLibrary("crypto");
                System.loadLibrary("ssl");
                System.loadLibrary("oboe");
            }
        } catch (UnsatisfiedLinkError e) {
            SipLogger.getInstance().e(TAG, "加载 ssl/oboe 原生库失败（未捕获会直接崩溃进程）", e);
            LogUploadScheduler.getInstance().onFailure(
                    "ENGINE_FAILED", "engine:nativeLib:ssl_oboe");
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "加载 ssl/oboe 原生库失败", e);
            LogUploadScheduler.getInstance().onFailure(
                    "ENGINE_FAILED", "engine:nativeLib:ssl_oboe");
        }

        // 最后加载核心驱动库
        try {
            // A failure here is logged and reported, not rethrown, so the class still loads.
            System.loadLibrary("pjsua2");
            SipLogger.getInstance().d(TAG, "原生库 pjsua2 加载成功。");
        } catch (UnsatisfiedLinkError e) {
            SipLogger.getInstance().e(TAG, "原生库 pjsua2 加载失败", e);
            LogUploadScheduler.getInstance().onFailure(
                    "ENGINE_FAILED", "engine:nativeLib:pjsua2");
        }
    }

    // 优先保留的编解码器，越靠前优先级越高
    private static final String[] PREFERRED_CODECS = {
            "PCMA/8000",
            "PCMU/8000",
            "telephone-event/8000"
    };

    /**
     * 将编解码字符串映射为基础名称用于列表比对。
     */
    private static String codecBaseName(String codec) {
        // Null maps to an empty name, which indexOfPreferredCodec turns into -1.
        if (codec == null) return "";
        String c = codec.trim();
        int idx = c.indexOf('/');
        // For example, "PCMU/8000/1" becomes "PCMU". A slash at position 0 is not treated as a
        // separator, so the string is kept whole.
        return idx > 0 ? c.substring(0, idx) : c;
    }

    /**
     * 判断编解码是否在优先列表中，返回其位置，不存在返回 -1。
     */
    private static int indexOfPreferredCodec(String codecId) {
        String target = codecBaseName(codecId);
        if (target.length() == 0) return -1;
        for (int i = 0; i < PREFERRED_CODECS.length; i++) {
            // Case-insensitive; the first match wins.
            if (codecBaseName(PREFERRED_CODECS[i]).equalsIgnoreCase(target)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 应用编解码器优先级编排，命中优先列表拉高优先级，不在列表中的强制降级为 0。
     * 若执行后命中数为零，立即恢复默认优先级。
     */
    private void applyCodecPolicy() {
        // Does nothing before init has created an endpoint.
        if (endpoint == null) return;
        StringBuilder kept = new StringBuilder();
        StringBuilder disabled = new StringBuilder();
        try {
            CodecInfoVector2 codecs = endpoint.codecEnum2();
            for (CodecInfo codec : codecs) {
                String cid = codec.getCodecId();
                int idx = indexOfPreferredCodec(cid);
                if (idx < 0) {
                    // PJSIP treats priority 0 as disabled; for example, "opus/48000/2" has no
                    // match here and is switched off.
                    endpoint.codecSetPriority(cid, (short) 0);
                    if (disabled.length() > 0) disabled.append(' ');
                    disabled.append(cid);
                } else {
                    // For example, "PCMA/8000/1" matches index 0 and gets 130.
                    // "telephone-event/8000" gets 128, the same value restoreAllCodecs uses as the
                    // default.
                    endpoint.codecSetPriority(cid, (short) (130 - idx));
                    if (kept.length() > 0) kept.append(' ');
                    kept.append(cid);
                }
            }
            SipLogger.getInstance().i(TAG, "编解码策略：保留[" + kept + "]，关闭["
                    + disabled + "]");

            // No preferred codec was enumerated, so every codec would be disabled. Restoring them
            // all keeps calls possible, and the disabled list is logged as the enumerated ids.
            if (kept.length() == 0) {
                restoreAllCodecs(codecs);
                SipLogger.getInstance().e(TAG,
                        "编解码策略匹配为空，已恢复全部编解码默认优先级；枚举到的 id："
                                + disabled);
            }
        } catch (Exception e) {
            SipLogger.getInstance().w(TAG, "设置编解码器策略失败：" + e.getMessage());
        }
    }

    private static boolean is64BitProcess() {
        return android.os.Process.is64Bit();
    }

    /**
     * 判断设备支持的 ABI 列表中是否包含 arm64-v8a。
     */
    public static boolean isArm64() {
        // Checks the ABIs the device supports, not the bitness of the current process.
        for (String abi : Build.SUPPORTED_ABIS) {
            if ("arm64-v8a".equals(abi)) return true;
        }
        return false;
    }

    /**
     * 恢复所有编解码器到默认优先级（128），单个失败时忽略。
     */
    private void restoreAllCodecs(CodecInfoVector2 codecs) {
        if (codecs == null) return;
        for (CodecInfo ci : codecs) {
            try {
                // Each codec is tried separately, so one failure does not stop the rest from being
                // restored.
                endpoint.codecSetPriority(ci.getCodecId(), (short) 128);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Lazy singleton. The private constructor touches no native code; the libraries are loaded by
     * the static block when the class is first used.
     */
    public static synchronized PjSipEngine getInstance() {
        if (instance == null) {
            instance = new PjSipEngine();
        }
        return instance;
    }

    /**
     * Held in a field so the writer stays reachable from Java while the engine uses it.
     */
    private PjSipLogWriter logWriter;

    private Endpoint endpoint;
    private EpConfig epConfig;
    private TransportConfig transportConfig;
    private boolean isInitialized = false;
    /**
     * -1 means no UDP transport exists.
     */
    private int udpTransportId = -1;

    private PjSipEngine() {
        // 私有化构造方法，禁止外部直接 new
    }

    /**
     * 网络环境变更通知接口，用于进行 IP 变更处理。
     */
    public void handleNetworkChange() {
        // Requires a completed init; IpChangeParam is passed with its default settings.
        if (isInitialized && endpoint != null) {
            try {
                SipLogger.getInstance().i(TAG, "handleNetworkChange start handleIpChange");
                IpChangeParam ipp = new IpChangeParam();
                endpoint.handleIpChange(ipp);
            } catch (Exception e) {
                SipLogger.getInstance().e(TAG, "handleIpChange Exc", e);
            }
        } else {
            SipLogger.getInstance().e(TAG, "handleNetworkChange, init err");
        }
    }

    /**
     * 初始化 PJSIP 引擎。
     */
    public synchronized void init(SipConfig config) {
        // A second call is ignored even with a different config; deinit must run before new
        // settings can take effect.
        if (isInitialized) {
            SipLogger.getInstance().w(TAG, "PjSipEngine 已初始化，跳过重复初始化。");
            return;
        }

        // Fresh native objects on every attempt, so a retry after a failed pass does not reuse
        // them.
        endpoint = new Endpoint();
        epConfig = new EpConfig();
        transportConfig = new TransportConfig();

        // 创建底层库
        try {
            endpoint.libCreate();
            SipLogger.getInstance().i(TAG, "libCreate 成功。");
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "libCreate 失败", e);
            LogUploadScheduler.getInstance().onFailure(
                    "ENGINE_FAILED", "engine:libCreate");
            // isInitialized stays false, so a later init call tries again.
            return;
        }

        // 配置 MediaConfig
        MediaConfig mediaConfig = epConfig.getMedConfig();

        // 回声消除配置
        if (config.getEchoCancellationTailLen() > 0) {
            mediaConfig.setEcTailLen(config.getEchoCancellationTailLen());
        }
        mediaConfig.setEcOptions(12352L);

        // 配置 LogConfig
        LogConfig logConfig = epConfig.getLogConfig();
        // 引擎日志级别：5 及以上输出 SIP 报文原文
        int engineLevel = config.getLogLevel();
        logConfig.setLevel(engineLevel);
        logConfig.setConsoleLevel(engineLevel);
        // 同步引擎日志级别给审计模块
        SipSignalAuditor.getInstance().setEngineLogLevel(engineLevel);
        if (engineLevel < 5) {
            SipLogger.getInstance().w(TAG, "引擎日志级别=" + engineLevel
                    + " 低于报文级(5)：SIP 报文原文不会输出，排障只能依据 sip_signal 的 TX_INTENT/TX 事件行，"
                    + "无法核对报文头域");
        } else {
            SipLogger.getInstance().i(TAG, "引擎日志级别=" + engineLevel + "（报文级：逐包 SIP 报文原文可回溯）");
        }
        logConfig.setWriter(logWriter = new PjSipLogWriter());
        // 清除部分日志装饰标志位
        logConfig.setDecor(logConfig.getDecor() & ~0x180L);

        // 自定义 UserAgent，有渠道号时拼接在后
        UaConfig uaConfig = epConfig.getUaConfig();
        String ua = config.getUserAgent();
        String channel = config.getChannel();
        if (channel != null && !channel.isEmpty()) {
            // For example, user agent "UA" with channel "c1" becomes "UA c1".
            ua = ua + " " + channel;
        }
        uaConfig.setUserAgent(ua);
        uaConfig.setMaxCalls(config.getMaxCalls());

        // At most one STUN server is configured.
        if (config.getStunServer() != null && !config.getStunServer().isEmpty()) {
            StringVector stunServers = new StringVector();
            stunServers.add(config.getStunServer());
            uaConfig.setStunServer(stunServers);
        }

        // 引擎初始化
        try {
            endpoint.libInit(epConfig);
            SipLogger.getInstance().i(TAG, "libInit 成功。");
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "libInit 失败", e);
            LogUploadScheduler.getInstance().onFailure(
                    "ENGINE_FAILED", "engine:libInit");
            // Frees the created library so the next init starts from scratch.
            destroyEndpointQuietly();
            return;
        }

        // 创建 UDP 传输层
        try {
            // Port 0 lets the OS choose a free local port.
            transportConfig.setPort(0);
            udpTransportId = endpoint.transportCreate(pjsip_transport_type_e.PJSIP_TRANSPORT_UDP, transportConfig);
            SipLogger.getInstance().i(TAG, "UDP 传输层创建成功，transportId=" + udpTransportId);
        } catch (Exception e) {
            // Not fatal: start-up continues without a UDP transport, and the -1 shows callers that
            // none exists.
            udpTransportId = -1;
            SipLogger.getInstance().e(TAG, "传输层创建失败", e);
            LogUploadScheduler.getInstance().onFailure(
                    "ENGINE_FAILED", "engine:transport");
        }

        // 应用编解码器优先级策略
        applyCodecPolicy();
        // 按开关配置 SDP 精简
        SdpTrimmer.setIceEnabled(config.isEnableIce());

        // 启动引擎
        try {
            endpoint.libStart();
            // isInitialized becomes true only once libStart has succeeded.
            isInitialized = true;
            SipLogger.getInstance().i(TAG, "libStart 成功，PJSIP 版本：" + endpoint.libVersion().getFull());
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "libStart 失败", e);
            LogUploadScheduler.getInstance().onFailure(
                    "ENGINE_FAILED", "engine:libStart");
            destroyEndpointQuietly();
        }
    }

    /**
     * 初始化中途失败时销毁已创建的底层库，以便后续重新初始化。
     */
    private void destroyEndpointQuietly() {
        try {
            // Whether or not the native teardown throws, the fields below are reset so init can
            // run again.
            endpoint.libDestroy();
            endpoint.delete();
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "libDestroy 失败", e);
        }
        endpoint = null;
        isInitialized = false;
        udpTransportId = -1;
    }

    /**
     * 销毁 PJSIP 引擎释放资源
     */
    public synchronized void deinit() {
        // Does nothing if init never completed.
        if (!isInitialized || endpoint == null) {
            return;
        }
        try {
            endpoint.libDestroy();
            endpoint.delete();
            // If libDestroy or delete throws, these fields stay set and isInitialized still
            // reports true.
            endpoint = null;
            isInitialized = false;
            SipLogger.getInstance().i(TAG, "PjSipEngine 已销毁，资源已释放。");
        } catch (Exception e) {
            SipLogger.getInstance().e(TAG, "deinit 失败", e);
        }
    }

    /**
     * Null before init, after deinit, and after a failed libInit or libStart.
     */
    public Endpoint getEndpoint() { return endpoint; }
    public int getUdpTransportId() { return udpTransportId; }
    public boolean isInitialized() { return isInitialized; }
}
