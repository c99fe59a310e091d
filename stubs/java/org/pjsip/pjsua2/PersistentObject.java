/* Stand-in for pjsua2's PersistentObject (the native pjsip binding is not served): the base of objects that read and write themselves to a ContainerNode. */
package org.pjsip.pjsua2;

public class PersistentObject {
  protected transient boolean swigCMemOwn;

  protected PersistentObject(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
  }

  public synchronized void delete() {
    swigCMemOwn = false;
  }

  public void readObject(ContainerNode node) throws Exception {
  }

  public void writeObject(ContainerNode node) throws Exception {
  }
}
