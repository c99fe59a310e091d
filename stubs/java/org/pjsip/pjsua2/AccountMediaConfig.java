/* Stand-in for pjsua2's AccountMediaConfig (the native pjsip binding is not served): the account's media settings, held as values. */
package org.pjsip.pjsua2;

public class AccountMediaConfig {
  private int srtpUse;
  private int srtpSecureSignaling = 1;

  public int getSrtpUse() { return srtpUse; }
  public void setSrtpUse(int value) { srtpUse = value; }

  public int getSrtpSecureSignaling() { return srtpSecureSignaling; }
  public void setSrtpSecureSignaling(int value) { srtpSecureSignaling = value; }
}
