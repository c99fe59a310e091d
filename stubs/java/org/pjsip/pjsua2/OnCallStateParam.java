/* Stand-in for pjsua2's OnCallStateParam (the native pjsip binding is not served): a call state change event (the state itself is read through Call.getInfo). */
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
