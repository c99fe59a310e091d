/* Stand-in for pjsua2's SWIG vector CallMediaInfoVector (the native pjsip binding is not served): a plain list. */
package org.pjsip.pjsua2;

public class CallMediaInfoVector extends java.util.ArrayList<CallMediaInfo> {

}
