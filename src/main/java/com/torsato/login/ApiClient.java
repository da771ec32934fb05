/*
 * Builds each SDK server request from the game's beans and TorsaTo's config, and returns the
 * outcome as an ApiResponse instead of throwing. Each public method names an action and its
 * fields. post form-encodes the non-null fields, sends a POST, and parses a 200 reply as one JSON
 * object. Calls that need a login read the session token from the LoginManager that owns this
 * client.
 */
package com.torsato.login;

import android.content.Context;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Talks to the SDK server: a form-encoded POST to the config's loginUrl + "/" + action, answered by
 * one JSON object with "code" (0 = ok) and "msg". Calls block, so run them off the main thread.
 */
public class ApiClient {
    /**
     * Applies both to connecting and to each blocked read.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    /**
     * Read only for its session. The package-private constructor means only code in this package,
     * such as LoginManager, can build a client.
     */
    final LoginManager manager;

    ApiClient(LoginManager manager) {
        this.manager = manager;
    }

    public ApiResponse login(Context context, UserInfo user) {
        // The channel's login parameters travel as a single field, and post leaves it out when the
        // channel returns null.
        return post("login", "uid", user.getUid(), "username", user.getUsername(),
                "channel", TorsaTo.getInstance().getCcn(), "loginParams", TorsaTo.getInstance().getChannelLoginParams());
    }

    public ApiResponse checkAccount(Context context, String account) {
        return post("check", "account", account);
    }

    public ApiResponse pingSession(Context context) {
        return post("ping", "token", sessionToken());
    }

    public ApiResponse order(Context context, OrderInfo order, RoleInfo role, String extra) {
        // order and role must both be non-null, because their getters run before post and a null
        // throws to the caller. The amount goes through String.valueOf, so 6 becomes "6.0" and 0.1
        // stays "0.1".
        return post("order", "token", sessionToken(), "cpOrderId", order.getCpOrderId(),
                "amount", String.valueOf(order.getAmount()), "goodsName", order.getGoodsName(),
                "serverId", role.getServerId(), "roleId", role.getRoleId(), "roleName", role.getRoleName(),
                "extra", extra, "payParams", TorsaTo.getInstance().getChannelPayParams());
    }

    public ApiResponse idCard(Context context, String identify) {
        return post("idcard", "token", sessionToken(), "identify", identify);
    }

    private String sessionToken() {
        // When no session exists, an empty token is sent rather than none.
        return manager.session == null ? "" : manager.session.getSessionToken();
    }

    /**
     * @param fields names and values in turn; a null value is left out
     */
    ApiResponse post(String action, String... fields) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            // fields comes in name-value pairs. For example, ("token", "", "identify", "a b")
            // gives token=&identify=a+b. An odd count throws ArrayIndexOutOfBoundsException, which
            // the catch turns into an error response.
            for (int i = 0; i < fields.length; i += 2) {
                if (fields[i + 1] != null) {
                    // The separator depends on whether anything has been written yet, so a skipped
                    // first field leaves no leading &.
                    body.append(body.length() == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                }
            }
            // For a loginUrl L and the action order, the request goes to L/order.
            connection = (HttpURLConnection) new URL(TorsaTo.getInstance().getLoginUrl() + "/" + action).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setDoOutput(true);
            // Writing the body sends the request; getResponseCode then waits for the reply.
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is a failure with the status
            // in the message, such as "order: HTTP 500". The body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                return new ApiResponse(null, action + ": HTTP " + status);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects the whole body before parsing, since JSONObject needs the complete text.
            for (int n; (n = in.read(buffer)) > 0; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // A body that is not a single JSON object makes the constructor throw, which ends up
            // as an error response.
            return new ApiResponse(new JSONObject(reply.toString("UTF-8")), null);
        } catch (Exception e) {
            // Every exception becomes a failure response prefixed with the action, such as "login:
            // " followed by the exception text.
            return new ApiResponse(null, action + ": " + e);
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for an HTTP error.
                connection.disconnect();
            }
        }
    }
}
