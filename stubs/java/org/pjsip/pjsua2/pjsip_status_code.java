/* Stand-in for pjsua2's SWIG enum class pjsip_status_code (the native pjsip binding is not served): its int constants. */
package org.pjsip.pjsua2;

public final class pjsip_status_code {
  public final static int PJSIP_SC_TRYING = 100;
  public final static int PJSIP_SC_RINGING = 180;
  public final static int PJSIP_SC_OK = 200;
  public final static int PJSIP_SC_UNAUTHORIZED = 401;
  public final static int PJSIP_SC_NOT_FOUND = 404;
  public final static int PJSIP_SC_REQUEST_TIMEOUT = 408;
  public final static int PJSIP_SC_REQUEST_TERMINATED = 487;
  public final static int PJSIP_SC_DECLINE = 603;
}
