/*
 * posts a login form straight through NetworkManager.INSTANCE to TestServer. It checks that the
 * seeded account's login reaches onOk with account details and a token. It also checks that a
 * wrong password reaches onError with the server's code and message.
 */
package com.zalviren.sickonline.net;

import com.zalviren.sickonline.TestServer;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    /**
     * the login action the test server answers.
     */
    private static final String LOGIN_URL =
            "http://app-server.example/doctor_online/commonRequest.action?actionName=api.user.login";

    /**
     * set by the callback; null for both strings means neither callback has run.
     */
    private String ok;
    private String error;
    private int errorCode;

    @Before
    public void setUp() {
        TestServer.start();
    }

    private void login(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("type", "1");
        params.put("accountType", "1");
        NetworkManager.INSTANCE.post(LOGIN_URL, params, new OnRequestCallBack() {
            @Override
            public void onOk(String response) {
                ok = response;
            }

            @Override
            public void onError(int code, String message) {
                errorCode = code;
                error = message;
            }
        });
        // the post completes asynchronously, so login returns only after one of the callbacks has
        // stored its result.
        TestServer.await(() -> ok != null || error != null);
    }

    @Test
    public void loginWithSeededUserComesBackInOnOk() {
        login("13800000001", "123456");

        assertNull(error);
        // accountInfo is itself a JSON object, read out as a string and then parsed again for its
        // fields.
        String accountInfo = GsonUtils.getStringFromJSON(ok, "accountInfo");
        assertEquals("1", GsonUtils.getStringFromJSON(accountInfo, "ide"));
        assertEquals("张晓明", GsonUtils.getStringFromJSON(accountInfo, "nickName"));
        // a non-empty token comes back with a successful login.
        assertFalse(GsonUtils.getStringFromJSON(ok, "token").isEmpty());
    }

    @Test
    public void loginWithWrongPasswordComesBackInOnError() {
        login("13800000001", "wrong");

        assertNull(ok);
        // a wrong password comes back as error code 10001 with the server's message, and onOk is
        // never called.
        assertEquals(10001, errorCode);
        assertEquals("密码错误", error);
    }
}
