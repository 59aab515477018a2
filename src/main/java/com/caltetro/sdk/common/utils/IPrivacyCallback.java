/*
 * Two-way outcome of the privacy dialog, either agree or refuse.
 */
package com.caltetro.sdk.common.utils;

/**
 * 隐私协议弹窗结果
 */
public interface IPrivacyCallback {

    void onAgree();

    void onRefuse();
}
