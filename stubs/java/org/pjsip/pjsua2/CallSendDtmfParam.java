/* Stand-in for pjsua2's CallSendDtmfParam (the native pjsip binding is not served): the DTMF digits to send and how. */
package org.pjsip.pjsua2;

public class CallSendDtmfParam {
  private String digits;
  private long duration = 160;
  private int method;

  public String getDigits() { return digits; }
  public void setDigits(String value) { digits = value; }

  public long getDuration() { return duration; }
  public void setDuration(long value) { duration = value; }

  public int getMethod() { return method; }
  public void setMethod(int value) { method = value; }
}
