package com.zalviren.sickonline;

import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.main.bean.BaseData;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.utils.GsonUtils;

import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import server.Store;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in server for tests: one per JVM/classloader on a free loopback port, reached through the JVM's HTTP
 * and HTTPS proxy settings (https:// URLs trust the server's own certificate), so the app's URLs stay as written.
 */
public class TestServer {

    private static int port;

    /** starts the server once, points the proxy at it and resets the store to the seed; call it from @Before */
    public static synchronized void start() {
        if (port == 0) {
            try {
                port = StandInServer.start(0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            Store.reset();
        }
        StandInServer.useAsProxy(port);
    }

    /** logs in through the app's own login request and stores the user as LoginActivity does */
    public static UserBean loginAs(String phone, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("type", "1");
        params.put("accountType", "1");
        String[] reply = new String[1];
        NetworkManager.INSTANCE.post("http://app-server.example/doctor_online/commonRequest.action?actionName=api.user.login",
                params, new OnRequestCallBack() {
                    @Override
                    public void onOk(String response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onError(int code, String message) {
                        fail(message);
                    }
                });
        await(() -> reply[0] != null);
        UserBean user = GsonUtils.jsonToBean(GsonUtils.getStringFromJSON(reply[0], "accountInfo"), UserBean.class);
        user.setToken(GsonUtils.getStringFromJSON(reply[0], "token"));
        UserHelper.saveBaseData(GsonUtils.serializedToJson(new BaseData(user.getIde(), user.getToken())));
        UserHelper.login(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** runs the main looper until cond holds; fails after 10 s */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
