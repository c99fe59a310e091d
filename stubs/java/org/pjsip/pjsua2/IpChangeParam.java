/* Stand-in for pjsua2's IpChangeParam (the native pjsip binding is not served): the IP-change options, held as values. */
package org.pjsip.pjsua2;

public class IpChangeParam {
  private boolean restartListener = true;
  private long restartLisDelay;

  public boolean getRestartListener() { return restartListener; }
  public void setRestartListener(boolean value) { restartListener = value; }

  public long getRestartLisDelay() { return restartLisDelay; }
  public void setRestartLisDelay(long value) { restartLisDelay = value; }
}
