/*
 * Stores a history of logged-in accounts in one SQLite table through a single DBHelper instance.
 * That instance opens a writable connection when first built and reuses it for every later call.
 * Rows map to and from the nested Account type: toContenValues turns one into column values for
 * insert and update, and buildSdkAccountFromCursor reads the current cursor row back. Lookups,
 * updates and presence checks match on open_id, deletes match on account_name, and listing sorts
 * by last_login_time with the newest first.
 */
package com.caltetro.sdk.login.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltetro.sdk.utils.LogUtils;

import java.util.ArrayList;

/**
 * 数据库助手类
 *
 *
 */
public class DBHelper extends SQLiteOpenHelper {

    ///////////////////////////////////////////////////
    //常量定义
    ///////////////////////////////////////////////////
    private static final String HTSD_SDK_HW_DB = "hitalksdk_gl_sdk_db";

    //数据库版本
    private static final int DB_VERSION = 1;

    //table表名
    public static final String TABLE_NAME = "hitalksdk_gl_Account";
    /**
     * onCreate, toContenValues and buildSdkAccountFromCursor all use these constants, so renaming
     * one changes the schema and both mappings together; an existing database keeps its old column
     * because onUpgrade never alters the table.
     */
    public static final String OPEN_ID = "open_id";
    public static final String ACCOUNT_TOKEN = "account_token";
    public static final String ACCOUNT_REFRESH_TOKEN = "account_refresh_token";
    public static final String ACCOUNT_NAME = "account_name";
    public static final String ACCOUNT_PWD = "account_pwd";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String ACCOUNT_AGE = "account_age";
    public static final String ACCOUNT_TIMESTAMP = "account_timestamp";
    public static final String ACCOUNT_SIGN = "account_sign";
    public static final String LASTLOGIN_TIME = "last_login_time";

    /**
     * Built by getDatabaseInstance; the Context passed on the first call is the one used for the
     * database, and later contexts are ignored.
     */
    private static DBHelper instance;

    private SQLiteDatabase db;

    private DBHelper(Context context) {
        super(context, HTSD_SDK_HW_DB, null, DB_VERSION);
        // getWritableDatabase runs onCreate on first open, so the table exists before any method
        // below queries it.
        this.db = this.getWritableDatabase();
    }


    /**
     * synchronized so that two threads calling at once cannot both see null and build two helpers.
     */
    public static synchronized DBHelper getDatabaseInstance(Context context){
        if(instance == null){
            instance = new DBHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the autoincrement key; open_id has no unique constraint, so one row per open id
        // relies on callers checking isAccountPresent before insertNewAccount, as AccountHelper
        // does.
        String sql =  "create table if not exists " + TABLE_NAME + " ( _id integer primary key autoincrement , " +
                OPEN_ID +" varchar(100)," +
                ACCOUNT_TOKEN +" varchar(1000)," +
                ACCOUNT_REFRESH_TOKEN +" varchar(1000)," +
                ACCOUNT_NAME +" varchar(100)," +
                ACCOUNT_PWD +" varchar(100)," +
                ACCOUNT_TYPE + " integer," +
                ACCOUNT_AGE + " integer," +
                ACCOUNT_TIMESTAMP + " integer," +
                ACCOUNT_SIGN + " varchar(100)," +
                LASTLOGIN_TIME +" integer" +
                ");";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Because the create statement skips an existing table, an upgrade leaves the old table
        // and its rows as they were; a column added to onCreate would not appear in upgraded
        // databases.
        onCreate(database);
    }

    ///////////////////////////////////////////////////
    //数据库操作
    ///////////////////////////////////////////////////

    /**
     * 获取所有的历史账号
     * @return
     */
    public ArrayList<Account> getAllAccounts(){
        ArrayList<Account> accounts = new ArrayList<Account>();
        // Newest first: e.g. rows with last_login_time 2000 and 1000 come back in that order, so
        // index 0 is the last login.
        String orderBy = LASTLOGIN_TIME + " desc";
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, orderBy);
        // moveToFirst is false on an empty table, which gives an empty list; the cursor is closed
        // either way.
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                Account account = Account.buildSdkAccountFromCursor(cursor);
                if(account != null) {
                    LogUtils.d("DBHelper.getAllAccounts() - ");
                    accounts.add(account);
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return accounts;
    }

    /**
     * 判断这个账号是否是已经存在的账号
     * @param account
     * @return
     */
    public boolean isAccountPresent(Account account) {
        // An account whose account_name is "" is reported absent without any query, even if its
        // open_id matches a row.
        if(account == null || account.isEmpty())
            return false;
        String selection = OPEN_ID + "=?";
        String[] selectionArgs = new String[] { account.open_id };
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        // Any count of one or more means present, so duplicate rows for one open id still give
        // true.
        int count = cursor.getCount();
        cursor.close();
        if (count < 1) {
            LogUtils.d("isAccountPresent(...) - false");
            return false;
        }
        LogUtils.d("isAccountPresent(...) - true");
        return true;
    }

    /**
     * 获取一个指定的历史账号
     * @param open_id
     * @return
     */
    public Account getAccountByOpenId(String open_id) {
        String selection = OPEN_ID + "=?";
        String[] selectionArgs = new String[] { open_id };
        Cursor cursor = db.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
        // Returns the first row matched; the cursor is closed on both the found and the not-found
        // path.
        if(cursor.moveToFirst()){
            while(!cursor.isAfterLast()){
                Account account = Account.buildSdkAccountFromCursor(cursor);
                if(account != null) {
                    LogUtils.d("DBHelper.getAccountByOpenId() - ");
                    cursor.close();
                    return account;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return null;
    }

    /**
     * 新增一条账号数据
     * @param account
     * 若成功插入，则返回该行插入的ID，否则返回小于0的错误码
     */
    public long insertNewAccount(Account account){
        // An Account with account_name "" is never written and gets -1, the same guard
        // updateAccount uses.
        if(account == null || account.isEmpty())
            return -1;
        long result = 0L;
        try{
            // SQLiteDatabase.insert returns the new row id, or -1 on failure; a thrown exception
            // is also mapped to -1, so a negative result means nothing was added.
            result = db.insert(TABLE_NAME, null, account.toContenValues());
            if(result > 0) LogUtils.d("DBHelper.insertNewAccount()");
            return result;
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 更新一条账号数据
     * @param account
     * @return
     */
    public int updateAccount(Account account){
        if(account == null || account.isEmpty())
            return -1;
        int result = 0;
        String selection = OPEN_ID + "=?";
        String[] selectionArgs = new String[] { account.open_id };
        try{
            LogUtils.d("DBHelper.updateAccount() - open_id=" + account.open_id);
            // Rewrites every column of all rows with this open_id, including last_login_time set
            // to now when the field is 0; returns the number of rows changed, 0 when none match.
            result =  db.update(TABLE_NAME, account.toContenValues(), selection, selectionArgs);
            if(result > 0) LogUtils.d("DBHelper.updateAccount(...)+update a record");
            return result;
        }catch(Exception e){
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 根据用户名删除一条账号数据
     * @param word
     * @return
     */
    public boolean deleteAccountByUsername(String word){
        // null or "" returns false without touching the table; otherwise the result is true only
        // when at least one row was removed.
        if(word == null || "".equals(word))
            return false;
        String where = ACCOUNT_NAME + "=?";
        String[] whereValue = { word };
        int result = db.delete(TABLE_NAME, where, whereValue);
        return (result > 0);
    }

    /**
     * 清空所有历史数据
     * @return
     */
    public boolean deleteAllAccounts(){
        // A null where clause deletes every row; the result is false when the table was already
        // empty.
        int result = db.delete(TABLE_NAME, null, null);
        return (result > 0);
    }

    ///////////////////////////////////////////////////
    //内部类
    ///////////////////////////////////////////////////
    /**
     * Account对象
     *
     */
    public static class Account{
        /**
         * The fields mirror the table columns apart from _id; the strings start as "" so a new
         * Account counts as empty until account_name is set, while sign starts null.
         */
        public String open_id = "";                      // 01 外部标识
        public String token = "";                      // 02 token
        public String refresh_token = "";              // 03 长token
        public String account_name = "";               // 04 名称
        public String account_password = "";           // 05 密码
        public int account_type;                       // 06 注册渠道
        /**
         * -1 marks an age never set; buildSdkAccountFromCursor overwrites it with the stored
         * value.
         */
        public int age = -1;
        public int timestamp;
        public String sign;
        /**
         * 0 means unset, and toContenValues writes the current time in its place.
         */
        public long last_login_time = 0;               // 09 上次登录时间

        @Override
        public String toString(){
            StringBuilder stb = new StringBuilder();
            stb.append("open_id=").append(open_id).
                    append(" token=").append(token).
                    append("  refresh_token=").append(refresh_token).
                    append(" account_name=").append(account_name).
                    append(" account_password=").append(account_password).
                    append(" account_type=").append(account_type).
                    append(" age=").append(age).
                    append(" timestamp=").append(timestamp).
                    append(" sign=").append(sign).
                    append(" last_login_time=").append(last_login_time).append("\n");
            return stb.toString();
        }

        public boolean isEmpty(){
            // Only account_name decides emptiness; a null name is not equal to "" and so does not
            // count as empty.
            return "".equals(account_name);
        }

        public static Account buildSdkAccountFromCursor(Cursor cursor){
            // Returns null for a cursor already past its last row; the method reads the current
            // row and never moves the cursor, so callers advance it.
            if(cursor == null || cursor.isAfterLast())
                return null;

            Account account = new Account();
            account.open_id = cursor.getString(cursor.getColumnIndex(OPEN_ID));
            account.token = cursor.getString(cursor.getColumnIndex(ACCOUNT_TOKEN));
            account.refresh_token = cursor.getString(cursor.getColumnIndex(ACCOUNT_REFRESH_TOKEN));
            account.account_name = cursor.getString(cursor.getColumnIndex(ACCOUNT_NAME));
            account.account_password = cursor.getString(cursor.getColumnIndex(ACCOUNT_PWD));
            account.account_type = cursor.getInt(cursor.getColumnIndex(ACCOUNT_TYPE));
            account.age = cursor.getInt(cursor.getColumnIndex(ACCOUNT_AGE));
            account.timestamp = cursor.getInt(cursor.getColumnIndex(ACCOUNT_TIMESTAMP));
            account.sign = cursor.getString(cursor.getColumnIndex(ACCOUNT_SIGN));
            account.last_login_time = cursor.getLong(cursor.getColumnIndex(LASTLOGIN_TIME));
            return account;
        }

        public ContentValues toContenValues(){
            ContentValues values = new ContentValues();
            values.put(OPEN_ID, open_id);
            values.put(ACCOUNT_TOKEN, token);
            values.put(ACCOUNT_REFRESH_TOKEN, refresh_token);
            values.put(ACCOUNT_NAME, account_name);
            values.put(ACCOUNT_PWD, account_password);
            values.put(ACCOUNT_TYPE, account_type);
            values.put(ACCOUNT_AGE, age);
            values.put(ACCOUNT_SIGN, sign);
            values.put(ACCOUNT_TIMESTAMP, timestamp);
            // E.g. an Account with last_login_time 0 is stored with System.currentTimeMillis(), so
            // it sorts first in getAllAccounts.
            if(last_login_time == 0){
                values.put(LASTLOGIN_TIME, System.currentTimeMillis());
            }else{
                values.put(LASTLOGIN_TIME, last_login_time);
            }
            return values;
        }
    }


}
