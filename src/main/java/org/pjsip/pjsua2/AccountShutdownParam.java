/*
 * Wraps a native AccountShutdownParam record whose address is kept in swigCPtr, with a single
 * force flag read and written through pjsua2JNI. The public constructor allocates the record and
 * marks it owned. delete, called directly or from finalize, frees the record only while
 * swigCMemOwn is set, then zeroes the address.
 */
package org.pjsip.pjsua2;

public class AccountShutdownParam {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected AccountShutdownParam(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AccountShutdownParam obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Hands the native record over to the caller. It throws if this wrapper does not own the record;
   * otherwise it clears ownership before calling delete, so the record survives while the wrapper
   * forgets it, and returns the address. A null argument returns 0.
   */
  protected static long swigRelease(AccountShutdownParam obj) {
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
        pjsua2JNI.delete_AccountShutdownParam(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public boolean getForce() {
    return pjsua2JNI.AccountShutdownParam_force_get(swigCPtr, this);
  }

  public void setForce(boolean value) {
    pjsua2JNI.AccountShutdownParam_force_set(swigCPtr, this, value);
  }

  public AccountShutdownParam() {
    this(pjsua2JNI.new_AccountShutdownParam(), true);
  }

}
