/* Stand-in for pjsua2's SWIG vector CodecInfoVector2 (the native pjsip binding is not served): a plain list. */
package org.pjsip.pjsua2;

public class CodecInfoVector2 extends java.util.ArrayList<CodecInfo> {

}
