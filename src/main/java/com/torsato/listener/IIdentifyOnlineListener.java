/*
 * Stored through setIdentifyOnlineListener; it receives the server's code and message.
 */
package com.torsato.listener;

/**
 * Registered by the channel; called when the server asks an online player for real-name identification.
 */
public interface IIdentifyOnlineListener {
    void onResult(int resultCode, String resultMsg);
}
