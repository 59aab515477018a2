/*
 * Plain holder for the game's order parameters. PayActivity copies every field into its order
 * request, and uses the order number, role id, amount and product fields again for the purchase
 * event.
 */
package com.caltetro.sdk;

/**
 * 游戏方订单参数
 */
public class HtsdPayParams {

    /**
     * The order number is also the value reported back in every pay callback and sent in the
     * paid-order query.
     */
    private String gameOrderNo;//游戏订单号
    /**
     * Boxed Integer, so an unset amount is null rather than zero and is passed through as is.
     */
    private Integer amount;//金额，单位分
    private String roleId;
    private String roleName;
    private Integer roleLevel;
    private String productId;
    private String productName;
    private String ext;//穿透参数
    /**
     * Forwarded unchanged to the order request; the SDK code shown never fills it in itself.
     */
    private Integer time;//请求时间
    /**
     * Supplied by the game and copied as is into the order request; the SDK does not compute it
     * here.
     */
    private String sign;//签名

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

    public Integer getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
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

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public Integer getTime() {
        return time;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
