/*
 * Drives one full pass through the SDK as a game would. Every Activity lifecycle callback is
 * forwarded to TorsaTo, and onCreate starts a chain in which each step begins from the previous
 * step's success callback: init, then login, then role submission and a pay, then logout and exit.
 * The steps after login and pay are posted back with runOnUiThread, because those callbacks can
 * arrive off the main thread; TorsaTo.pay, for one, reports a failed order from its executor. The
 * only state is the exited flag, which turns true only when exit reports success.
 */
package com.torsato.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IExitListener;
import com.torsato.listener.IInitListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.ILogoutListener;
import com.torsato.listener.IPayListener;

/**
 * The game's part of the example: forwards its lifecycle to TorsaTo, then runs init, login, role
 * info, a pay, logout and exit in turn, printing each callback. The Application has already called
 * TorsaTo.onApplicationInit (see ExampleLauncher).
 */
public class ExampleActivity extends Activity {
    /**
     * Set true only in the exit listener's onSuccess, and ExampleLauncher stops waiting once it
     * reads true. volatile makes the write visible to a reader on any thread.
     */
    volatile boolean exited;

    /**
     * Prefixes every line with "[example]" so the run's output can be picked out of other log
     * output. ExampleLauncher uses it too.
     */
    static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onApplicationInit must already have loaded the channel factory, because this call and
        // every later TorsaTo call delegates to it.
        TorsaTo.getInstance().onCreate(this);
        // Registered before login so a kick during the run is printed. TorsaTo.kick skips the call
        // when no kick listener is set.
        TorsaTo.getInstance().setKickListener((type, message) -> print("kicked: " + type + " " + message));
        // The rest of the run starts only from init's success. A failure prints and stops there,
        // so exited stays false.
        TorsaTo.getInstance().init(this, new IInitListener() {
            public void onSuccess() {
                print("init success, channel version " + TorsaTo.getInstance().getChannelVersion());
                login();
            }

            public void onFailed(String message) {
                print("init failed: " + message);
            }
        });
    }

    /**
     * On success the run moves on to play(). A failure or a cancel ends the run without reaching
     * exit.
     */
    void login() {
        TorsaTo.getInstance().login(this, new ILoginListener() {
            public void onSuccess(UserInfo userInfo) {
                print("login success, uid " + userInfo.getUid() + ", token " + userInfo.getToken());
                // Returns to the UI thread before submitting the role and paying, since the login
                // result may come from a worker thread.
                runOnUiThread(() -> play());
            }

            public void onFailed(String message) {
                print("login failed: " + message);
            }

            public void onCancel() {
                print("login cancelled");
            }
        });
    }

    /**
     * Submits a fixed role with submitType 1, then pays one order for that same role. The outcome
     * comes back through the IPayListener.
     */
    void play() {
        RoleInfo role = new RoleInfo();
        role.setServerId("1");
        role.setServerName("一区");
        role.setRoleId("1001");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        role.setVipLevel("0");
        role.setPartyName("无");
        TorsaTo.getInstance().submitRoleInfo(this, role, 1);
        print("role submitted: " + role.getRoleName());
        OrderInfo order = new OrderInfo();
        // The current time in milliseconds keeps each run's cpOrderId different from the last.
        order.setCpOrderId("game-" + System.currentTimeMillis());
        // amount is a double, and ApiClient sends it through String.valueOf, so 6 goes to the
        // server as "6.0".
        order.setAmount(6);
        order.setGoodsName("60钻石");
        order.setGoodsDesc("60颗钻石");
        // The extra string is sent with the server order, and repay then stores it on the order as
        // extraParams for the channel.
        TorsaTo.getInstance().pay(this, order, role, "example-extra", new IPayListener() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extra) {
                print("pay success: " + sdkOrderId + " " + cpOrderId + " " + extra);
                runOnUiThread(() -> leave());
            }

            // A failed order or channel pay still goes on to logout and exit, so the run ends
            // either way. The cancel branch below does not call leave.
            public void onFailed(String cpOrderId, String message) {
                print("pay failed: " + cpOrderId + " " + message + " (not paid)");
                runOnUiThread(() -> leave());
            }

            public void onCancel(String cpOrderId) {
                print("pay cancelled: " + cpOrderId);
            }
        });
    }

    /**
     * Starts logout and then exit right away, without waiting for logout's result. Only exit's
     * success ends the run. TorsaTo.logout also clears the kicking flag.
     */
    void leave() {
        TorsaTo.getInstance().logout(this, new ILogoutListener() {
            public void onSuccess() {
                print("logout success");
            }

            public void onFailed(String message) {
                print("logout failed: " + message);
            }
        });
        TorsaTo.getInstance().exit(this, new IExitListener() {
            public void onSuccess() {
                print("exit success");
                exited = true;
            }

            public void onFailed(String message) {
                print("exit failed: " + message);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        TorsaTo.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TorsaTo.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TorsaTo.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        // On the way down, the channel is told before super runs. On the way up (onCreate,
        // onStart, onResume) super runs first.
        TorsaTo.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        TorsaTo.getInstance().onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        TorsaTo.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TorsaTo.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TorsaTo.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
