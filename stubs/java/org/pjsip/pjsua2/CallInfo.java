/* Stand-in for pjsua2's CallInfo (the native pjsip binding is not served): a snapshot of one call, filled by Call.getInfo. */
package org.pjsip.pjsua2;

/**
 * Has no public setters, unlike pjsua2's generated class; fields are filled within this package.
 */
public class CallInfo {
  int id = -1;
  int state;
  String stateText = "NULL";
  int lastStatusCode;
  String lastReason = "";
  String localUri = "";
  String remoteUri = "";
  String callIdString = "";
  TimeVal connectDuration = new TimeVal();
  TimeVal totalDuration = new TimeVal();
  CallMediaInfoVector media = new CallMediaInfoVector();

  public int getId() { return id; }
  public int getState() { return state; }
  public String getStateText() { return stateText; }
  public int getLastStatusCode() { return lastStatusCode; }
  public String getLastReason() { return lastReason; }
  public String getLocalUri() { return localUri; }
  public String getRemoteUri() { return remoteUri; }
  public String getCallIdString() { return callIdString; }
  public TimeVal getConnectDuration() { return connectDuration; }
  public TimeVal getTotalDuration() { return totalDuration; }
  public CallMediaInfoVector getMedia() { return media; }
}
