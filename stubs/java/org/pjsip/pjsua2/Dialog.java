/*
 * Part of the pjsua2 stand-in (the native pjsip stack is not served): one call's INVITE session
 * as the stack keeps it, apart from the Call object the application binds to its id. State
 * changes are applied and reported in order from the main thread's queue, so Call.getInfo inside
 * a callback sees the state that callback reports.
 */
package org.pjsip.pjsua2;

import stub.backend.SipPbx;

final class Dialog implements SipPbx.Leg {
  final int id;
  final Account account;
  final boolean incoming;
  final String localUri;
  final String remoteUri;
  final AudioMedia audio = new AudioMedia();
  volatile Call call;
  volatile SipPbx.Session session;
  volatile int state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
  volatile int lastStatusCode;
  volatile String lastReason = "";
  volatile int mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
  /** Set when the end is decided, before DISCONNECTED is reported. */
  volatile boolean ending;
  final long startAt = System.currentTimeMillis();
  volatile long confirmedAt;
  volatile long endAt;

  Dialog(Account account, boolean incoming, String localUri, String remoteUri) {
    this.id = Stack.nextCallId();
    this.account = account;
    this.incoming = incoming;
    this.localUri = localUri;
    this.remoteUri = remoteUri;
    Stack.dialogs.put(id, this);
  }

  void transition(int newState, int code, String reason) {
    Stack.post(() -> {
      state = newState;
      if (code > 0) {
        lastStatusCode = code;
        lastReason = reason;
      }
      if (newState == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) confirmedAt = System.currentTimeMillis();
      if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
        endAt = System.currentTimeMillis();
        mediaStatus = pjsua_call_media_status.PJSUA_CALL_MEDIA_NONE;
      }
      Stack.log(4, "pjsua_call.c  Call " + id + " state changed to " + stateText(newState)
          + (code > 0 ? " (" + code + " " + reason + ")" : ""));
      Call c = call;
      if (c != null) c.onCallState(new OnCallStateParam());
      if (newState == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) Stack.dialogs.remove(id, this);
    });
  }

  void media(int status) {
    Stack.post(() -> {
      if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) return;
      mediaStatus = status;
      Call c = call;
      if (c != null) c.onCallMediaState(new OnCallMediaStateParam());
    });
  }

  @Override
  public void ringing() {
    transition(pjsip_inv_state.PJSIP_INV_STATE_EARLY, 180, "Ringing");
  }

  @Override
  public void answered() {
    transition(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, 200, "OK");
    transition(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, 200, "OK");
    media(pjsua_call_media_status.PJSUA_CALL_MEDIA_ACTIVE);
  }

  @Override
  public void ended(int code, String reason) {
    if (ending) return;
    ending = true;
    transition(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, reason);
  }

  CallInfo info() {
    CallInfo info = new CallInfo();
    long now = endAt > 0 ? endAt : System.currentTimeMillis();
    info.id = id;
    info.state = state;
    info.stateText = stateText(state);
    info.lastStatusCode = lastStatusCode;
    info.lastReason = lastReason;
    info.localUri = localUri;
    info.remoteUri = remoteUri;
    // The Call-ID is built from the call number and the local host, where pjsip generates a unique
    // string for each call.
    info.callIdString = "stack-" + id + "@" + Stack.hostOf(localUri);
    // Durations get whole seconds only and msec is never set, whereas pjsip fills both parts.
    info.connectDuration.setSec(confirmedAt > 0 ? (int) ((now - confirmedAt) / 1000) : 0);
    info.totalDuration.setSec((int) ((now - startAt) / 1000));
    // Exactly one audio entry is reported, whatever was negotiated, where pjsip lists one entry
    // per SDP media line.
    CallMediaInfo media = new CallMediaInfo();
    media.setType(pjmedia_type.PJMEDIA_TYPE_AUDIO);
    media.setStatus(mediaStatus);
    info.media.add(media);
    return info;
  }

  static String stateText(int state) {
    String[] names = {"NULL", "CALLING", "INCOMING", "EARLY", "CONNECTING", "CONFIRMED", "DISCONNCTD"};
    return state >= 0 && state < names.length ? names[state] : "UNKNOWN";
  }
}
