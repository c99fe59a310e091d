/* Stand-in for pjsua2's AccountConfig (the native pjsip binding is not served): an account's configuration, held as values. */
package org.pjsip.pjsua2;

/**
 * Does not extend PersistentObject, unlike pjsua2, so it has no readObject or writeObject.
 */
public class AccountConfig {
  private String idUri = "";
  private AccountRegConfig regConfig = new AccountRegConfig();
  private AccountNatConfig natConfig = new AccountNatConfig();
  private AccountMediaConfig mediaConfig = new AccountMediaConfig();
  private AccountSipConfig sipConfig = new AccountSipConfig();

  public String getIdUri() { return idUri; }
  public void setIdUri(String value) { idUri = value; }

  public AccountRegConfig getRegConfig() { return regConfig; }
  public void setRegConfig(AccountRegConfig value) { regConfig = value; }

  public AccountNatConfig getNatConfig() { return natConfig; }
  public void setNatConfig(AccountNatConfig value) { natConfig = value; }

  public AccountMediaConfig getMediaConfig() { return mediaConfig; }
  public void setMediaConfig(AccountMediaConfig value) { mediaConfig = value; }

  public AccountSipConfig getSipConfig() { return sipConfig; }
  public void setSipConfig(AccountSipConfig value) { sipConfig = value; }
}
