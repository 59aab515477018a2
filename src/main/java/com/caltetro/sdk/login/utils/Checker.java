/*
 * Validates login and identity inputs. Each check returns Checker.IS_OK on success, or on failure
 * the text ResourcesUtils.getStringFromRes gives for a named error resource, so callers compare
 * the result with IS_OK using equals.
 */
package com.caltetro.sdk.login.utils;

import android.content.Context;

import com.caltetro.sdk.utils.ResourcesUtils;
import com.caltetro.sdk.utils.StringUtils;

public class Checker {

    public static String IS_OK = "1";

    public static String checkUsername(String username, Context context) {
        if (StringUtils.isEmpty(username)) {
            return ResourcesUtils.getStringFromRes(context, "htsd_account_reg_error");
        }
        return IS_OK;
    }

    public static String checkPassword(String pwd, Context context) {
        if (StringUtils.isEmpty(pwd)) {
            return ResourcesUtils.getStringFromRes(context, "htsd_account_reg_error");
        }
        return IS_OK;
    }

    public static String checkCard(String card, Context context) {
        if (!StringUtils.isEmpty(card)) {
            // Needs 18 characters: a digit 1-9 and five digits, a four-digit year starting 1-9,
            // month 01 to 12, day 00 to 31, three digits, then a digit or x/X; e.g. month digits
            // 13 fail. An empty card takes the same error path as a malformed one.
            if(card.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([\\d|x|X]{1})$")){
                return IS_OK;
            }
        }
        return ResourcesUtils.getStringFromRes(context, "htsd_input_card_error");
    }

    public static String checkRealname(String realname,Context context) {
        if (StringUtils.isEmpty(realname)) {
            return ResourcesUtils.getStringFromRes(context, "htsd_input_name_error");
        }
        return IS_OK;
    }
}
