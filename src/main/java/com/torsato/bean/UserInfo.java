/*
 * A serializable bean for the logged-in user. ApiClient sends uid and username in the server
 * login, and token holds whatever the login flow sets.
 */
package com.torsato.bean;

import java.io.Serializable;

/**
 * 用户信息: the channel's user, given the server's uid once the server login succeeds
 */
public class UserInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String uid;
	private String username;
	private String token;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
