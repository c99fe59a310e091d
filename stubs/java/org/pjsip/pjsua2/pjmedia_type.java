/* Stand-in for pjsua2's SWIG enum class pjmedia_type (the native pjsip binding is not served): its int constants. */
package org.pjsip.pjsua2;

public final class pjmedia_type {
  public final static int PJMEDIA_TYPE_NONE = 0;
  public final static int PJMEDIA_TYPE_AUDIO = 1;
  public final static int PJMEDIA_TYPE_VIDEO = 2;
}
