package com.caltetro.sdk;

/**
 * Every outcome reports the order number so the game can match it to its order.
 */
public interface IPayCallback {

    /**
     * 支付成功后回调
     * @param orderNo 订单号
     */
    public void onSuccess(String orderNo);

    /**
     * 主动取消支付后回调
     * @param orderNo 订单号
     */
    public void onPayCancel(String orderNo);

    /**
     * 支付失败后回调
     * @param orderNo 订单号
     */
    public void onFail(String orderNo);

}
