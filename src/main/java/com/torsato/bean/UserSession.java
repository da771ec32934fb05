/*
 * Serializable holder of an account, a session token and a last-login time. The strings start
 * empty and the time at 0, so a fresh instance returns no null until a setter passes one.
 */
package com.torsato.bean;

import java.io.Serializable;

/**
 * 用户会话信息
 */

public class UserSession implements Serializable
{
	private static final long serialVersionUID = -3789348989540755127L;
	private String account = "";
	private String sessionToken = "";
	private long lastLoginTime = 0L;
	
	public String getAccount() {
		return account;
	}
	
	public void setAccount(String account) {
		this.account = account;
	}
	
	public String getSessionToken() {
		return sessionToken;
	}
	
	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}
	
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
