/*
 * Event that carries a login or logout status; UserHelper posts it on the EventBus when a session
 * starts or ends.
 */
package com.zalviren.sickonline.helper;

public class LoginStatusEvent {

    private LoginStatus loginStatus;

    public LoginStatusEvent(LoginStatus loginStatus) {
        this.loginStatus = loginStatus;
    }

    public LoginStatus getLoginStatus() {
        return loginStatus;
    }

    public enum LoginStatus {
        LOGIN, LOGINOUT
    }

}
