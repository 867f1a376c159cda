package com.zalviren.sickonline;

import android.os.Looper;
import android.os.MessageQueue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import com.zalviren.sickonline.helper.UserBean;
import com.zalviren.sickonline.helper.UserHelper;
import com.zalviren.sickonline.module.main.bean.BaseData;
import com.zalviren.sickonline.net.NetworkManager;
import com.zalviren.sickonline.net.interfaces.OnRequestCallBack;
import com.zalviren.sickonline.net.request.RequestModel4;
import com.zalviren.sickonline.utils.GsonUtils;

import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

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
            dropRepliesOfEarlierTests();
            Store.reset();
        }
        StandInServer.useAsProxy(port);
        enableClicks();
    }

    /** a request still running when a test ended would answer into the next one: wait for it and drop its reply */
    private static void dropRepliesOfEarlierTests() {
        try {
            Field client = RequestModel4.class.getDeclaredField("client");
            client.setAccessible(true);
            Dispatcher dispatcher = ((OkHttpClient) client.get(RequestModel4.INSTANCE)).dispatcher();
            long end = System.currentTimeMillis() + 30000;
            while (dispatcher.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            MessageQueue queue = Looper.getMainLooper().getQueue();
            Method removeAll = MessageQueue.class.getDeclaredMethod("removeAllMessagesLocked");
            removeAll.setAccessible(true);
            synchronized (queue) {
                removeAll.invoke(queue);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** ButterKnife ignores clicks until a task it posts runs; one dropped with a finished test would mute later ones */
    private static void enableClicks() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** from here on a plain http:// call finds no server (its proxy port is closed); https:// ones still reach it */
    public static void onlyHttps() throws ReflectiveOperationException {
        System.setProperty("http.proxyPort", "1");
        Field client = RequestModel4.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(RequestModel4.INSTANCE)).connectionPool().evictAll();
    }

    /** runs action with the server stopped (requests fail as with no network), then starts it again on its port */
    public static <T> T whileDown(Supplier<T> action) throws IOException {
        StandInServer.stop();
        try {
            return action.get();
        } finally {
            StandInServer.start(port);
        }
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

    /** runs the main looper until cond holds; fails after 30 s */
    public static void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 30 s");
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
