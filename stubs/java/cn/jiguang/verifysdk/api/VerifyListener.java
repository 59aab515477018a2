/** Stand-in for the JiGuang one-click verification SDK (cn.jiguang.verifysdk.api): result callback of loginAuth; not the real library. */
package cn.jiguang.verifysdk.api;

public interface VerifyListener {

    void onResult(int code, String token, String operator);
}
