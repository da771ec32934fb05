// Stand-in for the SDK's own server (not the real one), for the tests and the example only: a small
// HTTP server on 127.0.0.1 that answers the SDK's protocol from its own state. POST, form-encoded, to
// /<action>; each reply is one JSON object with "code" (0 = ok) and "msg".
package com.torsato.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

public class StubServer {
    /** lIdStatus, olIdStatus and pIdStatus that an uncertified player (relStatus "0") gets. */
    public volatile int loginIdentifyStatus = 1;
    public volatile int onlineIdentifyStatus = 0;
    public volatile int payIdentifyStatus = 0;
    /** Minutes left to an uncertified player, who then plays as a tourist; null: no tourists. */
    public volatile Integer touristMinutes = null;
    /** The last request of each action, by field. */
    public final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<String, Map<String, String>>();

    private final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
    private final AtomicInteger sequence = new AtomicInteger(10000);
    private final HttpServer http;

    private static class Account {
        String name;
        String uid;
        String username;
        String token;
        boolean certified;
        boolean adult;
    }

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (final String action : new String[] {"login", "check", "ping", "order", "idcard"}) {
            http.createContext("/" + action, exchange -> answer(exchange, action));
        }
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void answer(HttpExchange exchange, String action) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> request = form(exchange.getRequestBody());
            lastRequests.put(action, request);
            reply = handle(action, request);
        } catch (Exception e) {
            reply = reply(1, "bad request: " + e);
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject handle(String action, Map<String, String> request) throws Exception {
        if (action.equals("login")) {
            if (missing(request, "uid", "channel", "loginParams")) {
                return reply(2, "缺少参数");
            }
            JSONObject params = new JSONObject(request.get("loginParams"));
            String key = request.get("channel") + ":" + request.get("uid");
            Account account = accounts.get(key);
            if (account == null) {
                account = new Account();
                account.uid = String.valueOf(sequence.incrementAndGet());
                account.name = "a" + account.uid;
                accounts.put(key, account);
            }
            account.username = request.get("username");
            account.token = UUID.randomUUID().toString();
            account.certified = !"0".equals(params.optString("relStatus"));
            account.adult = !"0".equals(params.optString("hasAdult"));
            boolean uncertified = !account.certified;
            JSONObject reply = reply(0, "ok").put("account", account.name).put("uid", account.uid)
                    .put("username", account.username).put("token", account.token)
                    .put("cIdStatus", uncertified ? 1 : 0)
                    .put("lIdStatus", uncertified ? loginIdentifyStatus : 0).put("lIdMsg", "请完成实名认证")
                    .put("olIdStatus", uncertified ? onlineIdentifyStatus : 0).put("olIdMsg", "请完成实名认证后继续游戏");
            Integer minutes = touristMinutes;
            if (uncertified && minutes != null && minutes > 0) {
                reply.put("touristMsg", new JSONObject().put("playTimes", minutes));
            }
            return reply;
        }
        if (action.equals("check")) {
            if (missing(request, "account")) {
                return reply(2, "缺少参数");
            }
            Account account = find(each -> each.name, request.get("account"));
            Integer minutes = touristMinutes;
            if (account == null) {
                return reply(1001, "账号不存在");
            }
            return !account.certified && minutes != null && minutes <= 0 ? reply(1002, "试玩时长已用完") : reply(0, "ok");
        }
        if (missing(request, "token")) {
            return reply(2, "缺少参数");
        }
        Account account = find(each -> each.token, request.get("token"));
        if (account == null) {
            return reply(1004, "会话已失效");
        }
        if (action.equals("order")) {
            if (missing(request, "cpOrderId", "amount")) {
                return reply(2, "缺少参数");
            }
            return reply(0, "ok").put("sdkOrderId", "S" + sequence.incrementAndGet())
                    .put("pIdStatus", account.certified ? 0 : payIdentifyStatus).put("pIdMsg", "请完成实名认证后支付");
        }
        if (action.equals("idcard")) {
            if (missing(request, "identify")) {
                return reply(2, "缺少参数");
            }
            JSONObject identify = new JSONObject(request.get("identify"));
            account.certified = "1".equals(identify.optString("relStatus"));
            account.adult = "1".equals(identify.optString("hasAdult"));
            return account.certified && !account.adult ? reply(1005, "未成年人每日仅可在规定时段游戏") : reply(0, "ok");
        }
        return reply(0, "ok");
    }

    /** The account whose field has this value, or null. */
    private Account find(Function<Account, String> field, String value) {
        for (Account each : accounts.values()) {
            if (field.apply(each).equals(value)) {
                return each;
            }
        }
        return null;
    }

    private static boolean missing(Map<String, String> request, String... names) {
        for (String name : names) {
            if (request.get(name) == null || request.get(name).isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject reply(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> fields = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                fields.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return fields;
    }
}
