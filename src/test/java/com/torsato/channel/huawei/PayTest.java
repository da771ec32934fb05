/*
 * Tests paying on the huawei channel against StubServer: the order request, the signed HMS PayReq,
 * pay identify on old and new HMS, and what happens after the certification page started for a
 * pay. HMSAgent.Pay reports unpaid until setPaid(true), so most pays end as onFailed with UNPAID,
 * which shows the flow reached HMS. payAnUncertifiedPlayerOnNewHms builds the state the
 * certification cases start from.
 */
package com.torsato.channel.huawei;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.torsato.SdkTestBase;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.security.Signature;
import java.util.Base64;

/** Pay through the SDK server and HMS, pay identify, and the certification result of a pay. */
public class PayTest extends SdkTestBase {
    private static final String UNPAID = "支付失败:" + HMSAgent.PAY_UNPAID;

    @Test
    public void aPayReachesHmsSignedAndReportsUnpaidThenPaid() throws Exception {
        signIn("p1", 1);
        initAndLogin();
        OrderInfo order = order("cp1");
        sdk.pay(activity, order, role(), "x1", new Recorder("pay"));
        assertEquals("pay onFailed cp1 " + UNPAID, awaitEvent("pay"));
        assertEquals("r1", server.lastRequests.get("order").get("roleId"));
        PayReq request = HMSAgent.Pay.lastRequest;
        // Amount 6 is formatted with two decimals; merchantId, applicationID and merchantName come
        // from the channel params and extReserved is the pay's extra argument.
        assertEquals(order.getSdkOrderId() + " cp-1 app-1 游戏公司 6.00 x1", request.requestId + " " + request.merchantId
                + " " + request.applicationID + " " + request.merchantName + " " + request.amount + " " + request.extReserved);
        String signed = PaySignUtil.getStringForSign(request);
        // The signed string is key=value pairs in sorted key order joined by &, so it starts with
        // amount; only that prefix is checked.
        assertTrue(signed, signed.startsWith("amount=6.00&applicationID=app-1&country=CN&currency=CNY&extReserved=x1&"));
        Signature verifier = Signature.getInstance("SHA256withRSA");
        verifier.initVerify(PAY_KEYS.getPublic());
        verifier.update(signed.getBytes("UTF-8"));
        // sign is Base64 of a SHA256withRSA signature over the UTF-8 string, made with the private
        // key from the channel config.
        assertTrue(verifier.verify(Base64.getDecoder().decode(request.sign)));

        // Role level 12 is submitted, then a pay with level 13 must leave RoleInfoUtil at 13.
        sdk.submitRoleInfo(activity, role(), 1);
        RoleInfo levelledUp = role();
        levelledUp.setRoleLevel("13");
        HMSAgent.Pay.setPaid(true);
        OrderInfo paid = order("cp2");
        // 6.5 must reach HMS as 6.50.
        paid.setAmount(6.5);
        sdk.pay(activity, paid, levelledUp, "x2", new Recorder("pay"));
        String success = awaitEvent("pay");
        assertEquals("pay onSuccess " + paid.getSdkOrderId() + " cp2 x2", success);
        assertNotEquals(order.getSdkOrderId(), paid.getSdkOrderId());
        assertEquals("13", RoleInfoUtil.getRoleLevel());
        assertEquals("6.50", HMSAgent.Pay.lastRequest.amount);
    }

    @Test
    public void aPayWithNoOrderFailsWithoutAFormerOrdersId() {
        signIn("p1", 1);
        initAndLogin();
        sdk.pay(activity, order("cp1"), role(), "x", new Recorder("pay"));
        awaitEvent("pay");
        // A null order fails with null as cpOrderId rather than cp1 from the pay before.
        sdk.pay(activity, null, role(), "x", new Recorder("pay"));
        assertEquals("pay onFailed null 没有订单信息", awaitEvent("pay"));
    }

    @Test
    public void payIdentifyOnOldHmsFailsWithTheHintForStatus2ElsePays() {
        // Login needs no identification but the pay has status 2; with an uncertified player on
        // old HMS the hint is returned and HMS is never called.
        server.loginIdentifyStatus = 0;
        server.payIdentifyStatus = 2;
        signIn("p1", -1);
        initAndLogin();
        sdk.pay(activity, order("cp7"), role(), "x", new Recorder("pay"));
        assertEquals("pay onFailed cp7 " + Sdk.identifyHint, awaitEvent("pay"));
        assertNull(HMSAgent.Pay.lastRequest);
        // With status 1 the hint is only a toast and the pay goes on to HMS.
        server.payIdentifyStatus = 1;
        sdk.pay(activity, order("cp2"), role(), "x", new Recorder("pay"));
        assertEquals("pay onFailed cp2 " + UNPAID, awaitEvent("pay"));
        assertEquals(Sdk.identifyHint, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCertificationResultOfAPayGoesOnAsThePlayerAndTheServerSay() {
        installNewHms();
        sdk.setKickListener(new Recorder("kick"));
        payAnUncertifiedPlayerOnNewHms(1);
        HMSAgent.Game.certification = 1;
        // The player is now certified, so the pay resumes and reaches HMS.
        sdk.onActivityResult(activity, Sdk.REQ_CERT_PAY, Activity.RESULT_OK, null);
        assertEquals("pay onFailed cp1 " + UNPAID, awaitEvent("pay"));

        payAnUncertifiedPlayerOnNewHms(1);
        HMSAgent.Game.certification = 0;
        sdk.onActivityResult(activity, Sdk.REQ_CERT_PAY, Activity.RESULT_OK, null);
        // A minor (0) gets a dialog; confirming it ends the pay with the server's code 1005.
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitEvent("pay").startsWith("pay onFailed cp1 code:1005,msg:"));
        server.loginIdentifyStatus = 1;
        signIn("p1", -1);
        sdk.login(activity, new Recorder("login"));
        settle();
        HMSAgent.Game.certification = 0;
        // A login waiting on REQ_CERT_LOGIN ends the same way for a minor.
        sdk.onActivityResult(activity, Sdk.REQ_CERT_LOGIN, Activity.RESULT_OK, null);
        awaitDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitEvent("login").startsWith("login onFailed code:1005,msg:"));

        payAnUncertifiedPlayerOnNewHms(1);
        // A token the server does not know leads to a type 0 kick instead of a pay result.
        LoginManager.getInstance().getSession().setSessionToken("gone");
        HMSAgent.Game.certification = 1;
        sdk.onActivityResult(activity, Sdk.REQ_CERT_PAY, Activity.RESULT_OK, null);
        assertEquals("kick onKick 0 会话已失效", awaitEvent("kick"));

        payAnUncertifiedPlayerOnNewHms(1);
        HMSAgent.Game.certification = 1;
        // An empty token brings the server's code 2 reply as the pay failure.
        LoginManager.getInstance().getSession().setSessionToken("");
        sdk.onActivityResult(activity, Sdk.REQ_CERT_PAY, Activity.RESULT_OK, null);
        assertEquals("pay onFailed cp1 code:2,msg:缺少参数", awaitEvent("pay"));

        payAnUncertifiedPlayerOnNewHms(2);
        // With pay status 2 and the player still uncertified, the page is started again under
        // REQ_CERT_PAY and a toast is shown.
        sdk.onActivityResult(activity, Sdk.REQ_CERT_PAY, Activity.RESULT_OK, null);
        assertEquals(Sdk.REQ_CERT_PAY, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        assertEquals("请完成实名认证后支付", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the identity check cannot connect and the pay fails with the
        // "cIdCard failed" message.
        server.stop();
        HMSAgent.Game.certification = 1;
        sdk.onActivityResult(activity, Sdk.REQ_CERT_PAY, Activity.RESULT_OK, null);
        assertEquals("pay onFailed cp1 cIdCard failed", awaitEvent("pay"));
    }

    /** An uncertified player logs in and pays; the server asks for identification and HMS shows its page. */
    private void payAnUncertifiedPlayerOnNewHms(int payStatus) {
        // Login identify status 0 lets the login pass, so on new HMS only the pay starts the
        // certification page.
        server.loginIdentifyStatus = 0;
        server.payIdentifyStatus = payStatus;
        signIn("p1", -1);
        initAndLogin();
        sdk.pay(activity, order("cp1"), role(), "x", new Recorder("pay"));
        settle();
        assertEquals(Sdk.REQ_CERT_PAY, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
