// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
// A plain device: the player signed in on it, that player's certification, the float window, and a
// pay service that answers unpaid unless a test says otherwise. Callbacks come at once, on the caller's thread.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationInfoHandler;
import com.huawei.android.hms.agent.game.handler.GetCertificationIntentHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.game.handler.SaveInfoHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.game.CertificateIntentResult;
import com.huawei.hms.support.api.game.PlayerCertificationInfo;
import com.huawei.hms.support.api.pay.PayResultInfo;

public final class HMSAgent {
    public static final int OK = 0;
    public static final int NOT_INIT = -1000;
    public static final int NOT_SIGNED_IN = -1001;
    public static final int PAY_UNPAID = 30000;
    public static final String ACTION_CERTIFICATION = "com.huawei.hms.game.CERTIFICATION";

    public static Application application;
    public static boolean connected;

    public static void init(Application app) {
        application = app;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        connected = application != null;
        handler.onConnect(connected ? OK : NOT_INIT);
    }

    public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
        handler.onResult(connected ? OK : NOT_INIT);
    }

    public static void destroy() {
        connected = false;
    }

    public static final class Game {
        /** The player signed in on the device, or null. */
        public static GameUserData player;
        /** That player's certification: -1 none, 0 a minor, 1 an adult. */
        public static int certification = -1;
        public static boolean floatWindowShown;
        public static GamePlayerInfo savedPlayerInfo;
        private static LoginHandler loginHandler;

        public static void signIn(String playerId, String displayName, int level, int certification) {
            String ts = String.valueOf(System.currentTimeMillis());
            player = new GameUserData(playerId, displayName, level, ts, Integer.toHexString((playerId + ts).hashCode()));
            Game.certification = certification;
        }

        /** Another account signs in on the device: the game that logged in is told. */
        public static void changeAccount(String playerId, String displayName, int level, int certification) {
            signIn(playerId, displayName, level, certification);
            if (loginHandler != null) {
                loginHandler.onChange();
            }
        }

        /**
         * The int argument is ignored here. In HMS Agent it is forceLogin, where 1 lets the
         * sign-in screen show. There the handler first gets the player without the auth sign and
         * later again with it. Here it is called once.
         */
        public static void login(LoginHandler handler, int requestCode) {
            loginHandler = handler;
            handler.onResult(player != null ? OK : NOT_SIGNED_IN, player);
        }

        public static void getCertificationInfo(GetCertificationInfoHandler handler) {
            handler.onResult(player != null ? OK : NOT_SIGNED_IN,
                    player != null ? new PlayerCertificationInfo(new Status(OK), certification) : null);
        }

        public static void getCertificationIntent(GetCertificationIntentHandler handler) {
            handler.onResult(player != null ? OK : NOT_SIGNED_IN, player != null
                    ? new CertificateIntentResult(new Status(OK), new Intent(ACTION_CERTIFICATION)) : null);
        }

        /**
         * Only a flag is set and no window is drawn, unlike HMS, which shows its floating button
         * over the game.
         */
        public static void showFloatWindow(Activity activity) {
            floatWindowShown = player != null;
        }

        public static void hideFloatWindow(Activity activity) {
            floatWindowShown = false;
        }

        public static void savePlayerInfo(GamePlayerInfo info, SaveInfoHandler handler) {
            if (player != null) {
                savedPlayerInfo = info;
            }
            handler.onResult(player != null ? OK : NOT_SIGNED_IN);
        }
    }

    public static final class Push {
        public static void getToken(GetTokenHandler handler) {
            handler.onResult(application != null ? OK : NOT_INIT);
        }
    }

    public static final class Pay {
        public static PayReq lastRequest;
        private static boolean paid;

        /** Only a test's own call makes the billing stand-in answer paid. */
        public static void setPaid(boolean paid) {
            Pay.paid = paid;
        }

        /**
         * Nothing in the request is checked here, sign included. HMS's pay checks the sign and
         * shows its own pay screen before the handler hears back.
         */
        public static void pay(PayReq request, PayHandler handler) {
            lastRequest = request;
            if (paid && Game.player != null) {
                handler.onResult(OK, new PayResultInfo());
            } else {
                handler.onResult(PAY_UNPAID, null);
            }
        }
    }
}
