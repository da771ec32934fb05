/*
 * A static holder for one RoleInfo shared across the channel's code. The field getters read
 * through it, so they throw NullPointerException until setRoleInfo has stored a non-null role.
 */
package com.torsato.channel.huawei;

import com.torsato.bean.RoleInfo;

/**
 * Holds the role that the game last submitted; a pay updates it.
 */
public class RoleInfoUtil {
    /**
     * Plain static state with no synchronization; the last value set wins.
     */
    private static RoleInfo roleInfo;

    public static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public static void setRoleInfo(RoleInfo roleInfo) {
        RoleInfoUtil.roleInfo = roleInfo;
    }

    public static String getServerId() {
        return roleInfo.getServerId();
    }

    public static String getRoleLevel() {
        return roleInfo.getRoleLevel();
    }

    public static String getRoleName() {
        return roleInfo.getRoleName();
    }

    public static String getPartyName() {
        return roleInfo.getPartyName();
    }
}
