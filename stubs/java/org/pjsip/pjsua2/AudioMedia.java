/* Stand-in for pjsua2's AudioMedia (the native pjsip binding is not served): a port of the stack's audio conference bridge, with its level adjustments and the ports it transmits to. */
package org.pjsip.pjsua2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioMedia {
  protected transient boolean swigCMemOwn;
  private final ConfPortInfo info = new ConfPortInfo();
  private final List<AudioMedia> sinks = new CopyOnWriteArrayList<>();

  protected AudioMedia(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    info.setPortId(Stack.nextPort());
  }

  public AudioMedia() {
    this(0, true);
  }

  public int getPortId() {
    return info.getPortId();
  }

  public ConfPortInfo getPortInfo() throws Exception {
    return info;
  }

  public void startTransmit(AudioMedia sink) throws Exception {
    if (sink == null) throw new Exception("startTransmit: no sink (PJ_EINVAL)");
    if (!sinks.contains(sink)) sinks.add(sink);
  }

  public void stopTransmit(AudioMedia sink) throws Exception {
    sinks.remove(sink);
  }

  /** Whether this port transmits to sink (the port's listener list in ConfPortInfo). */
  public boolean transmitsTo(AudioMedia sink) {
    return sinks.contains(sink);
  }

  public void adjustRxLevel(float level) throws Exception {
    info.setRxLevelAdj(level);
  }

  public void adjustTxLevel(float level) throws Exception {
    info.setTxLevelAdj(level);
  }

  public synchronized void delete() {
    sinks.clear();
  }
}
