/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.dortano.multicriteriasdk.msg.wxWlone;

public class WxWlOneMsg {

}
