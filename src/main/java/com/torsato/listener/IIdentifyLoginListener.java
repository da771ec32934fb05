/*
 * Receives the game's own ILoginListener together with the user, the reply text and the server's
 * identification code and message.
 */
package com.torsato.listener;

import com.torsato.bean.UserInfo;

/**
 * Registered by the channel; called when the server asks for real-name identification at login.
 * token is the server's login reply as JSON text.
 */
public interface IIdentifyLoginListener {
    void onResult(ILoginListener listener, UserInfo user, String token, int resultCode, String resultMessage);
}
