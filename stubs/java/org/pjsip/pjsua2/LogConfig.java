/* Stand-in for pjsua2's LogConfig (the native pjsip binding is not served): the endpoint's log settings; the writer gets the stack's log lines. */
package org.pjsip.pjsua2;

public class LogConfig {
  private long level = 5;
  private long consoleLevel = 4;
  private LogWriter writer;
  private long decor = 0x3FFL;

  public long getLevel() { return level; }
  public void setLevel(long value) { level = value; }

  public long getConsoleLevel() { return consoleLevel; }
  public void setConsoleLevel(long value) { consoleLevel = value; }

  public LogWriter getWriter() { return writer; }
  public void setWriter(LogWriter value) { writer = value; }

  public long getDecor() { return decor; }
  public void setDecor(long value) { decor = value; }
}
