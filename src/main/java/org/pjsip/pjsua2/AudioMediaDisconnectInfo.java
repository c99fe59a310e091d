/*
 * Describes a media disconnect operation by a mediaId and a targetMediaId, both kept in a native
 * record and accessed through pjsua2JNI with the address in swigCPtr. Instances are either owned,
 * when made by the public constructor, or borrowed with cMemoryOwn false, when returned by
 * AudioMediaOpParam.getDisconnectInfo.
 */
package org.pjsip.pjsua2;

public class AudioMediaDisconnectInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AudioMediaDisconnectInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so setDisconnectInfo(null) passes a zero address to native code instead of
   * throwing in Java.
   */
  protected static long getCPtr(AudioMediaDisconnectInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AudioMediaDisconnectInfo obj) {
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
        pjsua2JNI.delete_AudioMediaDisconnectInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getMediaId() {
    return pjsua2JNI.AudioMediaDisconnectInfo_mediaId_get(swigCPtr, this);
  }

  public long getTargetMediaId() {
    return pjsua2JNI.AudioMediaDisconnectInfo_targetMediaId_get(swigCPtr, this);
  }

  public void setMediaId(long value) {
    pjsua2JNI.AudioMediaDisconnectInfo_mediaId_set(swigCPtr, this, value);
  }

  public void setTargetMediaId(long value) {
    pjsua2JNI.AudioMediaDisconnectInfo_targetMediaId_set(swigCPtr, this, value);
  }

  public AudioMediaDisconnectInfo() {
    this(pjsua2JNI.new_AudioMediaDisconnectInfo(), true);
  }

}
