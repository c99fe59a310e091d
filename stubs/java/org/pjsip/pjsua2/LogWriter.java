/* Stand-in for pjsua2's LogWriter (the native pjsip binding is not served): receives the stack's log lines. */
package org.pjsip.pjsua2;

public class LogWriter {
  public void write(LogEntry entry) {
  }

  public synchronized void delete() {
  }
}
