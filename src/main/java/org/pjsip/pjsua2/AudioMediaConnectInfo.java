/*
 * Describes a media connect operation with a mediaId, a targetMediaId and an adjLevel integer, all
 * stored in a native record reached through pjsua2JNI. AudioMediaOpParam.getConnectInfo hands out
 * non-owning wrappers around such a record. The public constructor makes an owned one that can be
 * passed by address to setConnectInfo.
 */
package org.pjsip.pjsua2;

public class AudioMediaConnectInfo {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AudioMediaConnectInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AudioMediaConnectInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * For a wrapper returned by getConnectInfo, swigCMemOwn is false, so this throws rather than
   * hand off memory the wrapper never owned.
   */
  protected static long swigRelease(AudioMediaConnectInfo obj) {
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
        pjsua2JNI.delete_AudioMediaConnectInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * adjLevel is a signed int, while both ids are returned as long.
   */
  public int getAdjLevel() {
    return pjsua2JNI.AudioMediaConnectInfo_adjLevel_get(swigCPtr, this);
  }

  public long getMediaId() {
    return pjsua2JNI.AudioMediaConnectInfo_mediaId_get(swigCPtr, this);
  }

  public long getTargetMediaId() {
    return pjsua2JNI.AudioMediaConnectInfo_targetMediaId_get(swigCPtr, this);
  }

  public void setAdjLevel(int value) {
    pjsua2JNI.AudioMediaConnectInfo_adjLevel_set(swigCPtr, this, value);
  }

  public void setMediaId(long value) {
    pjsua2JNI.AudioMediaConnectInfo_mediaId_set(swigCPtr, this, value);
  }

  public void setTargetMediaId(long value) {
    pjsua2JNI.AudioMediaConnectInfo_targetMediaId_set(swigCPtr, this, value);
  }

  public AudioMediaConnectInfo() {
    this(pjsua2JNI.new_AudioMediaConnectInfo(), true);
  }

}
