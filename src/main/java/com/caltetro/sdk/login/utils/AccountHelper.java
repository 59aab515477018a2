/*
 * Keeps a local record of logged-in accounts in two places. A SQLite table reached through the
 * DBHelper singleton holds every account seen. A SharedPreferences cache holds only the current
 * account's name, open id, token and refresh token. The write methods copy fields from SdkAccount
 * or plain arguments into a DBHelper.Account, then update or insert a row keyed by open id. The
 * read methods copy rows back into new SdkAccount objects, and the cache methods never touch the
 * table.
 */
package com.caltetro.sdk.login.utils;

import android.app.Activity;
import android.content.Context;

import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.utils.SharedPreferencesHelper;

import java.util.ArrayList;

/**
 * All members are static and no state is held here; each call fetches the DBHelper singleton or
 * the SharedPreferencesHelper instance afresh.
 */
public class AccountHelper {

    /**
     * 新增或更新本地DB中的登陆账号数据
     * @param context
     * @param open_id
     * @param account_name
     * @param account_password
     * @param account_type
     * @param token
     * @param refresh_token
     */
    public static void updateAccount(Context context, String open_id, String account_name, String account_password,
                                     int account_type, String token, String refresh_token, int age, String sign, int timestamp){
        // A name that StringUtils.isEmpty rejects ends the call before any database work; only a
        // result equal to Checker.IS_OK lets it go on.
        if(!Checker.checkUsername(account_name, context).equals(Checker.IS_OK))
            return;

        DBHelper db = DBHelper.getDatabaseInstance(context);
        DBHelper.Account account = new DBHelper.Account();
        account.open_id = open_id;
        account.token = token;
        account.refresh_token = refresh_token;
        account.account_name = account_name;
        account.account_password = account_password;
        account.account_type = account_type;
        account.timestamp = timestamp;
        account.sign = sign;
        account.age = age;
        // Stamping the current time makes this account sort first in getAllAccounts, so
        // getLastAccount returns it afterwards.
        account.last_login_time = System.currentTimeMillis();
        // The match is on open_id, so an existing row for that id is rewritten in full; otherwise
        // a new row is added.
        if(db.isAccountPresent(account)){
            db.updateAccount(account);
        }else{
            db.insertNewAccount(account);
        }
    }

    /**
     * 根据账号更新本地DB的登陆账号数据
     * @param context
     * @param account
     */
    public static void updateAccount(Context context, SdkAccount account){
        // This overload checks the open id rather than the name; if account_name is "", the
        // DBHelper calls below return without writing.
        if(!Checker.checkUsername(account.getOpen_id(), context).equals(Checker.IS_OK))
            return;

        DBHelper db = DBHelper.getDatabaseInstance(context);
        DBHelper.Account dbAccount = new DBHelper.Account();
        dbAccount.open_id = account.getOpen_id();
        dbAccount.token = account.getToken();
        dbAccount.refresh_token = account.getRefreshToken();
        dbAccount.account_name = account.getAccount_name();
        dbAccount.account_password = account.getAccount_password();
        dbAccount.account_type = account.getAccount_type();
        dbAccount.timestamp = account.getTimestamp();
        dbAccount.sign = account.getSign();
        dbAccount.age = account.getAge();
        // Keeps the caller's login time instead of now; a value of 0 is replaced by the current
        // time inside toContenValues.
        dbAccount.last_login_time = account.getLast_login_time();
        if(db.isAccountPresent(dbAccount)){
            db.updateAccount(dbAccount);
        }else{
            db.insertNewAccount(dbAccount);
        }
    }

    /**
     * 获取最后一个登录的账号
     * @param context
     * @return
     */
    public static SdkAccount getLastAccount(Context context){
        DBHelper db = DBHelper.getDatabaseInstance(context);
        // getAllAccounts sorts by last_login_time descending, so index 0 is the most recent login;
        // an empty table gives an empty list, not null.
        ArrayList<DBHelper.Account> list = db.getAllAccounts();
        if(list.size() > 0){
            SdkAccount lastAccount = new SdkAccount();
            DBHelper.Account dbAccount = list.get(0);
            lastAccount.account_name = dbAccount.account_name;
            lastAccount.account_password = dbAccount.account_password;
            lastAccount.account_type = dbAccount.account_type;
            lastAccount.last_login_time = dbAccount.last_login_time;
            lastAccount.open_id = dbAccount.open_id;
            lastAccount.token = dbAccount.token;
            lastAccount.refreshToken = dbAccount.refresh_token;
            lastAccount.age = dbAccount.age;
            lastAccount.timestamp = dbAccount.timestamp;
            lastAccount.sign = dbAccount.sign;
            return lastAccount;
        }
        // null means no account has been stored yet, and callers must check for it.
        return null;
    }

    /**
     * 根据OPEN_ID 获取账号
     * @param context
     * @param open_id
     * @return
     */
    public static SdkAccount getAccountByOpenID(Context context, String open_id){
        DBHelper db = DBHelper.getDatabaseInstance(context);
        // null when no row has this open id; if several rows share it, only the first row the
        // query yields is copied.
        DBHelper.Account dbAccount = db.getAccountByOpenId(open_id);
        if(dbAccount != null){
            SdkAccount account = new SdkAccount();
            account.account_name = dbAccount.account_name;
            account.account_password = dbAccount.account_password;
            account.account_type = dbAccount.account_type;
            account.last_login_time = dbAccount.last_login_time;
            account.open_id = dbAccount.open_id;
            account.token = dbAccount.token;
            account.refreshToken = dbAccount.refresh_token;
            account.age = dbAccount.age;
            account.timestamp = dbAccount.timestamp;
            account.sign = dbAccount.sign;
            return account;
        }
        return null;
    }

    /**
     * 删除一个账号信息
     * @param context
     * @param username
     */
    public static void deleteAccount(Context context, String username){
        DBHelper db = DBHelper.getDatabaseInstance(context);
        // Deletes by the account_name column, so every row with that name goes regardless of open
        // id; a null or "" name deletes nothing.
        db.deleteAccountByUsername(username);
    }

    /**
     * 删除所有的账号信息
     * @param context
     */
    public static void deleteAllAccount(Context context){
        DBHelper db = DBHelper.getDatabaseInstance(context);
        // Only the table is cleared; the SharedPreferences values written by saveAccountToCache
        // remain until clearCache runs.
        db.deleteAllAccounts();
    }

    /**
     * 获取所有账号信息
     * @param context
     * @return
     */
    public static ArrayList<SdkAccount> getAllAccount(Context context){
        // Always returns a list, in the same newest-first order as getAllAccounts and empty when
        // there are no rows.
        ArrayList<SdkAccount> accounts = new ArrayList<SdkAccount>();
        DBHelper db = DBHelper.getDatabaseInstance(context);
        ArrayList<DBHelper.Account> list = db.getAllAccounts();
        if(list.size() > 0){
            for(int i=0;i<list.size();i++){
                DBHelper.Account dbAccount = list.get(i);
                SdkAccount account = new SdkAccount();
                account.account_name = dbAccount.account_name;
                account.account_password = dbAccount.account_password;
                account.account_type = dbAccount.account_type;
                account.open_id = dbAccount.open_id;
                account.token = dbAccount.token;
                account.refreshToken = dbAccount.refresh_token;
                account.last_login_time = dbAccount.last_login_time;
                account.age = dbAccount.age;
                account.timestamp = dbAccount.timestamp;
                account.sign = dbAccount.sign;
                accounts.add(account);
            }
            return accounts;
        }
        return accounts;
    }

    /**
     * Writes "" over the cached values instead of removing the keys, so the getters below return
     * "" just as for keys never written.
     */
    public static void clearCache(Activity activity){
        SharedPreferencesHelper.getInstance(activity).put(SharedPreferencesField.DORRATIA_OPEN_ID, "");
        SharedPreferencesHelper.getInstance(activity).put(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, "");
        SharedPreferencesHelper.getInstance(activity).put(SharedPreferencesField.DORRATIA_TOKEN, "");
        SharedPreferencesHelper.getInstance(activity).put(SharedPreferencesField.DORRATIA_REFRESH_TOKEN, "");
        SharedPreferencesHelper.getInstance(activity).put(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, "");
    }

    public static void saveAccountToCache(Context context, SdkAccount account){
        // Only these four fields are cached; password, type, age and sign are kept only in the
        // database table.
        SharedPreferencesHelper.getInstance(context).put(SharedPreferencesField.DORRATIA_ACCOUNT_NAME, account.account_name);
        SharedPreferencesHelper.getInstance(context).put(SharedPreferencesField.DORRATIA_OPEN_ID, account.getOpen_id());
        SharedPreferencesHelper.getInstance(context).put(SharedPreferencesField.DORRATIA_TOKEN, account.getToken());
        SharedPreferencesHelper.getInstance(context).put(SharedPreferencesField.DORRATIA_REFRESH_TOKEN, account.getRefreshToken());
    }

    public static String getTokenFormCache(Context context){
        // Returns "" both after clearCache and when nothing was saved, so callers cannot tell the
        // two apart.
        return (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(SharedPreferencesField.DORRATIA_TOKEN, "");
    }

    public static String getRefreshTokenFormCache(Context context){
        return (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(SharedPreferencesField.DORRATIA_REFRESH_TOKEN, "");
    }

    public static String getOpenIdFormCache(Context context){
        return (String) SharedPreferencesHelper.getInstance(context).getSharedPreference(SharedPreferencesField.DORRATIA_OPEN_ID, "");
    }


}
