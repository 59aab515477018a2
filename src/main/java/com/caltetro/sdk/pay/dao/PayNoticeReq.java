/*
 * Holds the fields of a purchase notice and turns them into a URL query string through getParams.
 * Callers fill it with the setters first, then call getParams. Values are appended as they stand,
 * and a field that was never set becomes the text null.
 */
package com.caltetro.sdk.pay.dao;

public class PayNoticeReq{

	private String gameOrderId;
	private String productId;
	private String channelType;
	private String purchaseToken;
	private String orderId;
	private Integer amount;
	private String packageName;
	
	private int gameId;
	private String zoneKey;
	private String snKey;
	private String tsKey;
	private String snOpenId;
	
	public void setGameId(int gameId) {
		this.gameId = gameId;
	}
	public void setZoneKey(String zoneKey) {
		this.zoneKey = zoneKey;
	}
	public void setSnKey(String snKey) {
		this.snKey = snKey;
	}
	public void setTsKey(String tsKey) {
		this.tsKey = tsKey;
	}
	public void setSnOpenId(String snOpenId) {
		this.snOpenId = snOpenId;
	}
	public void setGameOrderId(String gameOrderId) {
		this.gameOrderId = gameOrderId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public void setAmount(Integer amount) {
		this.amount = amount;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * Builds key=value pairs joined by "&"; snOpenId comes last with no "&" after it, so there is
	 * no trailing separator, e.g. gameOrderId=G1&productId=P1&...&snOpenId=S1.
	 */
	public String getParams() {
		StringBuffer sb = new StringBuffer();
		sb.append("gameOrderId").append("=").append(gameOrderId).append("&");
		sb.append("productId").append("=").append(productId).append("&");
		// channelType goes out under the key payType, not under its own field name.
		sb.append("payType").append("=").append(channelType).append("&");//支付渠道
		sb.append("purchaseToken").append("=").append(purchaseToken).append("&");
		sb.append("orderId").append("=").append(orderId).append("&");
		sb.append("amount").append("=").append(amount).append("&");
		sb.append("packageName").append("=").append(packageName).append("&");

		// gameId is a primitive int, so an unset value is written as 0 instead of null.
		sb.append("gameId").append("=").append(gameId).append("&");
		sb.append("zoneKey").append("=").append(zoneKey).append("&");
		sb.append("snKey").append("=").append(snKey).append("&");
		sb.append("tsKey").append("=").append(tsKey).append("&");
		sb.append("snOpenId").append("=").append(snOpenId);
		return sb.toString();
	}
}
