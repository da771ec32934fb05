/*
 * A Robolectric test that builds everything ExampleActivity needs and then waits for it to finish.
 * It starts StubServer and uses its url as loginUrl. It signs a player in through HMSAgent.Game
 * and installs a package record with a fixed versionCode. It then generates an RSA key and puts
 * it, with the channel parameters, into a ChannelConfig. After onApplicationInit it starts the
 * activity and drains the main looper until exited turns true or 20 seconds pass. Finally it
 * prints the role that HMSAgent saved, tears everything down and asserts that the run reached
 * exit.
 */
package com.torsato.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.support.api.entity.game.GamePlayerInfo;
import com.torsato.TorsaTo;
import com.torsato.bean.ChannelConfig;
import com.torsato.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;

/**
 * Runs the example in Robolectric, outside the normal test run (README: the example command):
 * the server stand-in on a free loopback port as loginUrl, a player signed in on the HMS stand-in
 * (an HMS older than the certification page), and a pay key made now. It plays the Application's part, then starts ExampleActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {
    @Test
    public void runExample() throws Exception {
        StubServer server = new StubServer();
        HMSAgent.Game.signIn("hw-player-1", "示例玩家", 10, 1);
        PackageInfo hms = new PackageInfo();
        hms.packageName = "com.huawei.hwid";
        hms.versionCode = 30003000;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(hms);
        // A fresh 2048-bit key pair is made on each run. Only the private key is used: its
        // getEncoded bytes, PKCS#8 for an RSA private key, go in Base64 under channel_pay_private.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("channel_cp_id", "example-merchant");
        params.put("channel_app_id", "example-app");
        params.put("cp_name", "示例游戏");
        params.put("channel_pay_private", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPrivate().getEncoded()));
        ChannelConfig config = new ChannelConfig();
        // Must match a package com.torsato.channel.<name> that holds a Factory class, because
        // onApplicationInit loads it by reflection.
        config.setName("huawei");
        config.setLoginUrl(server.url());
        config.setParams(params);
        // Does the Application's part. It must come before the activity is built, since the
        // activity's onCreate calls straight into the loaded factory.
        TorsaTo.getInstance().onApplicationInit(RuntimeEnvironment.getApplication(), config);

        // setup() runs create, start, postCreate, resume and visible, so init, and with it the
        // whole chain, begins inside this call.
        ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class).setup();
        // Polls every 10 ms for at most 20000 ms. Idling the main looper runs the work queued by
        // MainThreadPoster and runOnUiThread, which would otherwise wait in the queue.
        for (long end = System.currentTimeMillis() + 20000; !controller.get().exited && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        GamePlayerInfo saved = HMSAgent.Game.savedPlayerInfo;
        ExampleActivity.print("role saved on HMS: area " + saved.area + ", role " + saved.role + ", rank " + saved.rank);
        // The activity is torn down and the server stopped before the assertion, so a run that
        // fails still releases the activity and the server's port.
        controller.pause().stop().destroy();
        server.stop();
        assertTrue("the example did not reach exit", controller.get().exited);
    }
}
