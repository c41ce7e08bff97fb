package com.dev.fireengine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dev.fireengine.module.api.ApiCall;
import com.dev.fireengine.module.model.LoginResponse;
import com.dev.fireengine.module.model.UserBean;
import com.tencent.qcloud.tim.uikit.utils.MD5Utils;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import callback.ApiCallback;

/**
 * The backend stand-in started in-process for one test, and the session helpers the job tests share.
 * Every seed user's password is "123456".
 */
public final class TestBackend {

    public static final int PORT = 8089;

    private TestBackend() {
    }

    /** Starts the stand-in on the port that the app's base_url names, with fresh seed data. */
    public static BackendServer start() {
        return BackendServer.start(PORT);
    }

    /** Runs the main looper until the condition holds (requests finish on background threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in with a password through the app's own calls, as LoginActivity does, and keeps the user and his station in App, as Home does. */
    public static UserBean loginAs(String loginName) {
        LoginResponse login = await(cb -> ApiCall.login(loginName, MD5Utils.getMD5String("123456"), cb));
        App.getInstance().saveLoginInfo(login);
        UserBean user = await(ApiCall::userDetail);
        App.getInstance().setUserBean(user);
        App.getInstance().setStation(user.getAttached());
        return user;
    }

    /** Issues one request through ApiCall and returns its data; fails on onFailed. */
    public static <T> T await(java.util.function.Consumer<ApiCallback<T>> call) {
        AtomicReference<T> data = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        call.accept(new ApiCallback<T>() {
            @Override
            public void onStart(int reqCode) {
            }

            @Override
            public void onSuccess(int reqCode, T result) {
                data.set(result);
            }

            @Override
            public void onFailed(int reqCode, String code, String msg) {
                failure.set(code + " " + msg);
            }
        });
        waitFor(() -> data.get() != null || failure.get() != null);
        if (failure.get() != null) {
            throw new AssertionError("request failed: " + failure.get());
        }
        return data.get();
    }
}
