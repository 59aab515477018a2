/** Stand-in for the JiGuang one-click verification SDK (cn.jiguang.verifysdk.api): click callback of a custom view; not the real library. */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.view.View;

public interface JVerifyUIClickCallback {

    void onClicked(Context context, View view);
}
