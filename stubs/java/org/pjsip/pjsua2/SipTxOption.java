/* Stand-in for pjsua2's SipTxOption (the native pjsip binding is not served): the extra headers of an outgoing request. */
package org.pjsip.pjsua2;

public class SipTxOption {
  private SipHeaderVector headers = new SipHeaderVector();
  private String targetUri = "";

  public SipHeaderVector getHeaders() { return headers; }
  public void setHeaders(SipHeaderVector value) { headers = value; }

  public String getTargetUri() { return targetUri; }
  public void setTargetUri(String value) { targetUri = value; }
}
