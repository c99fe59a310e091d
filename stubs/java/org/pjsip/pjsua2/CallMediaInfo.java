/* Stand-in for pjsua2's CallMediaInfo (the native pjsip binding is not served): one media line of a call. */
package org.pjsip.pjsua2;

public class CallMediaInfo {
  private long index;
  private int type;
  private int status;
  private int dir;

  public long getIndex() { return index; }
  public void setIndex(long value) { index = value; }

  public int getType() { return type; }
  public void setType(int value) { type = value; }

  public int getStatus() { return status; }
  public void setStatus(int value) { status = value; }

  public int getDir() { return dir; }
  public void setDir(int value) { dir = value; }
}
