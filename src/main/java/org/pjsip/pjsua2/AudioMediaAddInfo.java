/*
 * Holds one native mediaId value for a media add operation, accessed through pjsua2JNI.
 * AudioMediaOpParam.getAddInfo returns instances built with cMemoryOwn false, so deleting those
 * only clears the pointer. An instance made by the public constructor owns and frees its own
 * record.
 */
package org.pjsip.pjsua2;

public class AudioMediaAddInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AudioMediaAddInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AudioMediaAddInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AudioMediaAddInfo obj) {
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

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua2JNI.delete_AudioMediaAddInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getMediaId() {
    return pjsua2JNI.AudioMediaAddInfo_mediaId_get(swigCPtr, this);
  }

  public void setMediaId(long value) {
    pjsua2JNI.AudioMediaAddInfo_mediaId_set(swigCPtr, this, value);
  }

  public AudioMediaAddInfo() {
    this(pjsua2JNI.new_AudioMediaAddInfo(), true);
  }

}
