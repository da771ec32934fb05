/*
 * A serializable bean for one purchase. The game fills the order fields, TorsaTo.pay sets
 * sdkOrderId from the server's reply and repay sets extraParams. The channel then receives the
 * order.
 */
package com.torsato.bean;

import java.io.Serializable;

/**
 * 订单信息: filled by the game; sdkOrderId is set from the server's order reply
 */
public class OrderInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cpOrderId; // 游戏订单号
	private String sdkOrderId; // SDK订单号
	/**
	 * ApiClient sends this through String.valueOf, so 6 goes as "6.0".
	 */
	private double amount; // 金额(元)
	private String goodsName; // 商品名称
	private String goodsDesc; // 商品描述
	/**
	 * Written by TorsaTo.repay from the pay call's extra, replacing any value the game set. With a
	 * null extra it becomes null.
	 */
	private String extraParams; // 透传参数

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getSdkOrderId() {
		return sdkOrderId;
	}

	public void setSdkOrderId(String sdkOrderId) {
		this.sdkOrderId = sdkOrderId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public String getExtraParams() {
		return extraParams;
	}

	public void setExtraParams(String extraParams) {
		this.extraParams = extraParams;
	}
}
