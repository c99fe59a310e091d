/*
 * Stand-in for pjsua2's Call (the native pjsip stack is not served): makeCall sends the INVITE to
 * the PBX of the backend stand-in and the call goes through CALLING, EARLY, CONNECTING, CONFIRMED
 * and DISCONNECTED as the other party answers or hangs up, raising onCallState and, once media is
 * up, onCallMediaState. new Call(account, id) binds to an incoming call the stack announced.
 */
package org.pjsip.pjsua2;

import stub.backend.SipPbx;

public class Call {
  private final Account account;
  private volatile Dialog dialog;

  public Call(Account account, int callId) {
    this.account = account;
    if (callId >= 0) {
      dialog = Stack.dialogs.get(callId);
      if (dialog != null) dialog.call = this;
    }
  }

  public Call(Account account) {
    this(account, -1);
  }

  public int getId() {
    Dialog d = dialog;
    return d == null ? -1 : d.id;
  }

  public boolean isActive() {
    Dialog d = dialog;
    return d != null && d.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
  }

  public CallInfo getInfo() throws Exception {
    return live("getInfo").info();
  }

  public void makeCall(String dstUri, CallOpParam prm) throws Exception {
    if (account == null || !account.isValid()) throw new Exception("makeCall: invalid account (PJ_EINVAL)");
    if (dialog != null) throw new Exception("makeCall: call already made (PJ_EINVALIDOP)");
    Stack.requireInitialized("makeCall");
    String target = Stack.userOf(dstUri);
    if (target.isEmpty()) throw new Exception("makeCall: invalid URI " + dstUri + " (PJSIP_EINVALIDURI)");
    Dialog d = new Dialog(account, false, account.config().getIdUri(), dstUri);
    d.call = this;
    dialog = d;
    sdpCreated();
    StringBuilder headers = new StringBuilder();
    for (SipHeader h : prm.getTxOption().getHeaders()) headers.append('\n').append(h.getHName()).append(": ").append(h.getHValue());
    Stack.log(5, "sip_endpoint.c  TX Request msg INVITE to " + dstUri + "\nINVITE " + dstUri + " SIP/2.0" + headers);
    d.transition(pjsip_inv_state.PJSIP_INV_STATE_CALLING, 0, "");
    SipPbx pbx = SipPbx.get();
    // Here the call also ends with 408 when the account is not registered; pjsip sends the INVITE
    // whether or not the account holds a registration.
    if (pbx == null || !pbx.serves(Stack.hostOf(dstUri)) || !account.isRegistered()) {
      d.ended(408, "Request Timeout");
    } else {
      d.session = pbx.invite(Stack.userOf(d.localUri), target, d);
    }
  }

  /** On an incoming call: 180/183 rings, 200 answers, 3xx-6xx rejects. */
  public void answer(CallOpParam prm) throws Exception {
    Dialog d = live("answer");
    if (!d.incoming || d.state >= pjsip_inv_state.PJSIP_INV_STATE_CONNECTING || d.ending) {
      throw new Exception("answer: not a ringing incoming call (PJSIP_ESESSIONSTATE)");
    }
    int code = prm.getStatusCode();
    if (code < 200) {
      d.transition(pjsip_inv_state.PJSIP_INV_STATE_EARLY, code, code == 180 ? "Ringing" : "Session Progress");
    } else if (code < 300) {
      sdpCreated();
      SipPbx pbx = SipPbx.get();
      if (pbx != null && d.session != null) pbx.accept(d.session);
      d.transition(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, code, "OK");
      // CONFIRMED follows CONNECTING at once in this stub; pjsip stays in CONNECTING until the
      // caller's ACK arrives.
      d.transition(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, code, "OK");
      d.media(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
    } else {
      end(d, code, prm.getReason().isEmpty() ? "Decline" : prm.getReason());
    }
  }

  /** CANCEL an outgoing call not yet answered (487), reject an incoming one, or BYE (200). */
  public void hangup(CallOpParam prm) throws Exception {
    Dialog d = live("hangup");
    if (d.ending) throw new Exception("hangup: call is already ending (PJSIP_ESESSIONTERMINATED)");
    boolean confirmed = d.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED || (d.session != null && d.session.answered);
    if (confirmed) end(d, 200, "Normal call clearing");
    else if (!d.incoming) end(d, 487, "Request Terminated");
    else end(d, prm.getStatusCode() >= 300 ? prm.getStatusCode() : 603, "Decline");
  }

  private void end(Dialog d, int code, String reason) {
    SipPbx pbx = SipPbx.get();
    if (pbx != null && d.session != null) pbx.hangup(d.session);
    Stack.log(5, "sip_endpoint.c  TX Request msg " + (code == 200 ? "BYE" : code == 487 ? "CANCEL" : "INVITE response " + code)
        + " to " + d.remoteUri + " SIP/2.0");
    d.ended(code, reason);
  }

  public void reinvite(CallOpParam prm) throws Exception {
    Dialog d = live("reinvite");
    if (d.state != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED || d.ending) {
      throw new Exception("reinvite: call not confirmed (PJSIP_ESESSIONSTATE)");
    }
    sdpCreated();
    Stack.log(5, "sip_endpoint.c  TX Request msg INVITE (re-INVITE) to " + d.remoteUri + " SIP/2.0");
    SipPbx pbx = SipPbx.get();
    if (pbx != null && d.session != null) pbx.reinvite(d.session);
    // Media is set active here before any answer; pjsip updates the call's media only once the
    // re-INVITE is answered.
    d.media(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
  }

  public void sendDtmf(CallSendDtmfParam prm) throws Exception {
    Dialog d = live("sendDtmf");
    if (d.mediaStatus != pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE) {
      throw new Exception("sendDtmf: no active audio (PJ_EINVALIDOP)");
    }
    String digits = prm.getDigits() == null ? "" : prm.getDigits();
    if (!digits.matches("[0-9A-Da-d*#]+")) throw new Exception("sendDtmf: invalid digits (PJ_EINVAL)");
    SipPbx pbx = SipPbx.get();
    if (pbx != null && d.session != null) pbx.dtmf(d.session, digits);
    Stack.log(4, "pjsua_aud.c  Call " + d.id + " sending DTMF " + digits);
  }

  public AudioMedia getAudioMedia(int medIdx) throws Exception {
    Dialog d = live("getAudioMedia");
    if ((medIdx != 0 && medIdx != -1) || d.mediaStatus == pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE) {
      throw new Exception("getAudioMedia: no audio media " + medIdx + " (PJ_EINVAL)");
    }
    return d.audio;
  }

  public String dump(boolean withMedia, String indent) throws Exception {
    CallInfo info = getInfo();
    return indent + "Call " + info.getId() + " " + info.getStateText() + " " + info.getRemoteUri()
        + " last=" + info.getLastStatusCode() + " " + info.getLastReason()
        + (withMedia ? "\n" + indent + "  audio status=" + dialog.mediaStatus : "");
  }

  public synchronized void delete() {
    Dialog d = dialog;
    if (d != null && d.call == this) d.call = null;
  }

  private Dialog live(String op) throws Exception {
    Dialog d = dialog;
    if (d == null) throw new Exception(op + ": no call (PJSIP_ESESSIONTERMINATED)");
    return d;
  }

  private void sdpCreated() {
    OnCallSdpCreatedParam prm = new OnCallSdpCreatedParam();
    SdpSession sdp = new SdpSession();
    sdp.setWholeSdp(Endpoint.localSdp());
    prm.setSdp(sdp);
    onCallSdpCreated(prm);
  }

  public void onCallState(OnCallStateParam prm) {
  }

  public void onCallMediaState(OnCallMediaStateParam prm) {
  }

  public void onCallSdpCreated(OnCallSdpCreatedParam prm) {
  }

  public void onCallMediaEvent(OnCallMediaEventParam prm) {
  }
}
