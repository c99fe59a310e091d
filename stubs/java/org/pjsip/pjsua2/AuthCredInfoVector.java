/* Stand-in for pjsua2's SWIG vector AuthCredInfoVector (the native pjsip binding is not served): a plain list. */
package org.pjsip.pjsua2;

public class AuthCredInfoVector extends java.util.ArrayList<AuthCredInfo> {
  protected static long getCPtr(AuthCredInfoVector obj) {
    return pjsua2JNI.handleOf(obj);
  }
}
