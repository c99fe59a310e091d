/*
 * Carries the settings used to create an AI media port, ptimeMsec and a vadEnabled flag, stored in
 * a native record reached through pjsua2JNI. AudioMediaAiPort.createPort takes this object by its
 * native address, so the wrapper must not have been deleted before it is passed there.
 */
package org.pjsip.pjsua2;

public class AiMediaPortParam {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AiMediaPortParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AiMediaPortParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AiMediaPortParam obj) {
    long ptr = 0;
    if (obj != null) {
      if (!obj.swigCMemOwn)
        throw new RuntimeException("Cannot release ownership as memory is not owned");
      ptr = obj.swigCPtr;
      obj.swigCMemOwn = false;
      obj.delete();
    }
    return ptr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Once this has run, swigCPtr is 0, and the getters and setters below pass that 0 to pjsua2JNI.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua2JNI.delete_AiMediaPortParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getPtimeMsec() {
    return pjsua2JNI.AiMediaPortParam_ptimeMsec_get(swigCPtr, this);
  }

  public boolean getVadEnabled() {
    return pjsua2JNI.AiMediaPortParam_vadEnabled_get(swigCPtr, this);
  }

  public void setPtimeMsec(long value) {
    pjsua2JNI.AiMediaPortParam_ptimeMsec_set(swigCPtr, this, value);
  }

  public void setVadEnabled(boolean value) {
    pjsua2JNI.AiMediaPortParam_vadEnabled_set(swigCPtr, this, value);
  }

  public AiMediaPortParam() {
    this(pjsua2JNI.new_AiMediaPortParam(), true);
  }

}
