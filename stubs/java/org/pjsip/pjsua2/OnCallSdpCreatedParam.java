/* Stand-in for pjsua2's OnCallSdpCreatedParam (the native pjsip binding is not served): the local SDP the stack is about to send. */
package org.pjsip.pjsua2;

public class OnCallSdpCreatedParam {
  private SdpSession sdp;
  private SdpSession remSdp;

  public SdpSession getSdp() { return sdp; }
  public void setSdp(SdpSession value) { sdp = value; }

  public SdpSession getRemSdp() { return remSdp; }
  public void setRemSdp(SdpSession value) { remSdp = value; }
}
