/* Stand-in for pjsua2's CallOpParam (the native pjsip binding is not served): the options of one call operation. */
package org.pjsip.pjsua2;

public class CallOpParam {
  private int statusCode;
  private String reason = "";
  private long options;
  private CallSetting opt = new CallSetting();
  private SipTxOption txOption = new SipTxOption();

  public CallOpParam() {
  }

  /** With true the call settings start from the defaults (one audio, no video). */
  public CallOpParam(boolean useDefaultCallSetting) {
    if (useDefaultCallSetting) opt.setVideoCount(0);
  }

  public int getStatusCode() { return statusCode; }
  public void setStatusCode(int value) { statusCode = value; }
  public String getReason() { return reason; }
  public void setReason(String value) { reason = value; }
  public long getOptions() { return options; }
  public void setOptions(long value) { options = value; }
  public CallSetting getOpt() { return opt; }
  public void setOpt(CallSetting value) { opt = value; }
  public SipTxOption getTxOption() { return txOption; }
  public void setTxOption(SipTxOption value) { txOption = value; }
}
