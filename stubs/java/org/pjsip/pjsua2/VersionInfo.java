/* Stand-in for pjsua2's VersionInfo (the native pjsip binding is not served): the stack's version. */
package org.pjsip.pjsua2;

public class VersionInfo {
  private long major = 2;
  private long minor = 17;
  private String full = "2.17";

  public long getMajor() { return major; }
  public void setMajor(long value) { major = value; }

  public long getMinor() { return minor; }
  public void setMinor(long value) { minor = value; }

  public String getFull() { return full; }
  public void setFull(String value) { full = value; }
}
