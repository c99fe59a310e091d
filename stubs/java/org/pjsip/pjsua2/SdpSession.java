/* Stand-in for pjsua2's SdpSession (the native pjsip binding is not served): a call's local SDP; a change made in onCallSdpCreated is what the stack sends. */
package org.pjsip.pjsua2;

public class SdpSession {
  private String wholeSdp;

  public String getWholeSdp() { return wholeSdp; }
  public void setWholeSdp(String value) { wholeSdp = value; }
}
