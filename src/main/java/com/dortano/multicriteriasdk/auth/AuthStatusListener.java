/*
 * Listener that receives a single AuthStatus value when authorization status is reported.
 */
package com.dortano.multicriteriasdk.auth;

import com.dortano.multicriteriasdk.utils.AuthStatus;

public interface AuthStatusListener {
    void onAuthStatus(AuthStatus authStatus);
}
