/* Stand-in for pjsua2's ConfPortInfo (the native pjsip binding is not served): a conference port's state: its level adjustments and the ports it transmits to. */
package org.pjsip.pjsua2;

public class ConfPortInfo {
  private int portId;
  private String name;
  private float txLevelAdj = 1.0f;
  private float rxLevelAdj = 1.0f;

  public int getPortId() { return portId; }
  public void setPortId(int value) { portId = value; }

  public String getName() { return name; }
  public void setName(String value) { name = value; }

  public float getTxLevelAdj() { return txLevelAdj; }
  public void setTxLevelAdj(float value) { txLevelAdj = value; }

  public float getRxLevelAdj() { return rxLevelAdj; }
  public void setRxLevelAdj(float value) { rxLevelAdj = value; }
}
