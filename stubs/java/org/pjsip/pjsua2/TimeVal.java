/* Stand-in for pjsua2's TimeVal (the native pjsip binding is not served): a duration in seconds and milliseconds. */
package org.pjsip.pjsua2;

public class TimeVal {
  private int sec;
  private int msec;

  public int getSec() { return sec; }
  public void setSec(int value) { sec = value; }

  public int getMsec() { return msec; }
  public void setMsec(int value) { msec = value; }
}
