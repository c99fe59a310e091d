/* Stand-in for pjsua2's SWIG enum class pjsua_dtmf_method (the native pjsip binding is not served): its int constants. */
package org.pjsip.pjsua2;

public final class pjsua_dtmf_method {
  public final static int PJSUA_DTMF_METHOD_RFC2833 = 0;
  public final static int PJSUA_DTMF_METHOD_SIP_INFO = 1;
}
