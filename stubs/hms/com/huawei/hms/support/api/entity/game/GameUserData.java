// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
    private final String playerId;
    private final String displayName;
    private final Integer playerLevel;
    private final String ts;
    private final String gameAuthSign;

    public GameUserData(String playerId, String displayName, int playerLevel, String ts, String gameAuthSign) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.playerLevel = playerLevel;
        this.ts = ts;
        this.gameAuthSign = gameAuthSign;
    }

    /** The stand-in only hands out signed-in players. */
    public Integer getIsAuth() {
        // Always 1, so callers never meet the first login result that HMS delivers with isAuth 0
        // and no auth sign.
        return 1;
    }

    public Integer getPlayerLevel() {
        return playerLevel;
    }

    public String getTs() {
        return ts;
    }

    public String getGameAuthSign() {
        return gameAuthSign;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
