/*
 * Groups four records for an audio media operation, add, connect, disconnect and remove, inside
 * one native record. Each getter asks pjsua2JNI for the address of the embedded record and wraps
 * it with cMemoryOwn false, so deleting the returned wrapper never frees that memory. Each setter
 * passes the given wrapper's native address, or 0 for null, to the matching pjsua2JNI setter.
 */
package org.pjsip.pjsua2;

public class AudioMediaOpParam {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AudioMediaOpParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AudioMediaOpParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AudioMediaOpParam obj) {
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
        pjsua2JNI.delete_AudioMediaOpParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public AudioMediaAddInfo getAddInfo() {
    // A zero address becomes null rather than a wrapper around 0. Any other address gives a fresh
    // wrapper on each call, so two calls return different Java objects over the same address.
    long cPtr = pjsua2JNI.AudioMediaOpParam_addInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioMediaAddInfo(cPtr, false);
  }

  public AudioMediaConnectInfo getConnectInfo() {
    long cPtr = pjsua2JNI.AudioMediaOpParam_connectInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioMediaConnectInfo(cPtr, false);
  }

  public AudioMediaDisconnectInfo getDisconnectInfo() {
    long cPtr = pjsua2JNI.AudioMediaOpParam_disconnectInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioMediaDisconnectInfo(cPtr, false);
  }

  public AudioMediaRemoveInfo getRemoveInfo() {
    long cPtr = pjsua2JNI.AudioMediaOpParam_removeInfo_get(swigCPtr, this);
    return (cPtr == 0) ? null : new AudioMediaRemoveInfo(cPtr, false);
  }

  public void setAddInfo(AudioMediaAddInfo addInfo) {
    // addInfo is passed both by native address and as the Java object; a null addInfo gives
    // address 0.
    pjsua2JNI.AudioMediaOpParam_addInfo_set(swigCPtr, this, AudioMediaAddInfo.getCPtr(addInfo), addInfo);
  }

  public void setConnectInfo(AudioMediaConnectInfo connectInfo) {
    pjsua2JNI.AudioMediaOpParam_connectInfo_set(swigCPtr, this, AudioMediaConnectInfo.getCPtr(connectInfo), connectInfo);
  }

  public void setDisconnectInfo(AudioMediaDisconnectInfo disconnectInfo) {
    pjsua2JNI.AudioMediaOpParam_disconnectInfo_set(swigCPtr, this, AudioMediaDisconnectInfo.getCPtr(disconnectInfo), disconnectInfo);
  }

  public void setRemoveInfo(AudioMediaRemoveInfo removeInfo) {
    pjsua2JNI.AudioMediaOpParam_removeInfo_set(swigCPtr, this, AudioMediaRemoveInfo.getCPtr(removeInfo), removeInfo);
  }

  public AudioMediaOpParam() {
    this(pjsua2JNI.new_AudioMediaOpParam(), true);
  }

}
