/* Stand-in for pjsua2's OnIncomingCallParam (the native pjsip binding is not served): an incoming INVITE's call id. */
package org.pjsip.pjsua2;

public class OnIncomingCallParam {
  private int callId;

  public int getCallId() { return callId; }
  public void setCallId(int value) { callId = value; }
}
