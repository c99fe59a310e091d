/* Stand-in for pjsua2's SWIG enum class pjsua_srtp_use (the native pjsip binding is not served): its int constants. */
package org.pjsip.pjsua2;

public final class pjsua_srtp_use {
  public final static int PJSUA_SRTP_DISABLED = 0;
  public final static int PJSUA_SRTP_OPTIONAL = 1;
  public final static int PJSUA_SRTP_MANDATORY = 2;
}
