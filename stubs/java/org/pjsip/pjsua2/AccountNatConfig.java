/* Stand-in for pjsua2's AccountNatConfig (the native pjsip binding is not served): the account's NAT settings, held as values. */
package org.pjsip.pjsua2;

public class AccountNatConfig {
  private boolean iceEnabled;
  private int sdpNatRewriteUse;

  public boolean getIceEnabled() { return iceEnabled; }
  public void setIceEnabled(boolean value) { iceEnabled = value; }

  public int getSdpNatRewriteUse() { return sdpNatRewriteUse; }
  public void setSdpNatRewriteUse(int value) { sdpNatRewriteUse = value; }
}
