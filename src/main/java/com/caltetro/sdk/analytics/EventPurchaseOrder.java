/*
 * Holds the purchase event that PayActivity.purchaseOrder fills from the game's pay params, the
 * cached open id and the chosen pay channel.
 */
package com.caltetro.sdk.analytics;

/**
 * 支付成功后上报的订单信息，金额单位为分
 */
public class EventPurchaseOrder {

    private Integer gameId;
    /**
     * Filled with the open id read from the account cache, not with a game-side player id.
     */
    private String playId;
    private String roleId;
    private String gameOrderNo;
    /**
     * Copied straight from HtsdPayParams.getAmount, so it has the same unit and the same
     * null-when-unset behaviour.
     */
    private Integer amount;
    private String productType;
    private String productId;
    private String productName;
    /**
     * Holds the channel name set in PayActivity.createOrder, either "wxpay" or "alipay".
     */
    private String payChannel;
    private String toutiaoAppId;

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public String getPlayId() {
        return playId;
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getGameOrderNo() {
        return gameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        this.gameOrderNo = gameOrderNo;
    }

    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }
}
