/* Stand-in for pjsua2's ContainerNode (the native pjsip binding is not served): named values a PersistentObject is written to and read from. */
package org.pjsip.pjsua2;

import java.util.HashMap;
import java.util.Map;

public class ContainerNode {
  private final Map<String, Object> values = new HashMap<>();

  protected static long getCPtr(ContainerNode obj) {
    return pjsua2JNI.handleOf(obj);
  }

  public int readInt(String name) throws Exception {
    Object value = values.get(name);
    if (!(value instanceof Integer)) throw new Exception("ContainerNode: no int named " + name);
    return (Integer) value;
  }

  public void writeInt(String name, int value) {
    values.put(name, value);
  }
}
