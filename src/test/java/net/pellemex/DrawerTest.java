/*
 * Tests for the home screen's navigation drawer: which screen each item opens, rating, logout and
 * the contact form. signedIn gives a home activity with a teacher signed in, and open is the
 * shared step that opens the drawer, checks the item is showing, clicks it and checks the drawer
 * has closed. Each test then checks the fragment tagged "fragment", the intents the shadow
 * activity recorded, or the user's shared preferences. The second test also checks that a screen's
 * static handle is cleared once another screen takes over, so the page's answers reach only the
 * screen now open.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;

import net.pellemex.data.UserData;
import net.pellemex.fragment.AllCoursesRasdFragment;
import net.pellemex.fragment.BuyFragment;
import net.pellemex.fragment.ByCourseRasdFragment;
import net.pellemex.fragment.ByMharahStudentRasdFragment;
import net.pellemex.fragment.ByStudentsRasdFragment;
import net.pellemex.fragment.ContactFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.HomeFragment;
import net.pellemex.fragment.NonSkillsRasdFragment;
import net.pellemex.fragment.NonStudentRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportStudentFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.LoginActivity;
import net.pellemex.raced.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Drawer and contact. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static HomeActivity signedIn() {
        HomeActivity home = App.home();
        App.signIn(home, App.TEACHER, true);
        return home;
    }

    static void open(HomeActivity home, int item) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        App.idle();
        // performClick works on a hidden view too, so visibility is asserted on its own before the
        // click.
        assertEquals(View.VISIBLE, home.findViewById(item).getVisibility());
        home.findViewById(item).performClick();
        App.idle();
        // Every item click must also close the drawer.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void eachItemOpensItsScreen() {
        HomeActivity home = signedIn();
        // items[i] must open screens[i]; the two arrays hold 12 entries each and must stay the
        // same length and order, ending with menu1 back to HomeFragment.
        int[] items = {R.id.menu2, R.id.menu3, R.id.menu15, R.id.menu4, R.id.menu5, R.id.menu6, R.id.menu7, R.id.menu8,
                R.id.menu14, R.id.menu9, R.id.menu10, R.id.menu1};
        Class<?>[] screens = {AllCoursesRasdFragment.class, ByCourseRasdFragment.class, ByStudentsRasdFragment.class,
                ByMharahStudentRasdFragment.class, NonStudentRasdFragment.class, ReportFragment.class, NonSkillsRasdFragment.class,
                ReportStudentFragment.class, GradeRasdFragment.class, BuyFragment.class, ContactFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            open(home, items[i]);
            assertEquals(screens[i], home.getSupportFragmentManager().findFragmentByTag("fragment").getClass());
        }
    }

    @Test
    public void screenOpenedFromTheDrawerGetsThePagesAnswersAndBackLeadsHome() {
        HomeActivity home = signedIn();
        // A tile screen, then home through the drawer, then a second tile: the page's class answer
        // must reach the second screen while the first one's static handle is already null.
        App.tile(home, "كشف المهارات");
        open(home, R.id.menu1);
        App.tile(home, "كشف الدرجات");
        App.page(home).GetClasses("1", "11");
        assertEquals(1, ReportGradeFragment.fragment.classData.size());
        assertNull(ReportFragment.fragment);

        // The same rule for screens opened from the drawer: after menu2 then menu15 the answer
        // lands in the student screen and the all-courses handle is null.
        open(home, R.id.menu2);
        open(home, R.id.menu15);
        App.page(home).GetClasses("1", "11");
        assertEquals(1, ByStudentsRasdFragment.fragment.classData.size());
        assertNull(AllCoursesRasdFragment.fragment);
        // Back from a drawer-opened screen leads to HomeFragment.
        home.onBackPressed();
        App.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof HomeFragment);
    }

    @Test
    public void ratingOpensTheStorePageAndLogoutClearsTheUser() {
        HomeActivity home = signedIn();
        open(home, R.id.menu12);
        // Rating starts an ACTION_VIEW intent whose data is the app's store page.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=admin.teachermonitor", store.getDataString());

        open(home, R.id.menu13);
        // Logout empties the whole preferences file, starts LoginActivity and finishes home.
        assertTrue(home.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).getAll().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void contactRefusesBlankFieldsAndComposesTheMail() {
        HomeActivity home = signedIn();
        open(home, R.id.menu10);
        EditText name = home.findViewById(R.id.nameTxt), phone = home.findViewById(R.id.phoneTxt), message = home.findViewById(R.id.messageTxt);
        View send = home.findViewById(R.id.sendBtn);

        // With every field empty, the name is checked first and gets the focus.
        send.performClick();
        assertEquals("من فضلك قم بادخال اسم المرسل", ShadowToast.getTextOfLatestToast());
        assertTrue(name.hasFocus());
        name.setText("أحمد");
        // A message of only spaces counts as blank: the toast asks for the message and no activity
        // is started.
        message.setText("  ");
        send.performClick();
        assertEquals("من فضلك قم بادخال محتوي الرسالة", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());

        message.setText("شكراً");
        phone.setText("0500000000");
        send.performClick();
        // The mail is wrapped in a chooser; the inner SENDTO intent carries the support address
        // and the body.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@mail.example", mail.getData().getSchemeSpecificPart());
        // The body is the message, then a phone line, then a sender line, each ending in a
        // newline.
        assertEquals("شكراً\nالتواصل عبر الجوال: 0500000000\nمن:أحمد\n", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
