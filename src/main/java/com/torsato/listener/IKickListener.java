/*
 * TorsaTo.kick sets its kicking flag before calling this. SdkManager passes KICK_ACCOUNT_EXPIRED.
 */
package com.torsato.listener;

/**
 * Told when the server ends the player's session; the game is expected to log out.
 */
public interface IKickListener {
    void onKick(int type, String message);
}
