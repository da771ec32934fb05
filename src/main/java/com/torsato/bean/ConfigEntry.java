/*
 * A serializable type with no fields; serialVersionUID is its only declaration.
 */
package com.torsato.bean;

import java.io.Serializable;

/**
 * 渠道配置项: one part of a ChannelConfig (init, pay, share, stat, ad). Nothing reads its content yet.
 */
public class ConfigEntry implements Serializable {
	private static final long serialVersionUID = 1L;
}
