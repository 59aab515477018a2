/*
 * Integer codes for the reportType argument; HtsdSdkManager.report compares against them to choose
 * the analytics event to send.
 */
package com.caltetro.sdk;

public class HtsdReportConstant {

    /**
     * 创建角色
     */
    public static final int CREATE_ROLE = 1;
    /**
     * 创建角色有效注册
     */
    public static final int CREATE_ROLE_VALID = 2;
    /**
     * 角色登录
     */
    public static final int ROLE_LOGIN = 3;
    /**
     * 退出游戏
     */
    public static final int EXIT_GAME = 4;
}
