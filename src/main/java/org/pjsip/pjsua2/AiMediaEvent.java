/*
 * Holds a native AI media event made of a status code, a type code and a text string, each read
 * and written through pjsua2JNI against the address in swigCPtr. Instances made by the public
 * constructor own the native record. A wrapper built with cMemoryOwn false only borrows the
 * record, so delete leaves that memory alone and just forgets the address.
 */
package org.pjsip.pjsua2;

public class AiMediaEvent {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AiMediaEvent(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AiMediaEvent obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AiMediaEvent obj) {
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
   * Synchronized so that concurrent delete calls, or a finalizer run, cannot free the record
   * twice. After the first call swigCPtr is 0, and later calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua2JNI.delete_AiMediaEvent(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public int getStatus() {
    return pjsua2JNI.AiMediaEvent_status_get(swigCPtr, this);
  }

  public String getText() {
    return pjsua2JNI.AiMediaEvent_text_get(swigCPtr, this);
  }

  public int getType() {
    return pjsua2JNI.AiMediaEvent_type_get(swigCPtr, this);
  }

  public void setStatus(int value) {
    pjsua2JNI.AiMediaEvent_status_set(swigCPtr, this, value);
  }

  public void setText(String value) {
    pjsua2JNI.AiMediaEvent_text_set(swigCPtr, this, value);
  }

  public void setType(int value) {
    pjsua2JNI.AiMediaEvent_type_set(swigCPtr, this, value);
  }

  public AiMediaEvent() {
    this(pjsua2JNI.new_AiMediaEvent(), true);
  }

}
