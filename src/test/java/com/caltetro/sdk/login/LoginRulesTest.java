/*
 * Unit-checks the rules behind the login screens without driving them. Checker's verdicts on names
 * and ID cards are tested, along with the defaults LoginRep and RealNameRep take when the JSON
 * omits fields. The saved-account table in AccountHelper is exercised by inserting, updating,
 * ordering by last login and deleting accounts. Each check works directly on the application
 * context.
 */
package com.caltetro.sdk.login;

import static org.junit.Assert.*;

import android.content.Context;

import com.caltetro.sdk.R;
import com.caltetro.sdk.common.dao.Result;
import com.caltetro.sdk.login.dao.LoginRep;
import com.caltetro.sdk.login.dao.RealNameRep;
import com.caltetro.sdk.login.dao.SdkAccount;
import com.caltetro.sdk.login.utils.AccountHelper;
import com.caltetro.sdk.login.utils.Checker;
import com.caltetro.sdk.utils.JsonUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Input rules, answer parsing and the saved-account table behind the login screens. */
public class LoginRulesTest extends LoginTestBase {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void checkerAcceptsNamesAndIdCardsByItsRules() {
        assertSame(Checker.IS_OK, Checker.checkCard(ADULT_CARD, context));
        // A lowercase x is accepted as the 18th character.
        assertSame(Checker.IS_OK, Checker.checkCard(MINOR_CARD.substring(0, 17) + "x", context));
        String cardError = context.getString(R.string.htsd_input_card_error);
        // Refused cards, in order: null, empty, one character short, leading zero, month 13, day
        // 32, a letter other than x at the end, and one character too many. The card itself is the
        // assertion message.
        for (String card : new String[]{null, "", ADULT_CARD.substring(1), "0" + ADULT_CARD.substring(1),
                "110101199013011234", "110101199001321234", "11010119900101123A", ADULT_CARD + "1"}) {
            assertEquals(card, cardError, Checker.checkCard(card, context));
        }
        assertSame(Checker.IS_OK, Checker.checkRealname("张三", context));
        // A name made of a single space is refused.
        assertEquals(context.getString(R.string.htsd_input_name_error), Checker.checkRealname(" ", context));
    }

    @Test
    public void answersParseWithTheirDefaults() {
        LoginRep login = JsonUtil.parseJSonObjectNotShortName(LoginRep.class,
                "{\"code\":0,\"data\":{\"playerId\":\"P1\",\"nickName\":\"13900001234\"}}");
        assertEquals(Result.SUCCESS_CODE, login.resultCode);
        assertEquals("P1", login.getPlayerId());
        assertEquals("13900001234", login.getAccount());
        // Missing fields take defaults: age -1, realNameResult 1, switch and register flags 0, and
        // timestamp Integer 0.
        assertEquals(-1, login.getAge());
        assertEquals(1, login.getRealNameResult());
        assertEquals(0, login.getRealNameSwitchs());
        assertEquals(0, login.getIsRegister());
        assertEquals(Integer.valueOf(0), login.getTimestamp());

        // Code 110 maps to TOKEN_INVALID_CODE, and a missing age defaults to 0 here, unlike
        // LoginRep's -1.
        RealNameRep real = JsonUtil.parseJSonObjectNotShortName(RealNameRep.class, "{\"code\":110,\"data\":{}}");
        assertEquals(Result.TOKEN_INVALID_CODE, real.resultCode);
        assertEquals(0, real.getAge());
        assertEquals(1, real.getRealNameResult());

        // A missing code leaves resultCode at Integer.MIN_VALUE, while a body that is not JSON
        // parses to null.
        assertEquals(Integer.MIN_VALUE, JsonUtil.parseJSonObjectNotShortName(LoginRep.class, "{}").resultCode);
        assertNull(JsonUtil.parseJSonObjectNotShortName(LoginRep.class, "<html>"));
    }

    @Test
    public void savedAccountsInsertOrUpdateAndLastLoginComesFirst() {
        AccountHelper.updateAccount(context, account("P1", "13900000001", 100));
        AccountHelper.updateAccount(context, account("P2", "13900000002", 200));
        // The last account is the one with the larger last_login_time, here 200 against 100.
        assertEquals("P2", AccountHelper.getLastAccount(context).open_id);

        // Updating P1 by fields changes its token, refresh token, age, sign and timestamp and
        // makes it the last login. P3, with an empty account name, adds no row, so the count stays
        // 2.
        AccountHelper.updateAccount(context, "P1", "13900000001", "", 0, "t2", "r2", 30, "s2", 5);
        AccountHelper.updateAccount(context, "P3", "", "", 0, "t3", "r3", 30, "s3", 5);
        assertEquals(2, AccountHelper.getAllAccount(context).size());
        SdkAccount last = AccountHelper.getLastAccount(context);
        assertEquals("P1", last.open_id);
        assertEquals("t2", last.token);
        assertEquals("r2", last.refreshToken);
        assertEquals(30, last.age);
        assertEquals("s2", last.sign);
        assertEquals(5, last.timestamp);

        last.age = 17;
        // Saving a changed SdkAccount updates the row found by its open_id.
        AccountHelper.updateAccount(context, last);
        assertEquals(17, AccountHelper.getAccountByOpenID(context, "P1").age);

        AccountHelper.deleteAllAccount(context);
        assertNull(AccountHelper.getLastAccount(context));
    }

    /**
     * Builds an account with placeholder tokens "t" and "r" and the given last-login time, which
     * orders getLastAccount.
     */
    static SdkAccount account(String openId, String name, long lastLogin) {
        SdkAccount a = new SdkAccount();
        a.open_id = openId;
        a.account_name = name;
        a.token = "t";
        a.refreshToken = "r";
        a.last_login_time = lastLogin;
        return a;
    }
}
