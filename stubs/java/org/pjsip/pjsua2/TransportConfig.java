/* Stand-in for pjsua2's TransportConfig (the native pjsip binding is not served): a transport's settings, held as values. */
package org.pjsip.pjsua2;

public class TransportConfig {
  private long port;

  public long getPort() { return port; }
  public void setPort(long value) { port = value; }
}
