/*
 * Outcome of RefreshTokenUtil.refreshToken, either success or failure.
 */
package com.caltetro.sdk.common.utils;

public interface RefreshTokenCallback {

    void onSuccess();

    void onFailure();
}
