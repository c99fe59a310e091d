/*
 * Empty abstract base type in the logging package, declaring no members.
 */
package com.android.sip.sdk.log;

public abstract class SipSignalLogBase {
}
