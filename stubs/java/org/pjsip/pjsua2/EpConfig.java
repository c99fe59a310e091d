/* Stand-in for pjsua2's EpConfig (the native pjsip binding is not served): the endpoint configuration, held as values. */
package org.pjsip.pjsua2;

public class EpConfig {
  private UaConfig uaConfig = new UaConfig();
  private LogConfig logConfig = new LogConfig();
  private MediaConfig medConfig = new MediaConfig();

  public UaConfig getUaConfig() { return uaConfig; }
  public void setUaConfig(UaConfig value) { uaConfig = value; }

  public LogConfig getLogConfig() { return logConfig; }
  public void setLogConfig(LogConfig value) { logConfig = value; }

  public MediaConfig getMedConfig() { return medConfig; }
  public void setMedConfig(MediaConfig value) { medConfig = value; }
}
