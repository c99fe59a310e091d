/* Stand-in for pjsua2's OnCallMediaEventParam (the native pjsip binding is not served): a media event of a call. */
package org.pjsip.pjsua2;

public class OnCallMediaEventParam {
  private long medIdx;

  public long getMedIdx() { return medIdx; }
  public void setMedIdx(long value) { medIdx = value; }
}
