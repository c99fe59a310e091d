/*
 * Filters SDP text line by line: trim splits the input into lines, drops unwanted session-level
 * lines before the first m= line, and passes each media section (an m= line up to the next m= line
 * or the end) either to rebuildAudioSection or straight to the output. The small predicates
 * classify single lines, and payloadTypeOf reads the payload type from rtpmap/fmtp lines. The only
 * shared state is the static iceEnabled flag. setIceEnabled sets it and each trim reads it, so it
 * applies to every caller in the process. It defaults to false, which drops ICE lines until it is
 * enabled.
 */
package com.android.sip.sdk.core;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 对 SDP 做裁剪。
 * <ul>
 *   <li>m=audio 段：m 行只保留 G.711A / G.711U / telephone-event(8000) 的 PT，
 *       并去掉其余 PT 的 a=rtpmap / a=fmtp 行；</li>
 *   <li>非音频媒体段原样透传；</li>
 *   <li>会话级与音频段中的 b=AS / b=TIAS、a=rtcp / a=ssrc / a=ssrc-group 行被丢弃；</li>
 *   <li>ICE 相关行（a=candidate / a=ice-* / a=remote-candidates / a=end-of-candidates）
 *       仅在 {@code setIceEnabled(true)} 时保留。</li>
 * </ul>
 * <p>
 * 线程安全：iceEnabled 是 volatile，trim() 无其它共享状态。
 */
public final class SdpTrimmer {

    private static volatile boolean iceEnabled;

    // 保留编解码白名单
    private static final String PT_PCMA = "8";
    private static final String PT_PCMU = "0";
    /**
     * Telephone-event is found by substring on rtpmap lines because its payload type is dynamic,
     * unlike the fixed 8 and 0.
     */
    private static final String TELEPHONE_EVENT = "telephone-event/8000";
    private static final String RTPMAP = "a=rtpmap:";
    private static final String FMTP = "a=fmtp:";
    private static final String CRLF = "\r\n";

    private SdpTrimmer() {
        // 工具类禁止实例化
    }

    /**
     * 带宽行（b=AS / b=TIAS）
     */
    private static boolean isBandwidthLine(String l) {
        return l.startsWith("b=AS") || l.startsWith("b=TIAS");
    }

    /**
     * ICE 属性行（按 iceEnabled 分流）
     */
    private static boolean isIceLine(String l) {
        return l.startsWith("a=candidate")
                || l.startsWith("a=ice-ufrag")
                || l.startsWith("a=ice-pwd")
                || l.startsWith("a=ice-options")
                || l.startsWith("a=remote-candidates")
                || l.startsWith("a=end-of-candidates");
    }

    /**
     * 冗余属性行（a=rtcp / a=ssrc / a=ssrc-group）
     */
    private static boolean isRedundantAttribute(String l) {
        // The trailing colon keeps attributes such as a=rtcp-mux or a=rtcp-fb, which only share
        // the a=rtcp prefix.
        return l.startsWith("a=rtcp:")
                || l.startsWith("a=ssrc:")
                || l.startsWith("a=ssrc-group:");
    }

    /**
     * 从 a=rtpmap / a=fmtp 行提取 payload type，如 a=rtpmap:9 G722/8000 → "9"
     */
    private static String payloadTypeOf(String l) {
        // Reads from the first colon to the first space, so "a=fmtp:101 0-15" gives "101"; nothing
        // or only a space after the colon yields null.
        int colon = l.indexOf(':');
        if (colon < 0 || colon + 1 >= l.length()) {
            return null;
        }
        int start = colon + 1;
        int end = l.indexOf(' ', start);
        String pt = (end < 0 ? l.substring(start) : l.substring(start, end)).trim();
        return pt.isEmpty() ? null : pt;
    }

    /**
     * 重建 m=audio 段：精减 m 行 codec 列表，只保留白名单对应的 rtpmap/fmtp 行
     */
    private static void rebuildAudioSection(String[] lines, int sectionStart, int sectionEnd,
                                            List<String> out) {
        String mLine = lines[sectionStart];
        // Splitting on runs of whitespace means a rebuilt m line uses single spaces. With fewer
        // than four fields, the whole section is copied unfiltered, ICE lines included.
        String[] mParts = mLine.trim().split("\\s+");
        // mParts: [0]=m=audio [1]=port [2]=proto [3..]=payload types
        if (mParts.length < 4) {
            // 段落格式异常（没 PT），原样透传
            for (int i = sectionStart; i < sectionEnd; i++) {
                out.add(lines[i]);
            }
            return;
        }
        // m 行中宣告的 PT 集合
        Set<String> advertised = new LinkedHashSet<String>();
        for (int i = 3; i < mParts.length; i++) {
            advertised.add(mParts[i]);
        }
        // 扫描 a=rtpmap:* telephone-event/8000 获取对应 PT
        List<String> telephonePts = new ArrayList<String>();
        for (int i = sectionStart + 1; i < sectionEnd; i++) {
            String l = lines[i];
            if (!l.startsWith(RTPMAP) || !l.contains(TELEPHONE_EVENT)) {
                continue;
            }
            String pt = payloadTypeOf(l);
            // Only telephone-event types that the m line advertises are kept, each once, in rtpmap
            // order.
            if (pt != null && advertised.contains(pt) && !telephonePts.contains(pt)) {
                telephonePts.add(pt);
            }
        }
        // 最终保留的白名单编码
        List<String> keptPts = new ArrayList<String>();
        // The order is fixed: 8, then 0, then the telephone-event types, whatever the original
        // order. For example, "m=audio 4000 RTP/AVP 0 8 9 101" with "a=rtpmap:101
        // telephone-event/8000" becomes "m=audio 4000 RTP/AVP 8 0 101".
        if (advertised.contains(PT_PCMA)) {
            keptPts.add(PT_PCMA);
        }
        if (advertised.contains(PT_PCMU)) {
            keptPts.add(PT_PCMU);
        }
        keptPts.addAll(telephonePts);

        // Here rtpmap/fmtp lines are not pruned, so "m=audio 4000 RTP/AVP 9" keeps its a=rtpmap:9
        // line.
        if (keptPts.isEmpty()) {
            // 兜底：没有宣告任何白名单编码 → 不重建 m 行，只逐行做通用过滤
            for (int i = sectionStart; i < sectionEnd; i++) {
                String l = lines[i];
                if (!iceEnabled && isIceLine(l)) {
                    continue;
                }
                if (isBandwidthLine(l) || isRedundantAttribute(l)) {
                    continue;
                }
                out.add(l);
            }
            return;
        }

        // 重建 m 行：媒体类型 + 端口 + 协议 + 保留 PT
        StringBuilder newM = new StringBuilder();
        newM.append(mParts[0]).append(' ')
                .append(mParts[1]).append(' ')
                .append(mParts[2]);
        for (String pt : keptPts) {
            newM.append(' ').append(pt);
        }
        out.add(newM.toString());

        // 逐行过滤本段属性行
        for (int i = sectionStart + 1; i < sectionEnd; i++) {
            String l = lines[i];
            if (!iceEnabled && isIceLine(l)) {
                continue;
            }
            if (isBandwidthLine(l) || isRedundantAttribute(l)) {
                continue;
            }
            // Drops rtpmap/fmtp lines for codecs no longer on the m line, and any whose payload
            // type cannot be read; in the example above a=rtpmap:9 goes while a=fmtp:101 0-15
            // stays.
            if (l.startsWith(RTPMAP) || l.startsWith(FMTP)) {
                String pt = payloadTypeOf(l);
                if (pt == null || !keptPts.contains(pt)) {
                    continue;
                }
            }
            out.add(l);
        }
    }

    /**
     * 设置是否保留 ICE 属性行。
     */
    public static void setIceEnabled(boolean enabled) {
        iceEnabled = enabled;
    }

    /**
     * @param sdp 原始 SDP 文本（支持 \r\n / \n / \r）
     * @return 裁剪后的 SDP，以 CRLF 分行；null/空串或无有效行时原样返回
     */
    public static String trim(String sdp) {
        if (sdp == null || sdp.isEmpty()) {
            return sdp;
        }

        // 行切割统一为 LF（兼容 \r\n / \n / 裸 \r），末尾换行状态记住便于重拼
        String normalized = sdp.replace(CRLF, "\n").replace('\r', '\n');
        boolean trailingNewline = normalized.endsWith("\n");
        // The -1 limit keeps trailing empty strings, so "v=0\n" splits into "v=0" and "", and that
        // last empty element is discounted below; blank lines inside the text stay as lines.
        String[] lines = normalized.split("\n", -1);

        // 有效行数（去掉尾随空元素）
        int n = lines.length;
        if (n > 0 && lines[n - 1].isEmpty()) {
            n--;
        }
        if (n <= 0) {
            return sdp;
        }

        List<String> out = new ArrayList<String>(n);
        int i = 0;
        while (i < n) {
            String line = lines[i];

            // 媒体段整段处理：定位 [i, end)
            if (line.startsWith("m=")) {
                int end = i + 1;
                // A section ends at the next m= line or the last counted line, so the
                // session-level rules never see lines after the first m=.
                while (end < n && !lines[end].startsWith("m=")) {
                    end++;
                }

                // Non-audio sections are copied without any filtering, so their ICE, bandwidth and
                // ssrc lines survive even when iceEnabled is false.
                if (line.startsWith("m=audio")) {
                    rebuildAudioSection(lines, i, end, out);
                } else {
                    // 非音频媒体段（视频/应用）：原样透传
                    for (int k = i; k < end; k++) {
                        out.add(lines[k]);
                    }
                }
                i = end;
                continue;
            }

            // ===== 会话级区域（v=/o=/s=/c=/t=/a= 等），在第一个 m= 行之前 =====
            // ICE 行仅在 iceEnabled 时保留
            if (!iceEnabled && isIceLine(line)) {
                i++;
                continue;
            }
            if (isBandwidthLine(line) || isRedundantAttribute(line)) {
                i++;
                continue;
            }
            out.add(line);
            i++;
        }

        // 重拼：统一以 CRLF，还原末尾换行状态
        StringBuilder sb = new StringBuilder(sdp.length());
        // Lines are joined with CRLF whatever the input separator, and a trailing CRLF is added
        // only when the input ended with a line break.
        for (int k = 0; k < out.size(); k++) {
            if (k > 0) {
                sb.append(CRLF);
            }
            sb.append(out.get(k));
        }
        if (trailingNewline) {
            sb.append(CRLF);
        }
        return sb.toString();
    }
}
