/* Stand-in for pjsua2's AuthCredInfo (the native pjsip binding is not served): one digest credential. */
package org.pjsip.pjsua2;

public class AuthCredInfo {
  private String scheme = "digest";
  private String realm = "";
  private String username = "";
  /** 0: data is the plain password; 1: data is the HA1 digest MD5(username:realm:password). */
  private int dataType;
  private String data = "";

  public AuthCredInfo() {
  }

  public AuthCredInfo(String scheme, String realm, String username, int dataType, String data) {
    this.scheme = scheme;
    this.realm = realm;
    this.username = username;
    this.dataType = dataType;
    this.data = data;
  }

  public String getScheme() { return scheme; }
  public String getRealm() { return realm; }
  public String getUsername() { return username; }
  public int getDataType() { return dataType; }
  public String getData() { return data; }
}
