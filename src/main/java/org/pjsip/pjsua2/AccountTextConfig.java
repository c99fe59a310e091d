/*
 * Wraps a native text config that is also a PersistentObject, with one integer redundancy level,
 * and reads or writes it against a ContainerNode through pjsua2JNI. The constructor passes the
 * upcast address to PersistentObject and keeps the original address here, so each level holds its
 * own pointer to the same native object.
 */
package org.pjsip.pjsua2;

public class AccountTextConfig extends PersistentObject {
  private transient long swigCPtr;

  protected AccountTextConfig(long cPtr, boolean cMemoryOwn) {
    super(pjsua2JNI.AccountTextConfig_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(AccountTextConfig obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected static long swigRelease(AccountTextConfig obj) {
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
   * Frees this class's native object only while owned, then always calls super.delete so the
   * PersistentObject part drops its pointer too. The swigCMemOwn flag used here is the inherited
   * one, and it is cleared before the native free.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        pjsua2JNI.delete_AccountTextConfig(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public int getRedundancyLevel() {
    return pjsua2JNI.AccountTextConfig_redundancyLevel_get(swigCPtr, this);
  }

  /**
   * node is passed both as its native address, which is 0 when node is null, and as the Java
   * object itself.
   */
  public void readObject(ContainerNode node) throws java.lang.Exception {
    pjsua2JNI.AccountTextConfig_readObject(swigCPtr, this, ContainerNode.getCPtr(node), node);
  }

  public void setRedundancyLevel(int value) {
    pjsua2JNI.AccountTextConfig_redundancyLevel_set(swigCPtr, this, value);
  }

  public void writeObject(ContainerNode node) throws java.lang.Exception {
    pjsua2JNI.AccountTextConfig_writeObject(swigCPtr, this, ContainerNode.getCPtr(node), node);
  }

  public AccountTextConfig() {
    this(pjsua2JNI.new_AccountTextConfig(), true);
  }

}
