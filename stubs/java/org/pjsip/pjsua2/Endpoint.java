/*
 * Stand-in for pjsua2's Endpoint (the native pjsip stack is not served): the library's life cycle
 * (libCreate, libInit, libStart, libDestroy), transports, the codec table and its priorities, the
 * sound device ports, and the log writer that gets the stack's log lines.
 */
package org.pjsip.pjsua2;

import java.util.ArrayList;
import java.util.List;

public class Endpoint {
  private static final String[][] CODECS = {
      {"speex/16000/1", "130"}, {"speex/8000/1", "129"}, {"speex/32000/1", "128"}, {"iLBC/8000/1", "128"},
      {"GSM/8000/1", "128"}, {"PCMU/8000/1", "128"}, {"PCMA/8000/1", "128"}, {"G722/16000/1", "128"},
      {"opus/48000/2", "128"}};
  private static final CodecInfoVector2 codecs = new CodecInfoVector2();
  private final AudDevManager audDevManager = new AudDevManager();
  private final List<TransportConfig> transports = new ArrayList<>();
  private EpConfig config;
  private int ipChanges;

  /**
   * Each new Endpoint refills the shared static codec table and drops priorities set through an
   * earlier instance, whereas pjsua2 allows only one Endpoint at a time and throws on a second.
   */
  public Endpoint() {
    codecs.clear();
    for (String[] c : CODECS) {
      CodecInfo info = new CodecInfo();
      info.setCodecId(c[0]);
      info.setPriority(Short.parseShort(c[1]));
      codecs.add(info);
    }
  }

  public void libCreate() throws Exception {
    if (Stack.state != Stack.NONE) throw new Exception("libCreate: library already created (PJ_EEXISTS)");
    Stack.state = Stack.CREATED;
  }

  public void libInit(EpConfig prm) throws Exception {
    if (Stack.state != Stack.CREATED) throw new Exception("libInit: libCreate first (PJ_EINVALIDOP)");
    // Only the log writer and level are taken from prm, and console level, decor and media
    // settings are ignored, which pjsip applies.
    config = prm;
    Stack.writer = prm.getLogConfig().getWriter();
    Stack.logLevel = prm.getLogConfig().getLevel();
    Stack.state = Stack.INITIALIZED;
    Stack.log(4, "pjsua_core.c  pjsua version " + libVersion().getFull() + " initialized, user agent "
        + prm.getUaConfig().getUserAgent());
  }

  public int transportCreate(int type, TransportConfig cfg) throws Exception {
    Stack.requireInitialized("transportCreate");
    if (type < pjsip_transport_type_e.PJSIP_TRANSPORT_UDP || type > pjsip_transport_type_e.PJSIP_TRANSPORT_TLS) {
      throw new Exception("transportCreate: unsupported transport " + type + " (PJSIP_EUNSUPTRANSPORT)");
    }
    transports.add(cfg);
    Stack.log(4, "sip_transport.c  Transport " + (transports.size() - 1) + " type " + type + " started");
    return transports.size() - 1;
  }

  public void libStart() throws Exception {
    if (Stack.state != Stack.INITIALIZED) throw new Exception("libStart: libInit first (PJ_EINVALIDOP)");
    Stack.state = Stack.RUNNING;
    Stack.log(4, "pjsua_core.c  pjsua started");
  }

  public VersionInfo libVersion() {
    return new VersionInfo();
  }

  public CodecInfoVector2 codecEnum2() throws Exception {
    Stack.requireInitialized("codecEnum2");
    CodecInfoVector2 out = new CodecInfoVector2();
    out.addAll(codecs);
    return out;
  }

  /** As pjsip does, the id matches every codec whose id starts with it (case ignored); priority 0 disables. */
  public void codecSetPriority(String codecId, short priority) throws Exception {
    Stack.requireInitialized("codecSetPriority");
    boolean found = false;
    for (CodecInfo c : codecs) {
      if (c.getCodecId().toLowerCase().startsWith(codecId.toLowerCase())) {
        c.setPriority(priority);
        found = true;
      }
    }
    if (!found) throw new Exception("codecSetPriority: no codec " + codecId + " (PJ_ENOTFOUND)");
  }

  public void handleIpChange(IpChangeParam param) throws Exception {
    if (Stack.state != Stack.RUNNING) throw new Exception("handleIpChange: library not started (PJ_EINVALIDOP)");
    // The options in param are ignored and no transport is restarted, unlike pjsip, and only
    // accounts that report being registered send a new REGISTER.
    ipChanges++;
    Stack.log(4, "pjsua_core.c  IP change #" + ipChanges + ": restarting transports, re-registering accounts");
    for (Account account : Stack.accounts) {
      if (account.isRegistered()) account.sendRegister(true);
    }
  }

  public int ipChangeCount() {
    return ipChanges;
  }

  public AudDevManager audDevManager() {
    return audDevManager;
  }

  /** Ends every call and account, then the library. */
  public void libDestroy() throws Exception {
    for (Dialog d : Stack.dialogs.values()) d.ended(503, "Service Unavailable");
    for (Account account : Stack.accounts) account.shutdown();
    Stack.state = Stack.NONE;
    Stack.log(4, "pjsua_core.c  pjsua destroyed");
    Stack.writer = null;
  }

  /**
   * Only the transport list is cleared and the library keeps its state, unlike pjsua2, where
   * deleting the Endpoint runs libDestroy.
   */
  public synchronized void delete() {
    transports.clear();
  }

  /** The SDP offer the stack makes: the enabled codecs by priority, then telephone-event. */
  static String localSdp() {
    List<CodecInfo> enabled = new ArrayList<>();
    for (CodecInfo c : codecs) if (c.getPriority() > 0) enabled.add(c);
    enabled.sort((a, b) -> b.getPriority() - a.getPriority());
    StringBuilder pts = new StringBuilder();
    StringBuilder maps = new StringBuilder();
    int dynamic = 96;
    for (CodecInfo c : enabled) {
      String[] parts = c.getCodecId().split("/");
      int pt = "PCMU".equals(parts[0]) ? 0 : "PCMA".equals(parts[0]) ? 8 : "GSM".equals(parts[0]) ? 3
          : "G722".equals(parts[0]) ? 9 : dynamic++;
      pts.append(' ').append(pt);
      maps.append("a=rtpmap:").append(pt).append(' ').append(parts[0]).append('/').append(parts[1])
          .append(parts.length > 2 && !"1".equals(parts[2]) ? "/" + parts[2] : "").append("\r\n");
    }
    int dtmf = dynamic;
    // Address, ports, origin and ssrc are fixed values here, where pjsip takes them from the
    // call's media transport.
    return "v=0\r\no=- 3900000000 3900000000 IN IP4 127.0.0.1\r\ns=pjmedia\r\nb=AS:84\r\nt=0 0\r\n"
        + "a=X-nat:0\r\nm=audio 4000 RTP/AVP" + pts + " " + dtmf + "\r\nc=IN IP4 127.0.0.1\r\nb=TIAS:64000\r\n"
        + "a=rtcp:4001 IN IP4 127.0.0.1\r\na=sendrecv\r\n" + maps
        + "a=rtpmap:" + dtmf + " telephone-event/8000\r\na=fmtp:" + dtmf + " 0-16\r\na=ssrc:123456789 cname:stack\r\n";
  }
}
