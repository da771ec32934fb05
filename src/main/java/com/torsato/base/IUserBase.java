/*
 * TorsaTo.login and logout start the channel's own flow, and submitRoleInfo passes submitType
 * through. ApiClient sends getChannelLoginParams with every server login.
 */
package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.RoleInfo;

/**
 * 渠道用户: login, logout and role info
 */
public interface IUserBase {
    void login(Activity activity);

    void logout(Activity activity);

    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int submitType);

    /**
     * @return the channel's login parameters as JSON text, sent with the server login
     */
    String getChannelLoginParams();
}
