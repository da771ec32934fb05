// Stand-in for Huawei's HMS Agent (not Huawei's code), compiled with the SDK and left out of its jar.
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
    public String area;
    public String rank;
    public String role;
    public String sociaty;
}
