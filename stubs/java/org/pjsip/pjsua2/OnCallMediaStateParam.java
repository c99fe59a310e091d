/* Stand-in for pjsua2's OnCallMediaStateParam (the native pjsip binding is not served): a call media state change event. */
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}
