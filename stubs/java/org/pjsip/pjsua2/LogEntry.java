/* Stand-in for pjsua2's LogEntry (the native pjsip binding is not served): one log line of the stack. */
package org.pjsip.pjsua2;

public class LogEntry {
  private int level;
  private String msg;
  private long threadId;
  private String threadName = "pjsip";

  public int getLevel() { return level; }
  public void setLevel(int value) { level = value; }

  public String getMsg() { return msg; }
  public void setMsg(String value) { msg = value; }

  public long getThreadId() { return threadId; }
  public void setThreadId(long value) { threadId = value; }

  public String getThreadName() { return threadName; }
  public void setThreadName(String value) { threadName = value; }
}
