/*
 * Key names for values held through SharedPreferencesHelper; AccountHelper uses the token, refresh
 * token, account name and open id keys as its login cache.
 */
package com.caltetro.sdk.login.utils;

public class SharedPreferencesField {
    public final static String LAST_LOGIN_TYPE = "htsd_gl_last_login_type";
    public final static String DORRATIA_OAID = "dorratia_oaid";
    public final static String DORRATIA_TOKEN = "dorratia_token";
    public final static String DORRATIA_REFRESH_TOKEN = "dorratia_refresh_token";
    public final static String DORRATIA_ACCOUNT_NAME = "dorratia_account_name";
    public final static String DORRATIA_OPEN_ID = "dorratia_open_id";
    public final static String PRIVACY_IS_AGREE = "privacy_is_agree";
}
