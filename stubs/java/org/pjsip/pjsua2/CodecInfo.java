/* Stand-in for pjsua2's CodecInfo (the native pjsip binding is not served): one codec the stack offers and its priority. */
package org.pjsip.pjsua2;

public class CodecInfo {
  private String codecId;
  private short priority;
  private String desc = "";

  public String getCodecId() { return codecId; }
  public void setCodecId(String value) { codecId = value; }

  public short getPriority() { return priority; }
  public void setPriority(short value) { priority = value; }

  public String getDesc() { return desc; }
  public void setDesc(String value) { desc = value; }
}
