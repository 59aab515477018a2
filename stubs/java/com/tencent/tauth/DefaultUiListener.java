/** Stand-in for the QQ sign-in SDK (com.tencent.tauth): login listener with empty callbacks to override; not the real library. */
package com.tencent.tauth;

public class DefaultUiListener {

    public void onComplete(Object response) {
    }

    public void onError(UiError e) {
    }

    public void onCancel() {
    }
}
