/* Stand-in for pjsua2's SWIG vector SipHeaderVector (the native pjsip binding is not served): a plain list. */
package org.pjsip.pjsua2;

public class SipHeaderVector extends java.util.ArrayList<SipHeader> {

}
