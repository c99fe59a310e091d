/* Stand-in for pjsua2's OnInstantMessageParam (the native pjsip binding is not served): a received SIP MESSAGE. */
package org.pjsip.pjsua2;

public class OnInstantMessageParam {
  private String fromUri;
  private String toUri;
  private String msgBody;
  private String contentType = "text/plain";

  public String getFromUri() { return fromUri; }
  public void setFromUri(String value) { fromUri = value; }

  public String getToUri() { return toUri; }
  public void setToUri(String value) { toUri = value; }

  public String getMsgBody() { return msgBody; }
  public void setMsgBody(String value) { msgBody = value; }

  public String getContentType() { return contentType; }
  public void setContentType(String value) { contentType = value; }
}
