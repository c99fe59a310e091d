/* Stand-in for pjsua2's OnRegStateParam (the native pjsip binding is not served): the registration result a REGISTER got. */
package org.pjsip.pjsua2;

public class OnRegStateParam {
  private int code;
  private String reason;
  private long expiration;

  public int getCode() { return code; }
  public void setCode(int value) { code = value; }

  public String getReason() { return reason; }
  public void setReason(String value) { reason = value; }

  public long getExpiration() { return expiration; }
  public void setExpiration(long value) { expiration = value; }
}
