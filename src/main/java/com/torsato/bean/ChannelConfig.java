package com.torsato.bean;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 渠道配置信息
 * 
 * 
 */
public class ChannelConfig implements Serializable {
	/**
	 * A fixed serialVersionUID keeps stored configs readable. Serializing only succeeds if every
	 * ConfigEntry and the params map hold serializable objects.
	 */
	private static final long serialVersionUID = -7843339873545101191L;
	private int channelId;// 渠道id
	private String name; // 渠道名称
	/**
	 * Numeric fields default to 0 and references to null until their setters run, so callers must
	 * handle unset values.
	 */
	private int type; // 渠道类型

	private String iconUrl; // 渠道图标
	private String description; // 渠道描述

	private String loginUrl; // 登录地址

	private ConfigEntry initConfig; // 初始化配置
	private ConfigEntry payConfig; // 支付配置
	private ConfigEntry shareConfig; // 分享配置
	private ConfigEntry statConfig; // 统计配置
	private ConfigEntry adConfig; // 广告配置

	private boolean enabled; // 渠道是否可用
	private String notice; // 渠道公告
	/**
	 * Declared as HashMap, which is Serializable, rather than Map.
	 */
	private HashMap<String, String> params; // 渠道参数列表

	private boolean debug = false; // 是否调试状态

	/**
	 * 获取渠道id
	 * 
	 * @return 渠道id
	 */
	public int getChannelId() {
		return channelId;
	}

	/**
	 * 设置渠道id
	 * 
	 * @param channelId
	 *            渠道id
	 */
	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	/**
	 * 设置初始化配置
	 * 
	 * @param initConfig
	 *            初始化配置实体类
	 */
	public void setInitConfig(ConfigEntry initConfig) {
		this.initConfig = initConfig;
	}

	/**
	 * 设置是否能用
	 * 
	 * @param enabled
	 *            否能用标识
	 */
	public void setEnabled(Boolean enabled) {
		// Unboxes the argument, so passing null throws NullPointerException.
		this.enabled = enabled;
	}

	/**
	 * 设置渠道名称
	 * 
	 * @param name
	 *            渠道名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 设置渠道参数列表
	 * 
	 * @param params
	 *            渠道参数列表
	 */
	public void setParams(HashMap<String, String> params) {
		// Stores the caller's map itself, so later changes to that map show up in this config.
		this.params = params;
	}

	/**
	 * 设置渠道是否处于DEBUG模式
	 * 
	 * @param debug
	 *            是否调试状态
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/**
	 * 获取渠道名称
	 * 
	 * @return 渠道名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置渠道类型
	 * 
	 * @param type
	 *            渠道类型
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置支付配置
	 * 
	 * @param payConfig
	 *            支付实体类
	 */
	public void setPayConfig(ConfigEntry payConfig) {
		this.payConfig = payConfig;
	}

	/**
	 * 获取登录地址
	 * 
	 * @return 登录地址
	 */
	public String getLoginUrl() {
		return loginUrl;
	}

	/**
	 * 设置登录地址
	 * 
	 * @param loginUrl
	 *            登录地址
	 */
	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	/**
	 * 设置分享实体类
	 * 
	 * @param shareConfig
	 *            分享实体类
	 */
	public void setShareConfig(ConfigEntry shareConfig) {
		this.shareConfig = shareConfig;
	}

	/**
	 * 获取渠道类型
	 * 
	 * @return 渠道类型
	 */
	public int getType() {
		return type;
	}

	/**
	 * 设置渠道Icon链接
	 * 
	 * @param iconUrl
	 *            渠道Icon链接
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * 设置统计实体类
	 * 
	 * @param statConfig
	 *            统计实体类
	 */
	public void setStatConfig(ConfigEntry statConfig) {
		this.statConfig = statConfig;
	}

	/***
	 * 获取渠道Icon链接
	 * 
	 * @return 渠道Icon链接
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * 设置渠道描述
	 * 
	 * @param description
	 *            渠道描述
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * 获取渠道描述
	 * 
	 * @return description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * 设置广告实体类
	 * 
	 * @param adConfig
	 *            广告实体类
	 */
	public void setAdConfig(ConfigEntry adConfig) {
		this.adConfig = adConfig;
	}

	/**
	 * 设置渠道公告
	 * 
	 * @param notice
	 *            渠道公告
	 */
	public void setNotice(String notice) {
		this.notice = notice;
	}

	/**
	 * 获取初始化配置
	 * 
	 * @return 初始化配置
	 */
	public ConfigEntry getInitConfig() {
		return initConfig;
	}

	/**
	 * 获取支付配置
	 * 
	 * @return 支付配置
	 */
	public ConfigEntry getPayConfig() {
		return payConfig;
	}

	/**
	 * 获取分享配置
	 * 
	 * @return 分享配置
	 */
	public ConfigEntry getShareConfig() {
		return shareConfig;
	}

	/**
	 * 获取统计配置
	 * 
	 * @return 统计配置
	 */
	public ConfigEntry getStatConfig() {
		return statConfig;
	}

	/**
	 * 获取广告配置
	 * 
	 * @return 广告配置
	 */
	public ConfigEntry getAdConfig() {
		return adConfig;
	}

	/**
	 * 是否可用
	 * 
	 * @return 是否可用
	 */
	public Boolean getEnabled() {
		// Boxes the primitive field, so the result is never null and is false by default.
		return enabled;
	}

	/**
	 * 是否是DEBUG状态
	 * 
	 * @return DEBUG状态：true/false
	 */
	public boolean isDebug() {
		return debug;
	}

	/**
	 * 获取渠道公告
	 * 
	 * @return 渠道公告
	 */
	public String getNotice() {
		return notice;
	}

	/**
	 * 获取渠道参数
	 * 
	 * @return 渠道参数
	 */
	public HashMap<String, String> getParams() {
		// Returns the stored map itself, not a copy, and returns null if setParams was never
		// called.
		return params;
	}
}
