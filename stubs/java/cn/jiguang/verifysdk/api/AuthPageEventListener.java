/** Stand-in for the JiGuang one-click verification SDK (cn.jiguang.verifysdk.api): authorization-page event callback; not the real library. */
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {

    public abstract void onEvent(int cmd, String msg);
}
