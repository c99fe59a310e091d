/* Stand-in for pjsua2's AccountSipConfig (the native pjsip binding is not served): the account's SIP settings, held as values. */
package org.pjsip.pjsua2;

public class AccountSipConfig {
  private AuthCredInfoVector authCreds = new AuthCredInfoVector();
  private int transportId = -1;
  private StringVector proxies = new StringVector();

  public AuthCredInfoVector getAuthCreds() { return authCreds; }
  public void setAuthCreds(AuthCredInfoVector value) { authCreds = value; }

  public int getTransportId() { return transportId; }
  public void setTransportId(int value) { transportId = value; }

  public StringVector getProxies() { return proxies; }
  public void setProxies(StringVector value) { proxies = value; }
}
