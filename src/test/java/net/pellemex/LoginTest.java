/*
 * Tests LoginActivity's input checks and what a good login stores. HomeActivity with no stored
 * user finishes itself and starts LoginActivity. A valid login writes the user id, the trimmed
 * user name and the password as typed into the Raced preferences, then starts HomeActivity and
 * finishes. Refused input shows a toast and focuses the faulty field, starts nothing and leaves
 * the user id at its default 0.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import net.pellemex.data.UserData;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.LoginActivity;
import net.pellemex.raced.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void homeWithoutUserOpensLoginAndGoodInputIsStored() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("تسجيل الدخول", ((TextView) login.findViewById(R.id.toolbarTitle)).getText().toString());
        ((EditText) login.findViewById(R.id.UsernameTxt)).setText(" teacher_1 ");
        ((EditText) login.findViewById(R.id.passwordTxt)).setText("pass word");
        // Called directly with a null view, which the login path does not need.
        login.loginClick(null);

        SharedPreferences prefs = login.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE);
        // The stored user id is 1, while 0 is the default the assertion would read if nothing were
        // stored.
        assertEquals(1, prefs.getLong(UserData.UserId.toString(), 0));
        assertEquals("teacher_1", prefs.getString(UserData.Username.toString(), ""));
        assertEquals("pass word", prefs.getString(UserData.Password.toString(), ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void blankFieldsAndArabicUserNameAreRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = login.findViewById(R.id.UsernameTxt), password = login.findViewById(R.id.passwordTxt);

        // Whitespace alone counts as blank. The user name is checked before the password, so its
        // message comes first and it gets focus.
        user.setText("  ");
        login.loginClick(null);
        assertEquals("من فضلك، ادخل اسم المستخدم", ShadowToast.getTextOfLatestToast());
        assertTrue(user.hasFocus());

        user.setText("teacher");
        login.loginClick(null);
        assertEquals("من فضلك، ادخل كلمة المرور", ShadowToast.getTextOfLatestToast());
        assertTrue(password.hasFocus());

        // With both fields filled, a user name in Arabic letters is still refused; its toast asks
        // for English letters and digits.
        user.setText("معلم");
        password.setText("secret");
        login.loginClick(null);
        assertEquals("من فضلك ادخل اسم المستخدم بحروف وأرقام انجليزي", ShadowToast.getTextOfLatestToast());

        // Across all three refusals, no activity is started and the user id in the preferences
        // stays at 0.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE)
                .getLong(UserData.UserId.toString(), 0));
    }
}
