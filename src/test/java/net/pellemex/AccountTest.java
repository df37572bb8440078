/*
 * Drives a HomeActivity through App's helpers, playing the site's calls to the Android bridge. The
 * tests check how the reported position and profiles set the account type, the drawer menu, and
 * the scripts run to switch profile or log out.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.pellemex.data.AccountType;
import net.pellemex.data.OperationType;
import net.pellemex.fragment.HomeFragment;
import net.pellemex.fragment.VerificationFragment;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Account type and switching. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String OTHER_TEACHER = "معلم - مدرسة النور الابتدائية";
    static final String GUARDIAN = "ولي أمر";

    @Test
    public void drawerShowsTheTeacherAndOtherProfilesSwitch() {
        HomeActivity home = App.home();
        // Three reported profiles yield two radio buttons in the drawer, the second showing the
        // other school.
        App.signIn(home, App.TEACHER, false, App.TEACHER, OTHER_TEACHER, GUARDIAN);

        assertEquals(AccountType.Primary, home.account);
        assertEquals("أحمد علي", ((TextView) home.findViewById(R.id.menuNameTxt)).getText().toString());
        assertEquals(App.TEACHER, ((TextView) home.findViewById(R.id.menuSchoolTxt)).getText().toString());
        // A Primary account shows menu2 and menu7 and hides menu14, while the Mhw position below
        // gives the reverse for menu7 and menu14.
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu7).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.menu14).getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment);

        RadioGroup radios = home.findViewById(R.id.radio);
        assertEquals(2, radios.getChildCount());
        RadioButton other = (RadioButton) radios.getChildAt(1);
        assertEquals(OTHER_TEACHER, other.getText().toString());
        // Picking the second radio sets the switch operation and clicks the child at the same
        // index, 1, in the site's extra-profiles list.
        other.performClick();
        assertEquals(OperationType.Switch, home.operation);
        assertEquals("$('#ctl00_oHeader_ulUserExtraProfiles').children().eq(1).children().eq(0).click();", App.script(home));

        // Once the page finishes loading after the switch, the choices are cleared and the next
        // script begins by reading the name again through SetName.
        App.finished(home, App.PAGE);
        assertEquals(0, radios.getChildCount());
        assertTrue(App.script(home).startsWith("Android.SetName("));
    }

    @Test
    public void menuFollowsTheAccountType() {
        HomeActivity home = App.home();
        App.signIn(home, "معلم - مركز محو الأمية", true);
        assertEquals(AccountType.Mhw, home.account);
        assertEquals(View.GONE, home.findViewById(R.id.menu7).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu14).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.menu11).getVisibility());

        home = App.home();
        WebAppInterface page = App.page(home);
        // With the third field set and the fourth empty, the same teacher position gives Nursery
        // instead of Primary.
        page.getCurrentPosition(App.TEACHER, "المهارات", "إدخال الغياب", "");
        page.checkPosition(new String[]{App.TEACHER});
        // checkPosition's effects reach the views only after the main looper runs.
        App.idle();
        assertEquals(AccountType.Nursery, home.account);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.menu2).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu11).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.s11).getVisibility());
        // Tapping menu11, visible for Nursery, opens the WhdaRasd screen once the looper runs.
        home.findViewById(R.id.menu11).performClick();
        App.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof WhdaRasdFragment);
    }

    @Test
    public void nonTeacherIsLoggedOutAfterItsProfilesAreTried() {
        HomeActivity home = App.home();
        WebAppInterface page = App.page(home);
        // A guardian position listed as its only profile is first tried as a switch to profile 0
        // rather than rejected at once.
        page.getCurrentPosition(GUARDIAN, "", "", "");
        page.checkPosition(new String[]{GUARDIAN});
        App.idle();
        assertEquals(OperationType.Switch, home.operation);
        assertTrue(App.script(home).contains(".children().eq(0).children().eq(0).click();"));

        // After that switch's page loads, the same non-teacher report ends in logout: a toast, the
        // Captcha operation, the login page reloaded and the verification screen shown.
        App.finished(home, App.PAGE);
        page.getCurrentPosition(GUARDIAN, "", "", "");
        page.checkPosition(new String[]{GUARDIAN});
        App.idle();
        assertEquals("اسف!! هذا الحساب ليس حساب معلم", ShadowToast.getTextOfLatestToast());
        assertEquals(OperationType.Captcha, home.operation);
        assertEquals(App.LOGIN_PAGE, org.robolectric.Shadows.shadowOf(home.webview).getLastLoadedUrl());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof VerificationFragment);
    }
}
