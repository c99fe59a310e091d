/*
 * Holds the mediaId of a media remove operation in a native record, read and written through
 * pjsua2JNI. Wrappers from AudioMediaOpParam.getRemoveInfo do not own their record, so delete on
 * them only zeroes swigCPtr. A wrapper made by the public constructor frees its record on delete
 * or finalize.
 */
package org.pjsip.pjsua2;

public class AudioMediaRemoveInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AudioMediaRemoveInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AudioMediaRemoveInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AudioMediaRemoveInfo obj) {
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
        pjsua2JNI.delete_AudioMediaRemoveInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long getMediaId() {
    return pjsua2JNI.AudioMediaRemoveInfo_mediaId_get(swigCPtr, this);
  }

  public void setMediaId(long value) {
    pjsua2JNI.AudioMediaRemoveInfo_mediaId_set(swigCPtr, this, value);
  }

  public AudioMediaRemoveInfo() {
    this(pjsua2JNI.new_AudioMediaRemoveInfo(), true);
  }

}
