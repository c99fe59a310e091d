/*
 * Wraps a native authentication challenge, which can be answered with respond (with or without an
 * AuthCredInfoVector), dropped with abandon, or deferred with defer. respond and abandon return
 * int codes from native code, and isValid returns a boolean from it. The public constructor owns
 * its native object, and delete frees it only while owned.
 */
package org.pjsip.pjsua2;

public class AuthChallenge {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AuthChallenge(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AuthChallenge obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AuthChallenge obj) {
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

  public int abandon() {
    return pjsua2JNI.AuthChallenge_abandon(swigCPtr, this);
  }

  /**
   * The returned wrapper is built with cMemoryOwn true, so its native object is freed when that
   * wrapper is deleted or finalized, independently of this one. A zero address yields null.
   */
  public AuthChallenge defer() throws java.lang.Exception {
    long cPtr = pjsua2JNI.AuthChallenge_defer(swigCPtr, this);
    return (cPtr == 0) ? null : new AuthChallenge(cPtr, true);
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua2JNI.delete_AuthChallenge(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean isValid() {
    return pjsua2JNI.AuthChallenge_isValid(swigCPtr, this);
  }

  public int respond() {
    return pjsua2JNI.AuthChallenge_respond__SWIG_0(swigCPtr, this);
  }

  /**
   * infos is passed by native address, which is 0 if infos is null, alongside the Java object.
   */
  public int respond(AuthCredInfoVector infos) {
    return pjsua2JNI.AuthChallenge_respond__SWIG_1(swigCPtr, this, AuthCredInfoVector.getCPtr(infos), infos);
  }

  public AuthChallenge() {
    this(pjsua2JNI.new_AuthChallenge(), true);
  }

}
