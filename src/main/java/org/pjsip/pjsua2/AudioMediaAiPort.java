/*
 * Extends AudioMedia with an AI port whose native object can call back into Java. The public
 * constructor allocates the port, then registers this instance through director_connect so that
 * native events can reach onEvent. createPort, with or without AiMediaPortParam, builds the native
 * port, and connect and disconnect take an options string and an id. Ownership moves between Java
 * and native code through swigTakeOwnership and swigReleaseOwnership. delete frees this class's
 * pointer before freeing the AudioMedia part.
 */
package org.pjsip.pjsua2;

/**
 * Media AI port class.
 */
public class AudioMediaAiPort extends AudioMedia {
  private transient long swigCPtr;

  protected AudioMediaAiPort(long cPtr, boolean cMemoryOwn) {
    super(pjsua2JNI.AudioMediaAiPort_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AudioMediaAiPort obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AudioMediaAiPort obj) {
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

  public void connect(String options, String id) throws java.lang.Exception {
    pjsua2JNI.AudioMediaAiPort_connect(swigCPtr, this, options, id);
  }

  public void createPort(AiMediaPortParam prm) throws java.lang.Exception {
    pjsua2JNI.AudioMediaAiPort_createPort__SWIG_0(swigCPtr, this, AiMediaPortParam.getCPtr(prm), prm);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua2JNI.delete_AudioMediaAiPort(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public void disconnect() throws java.lang.Exception {
    pjsua2JNI.AudioMediaAiPort_disconnect(swigCPtr, this);
  }

  /**
   * Clears ownership before delete, so this wrapper only zeroes its own pointer and its AudioMedia
   * part without freeing the native port.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void onEvent(AiMediaEvent event) {
    // Subclasses call the native base implementation explicitly, bypassing the director.
    if (getClass() == AudioMediaAiPort.class) pjsua2JNI.AudioMediaAiPort_onEvent(swigCPtr, this, AiMediaEvent.getCPtr(event), event);
    else pjsua2JNI.AudioMediaAiPort_onEventSwigExplicitAudioMediaAiPort(swigCPtr, this, AiMediaEvent.getCPtr(event), event);
  }

  /**
   * Changes the flag and tells native code who now owns the port. Afterwards, delete and finalize
   * leave the native port for the other side to free.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    pjsua2JNI.AudioMediaAiPort_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    pjsua2JNI.AudioMediaAiPort_change_ownership(this, swigCPtr, true);
  }

  public void createPort() throws java.lang.Exception {
    pjsua2JNI.AudioMediaAiPort_createPort__SWIG_1(swigCPtr, this);
  }

  /**
   * Registration has to follow allocation because it needs the swigCPtr that the this(...) call
   * has just set.
   */
  public AudioMediaAiPort() {
    this(pjsua2JNI.new_AudioMediaAiPort(), true);
    pjsua2JNI.AudioMediaAiPort_director_connect(this, swigCPtr, true, true);
  }

}
