/* Stand-in for pjsua2's SWIG vector StringVector (the native pjsip binding is not served): a plain list. */
package org.pjsip.pjsua2;

public class StringVector extends java.util.ArrayList<String> {

}
