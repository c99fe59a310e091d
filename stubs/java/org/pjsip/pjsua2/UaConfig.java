/* Stand-in for pjsua2's UaConfig (the native pjsip binding is not served): the user agent settings, held as values. */
package org.pjsip.pjsua2;

public class UaConfig {
  private String userAgent = "";
  private long maxCalls = 4;
  private StringVector stunServer = new StringVector();

  public String getUserAgent() { return userAgent; }
  public void setUserAgent(String value) { userAgent = value; }

  public long getMaxCalls() { return maxCalls; }
  public void setMaxCalls(long value) { maxCalls = value; }

  public StringVector getStunServer() { return stunServer; }
  public void setStunServer(StringVector value) { stunServer = value; }
}
