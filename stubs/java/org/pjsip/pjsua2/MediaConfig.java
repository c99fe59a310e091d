/* Stand-in for pjsua2's MediaConfig (the native pjsip binding is not served): the endpoint's media settings, held as values. */
package org.pjsip.pjsua2;

public class MediaConfig {
  private long ecTailLen = 200;
  private long ecOptions;

  public long getEcTailLen() { return ecTailLen; }
  public void setEcTailLen(long value) { ecTailLen = value; }

  public long getEcOptions() { return ecOptions; }
  public void setEcOptions(long value) { ecOptions = value; }
}
