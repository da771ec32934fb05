/*
 * A serializable bean for the player's current role, with every field held as a string, levels
 * included. The game fills it and passes it to submitRoleInfo and pay. ApiClient sends serverId,
 * roleId and roleName with an order; the other fields reach only the channel.
 */
package com.torsato.bean;

import java.io.Serializable;

/**
 * 角色信息
 */
public class RoleInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serverId; // 区服id
	private String serverName; // 区服名称
	private String roleId; // 角色id
	private String roleName; // 角色名称
	/**
	 * A string, not a number, so a value such as "10" passes through unchanged and unchecked.
	 */
	private String roleLevel; // 角色等级
	private String vipLevel; // vip等级
	private String partyName; // 帮派名称

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getPartyName() {
		return partyName;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}
}
