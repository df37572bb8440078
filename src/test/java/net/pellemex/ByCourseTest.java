/*
 * Tests for the per-course results screen, which works through a WebView page. The screen sends
 * jQuery scripts that set the page's dropdowns, and the page answers through WebAppInterface calls
 * such as GetLevels or GetSkills, which the tests call directly; NotifyBottomAdapter ends each
 * list. The Scripts shadow records every evaluateJavascript call, so a test can see each script
 * one reload sends and not only the latest. openScreen signs in, taps the tile and plays two page
 * loads until the level request is out. The tests then feed lists, choose rows, and follow the
 * save walk, which sends one skill for each page reload.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import net.pellemex.fragment.ByCourseRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/** Record the results of one course. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ByCourseTest.Scripts.class)
public class ByCourseTest {

    /** Keeps every script the WebView is sent: a reload of the walk sends the next skill, then the message. */
    @Implements(WebView.class)
    public static class Scripts extends ShadowWebView {
        /**
         * Static so the shadow instance and the test read the same list; it outlives a test, so it
         * is cleared in openScreen and before any reload whose scripts are counted.
         */
        static final List<String> sent = new ArrayList<>();

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            sent.add(script);
            // Recording happens first, and the parent shadow still gets the script, so its own
            // handling is unchanged.
            super.evaluateJavascript(script, callback);
        }
    }

    HomeActivity home;
    WebAppInterface page;
    ByCourseRasdFragment screen;

    @Before
    public void openScreen() {
        Scripts.sent.clear();
        home = App.home();
        App.signIn(home, App.TEACHER, false);
        page = App.page(home);
        App.tile(home, "رصد نتائج ماده");
        // Read from the fragment class's static handle right after the tile tap, so it is the
        // instance that tap opened.
        screen = ByCourseRasdFragment.fragment;
        // The tile must first send the menu-item script; only after the two page loads below is
        // the level request sent.
        assertTrue(App.script(home).contains("divMenuItem_7104"));
        App.finished(home, App.PAGE);
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("Android.GetLevels("));
    }

    TextView picker(int id) {
        return (TextView) screen.getView().findViewById(id);
    }

    /** What ItemAdapter does with a chosen row. */
    void choose(int id, String value, String name) {
        // Delegates to App.choose with the picker's TextView, the row's value and its display
        // name.
        App.choose(picker(id), value, name);
    }

    int sheetRows() {
        // Counts the rows in the bottom sheet the last picker tap opened; getDialog() is used, so
        // a sheet must be showing.
        return ((RecyclerView) screen.bottomSheetDialogFragment.getDialog().findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    String sheetTitle() {
        return ((TextView) screen.bottomSheetDialogFragment.getDialog().findViewById(R.id.titleLbl)).getText().toString();
    }

    @Test
    public void choicesAskTheNextListAndSaveWalksEverySkill() {
        // Two levels are fed before NotifyBottomAdapter ends the list, which is why the sheet
        // opened next has 2 rows.
        page.GetLevels("الصف الأول", "11");
        page.GetLevels("الصف الثاني", "12");
        page.NotifyBottomAdapter();
        picker(R.id.classTxt).performClick();
        App.idle();
        assertEquals("اختر (الصف)", sheetTitle());
        assertEquals(2, sheetRows());
        screen.bottomSheetDialogFragment.dismiss();

        // Each choice sends a script selecting that value in its dropdown; the page's answer with
        // the next list is fed right after, before the next picker is chosen.
        choose(R.id.classTxt, "12", "الصف الثاني");
        assertTrue(App.script(home).contains("ddlClass').val('12')"));
        page.GetDepartments("عام", "3");
        choose(R.id.departTxt, "3", "عام");
        assertTrue(App.script(home).contains("ddlSpecialty').val('3')"));
        page.GetClasses("فصل 1", "41");
        choose(R.id.classRoomTxt, "41", "فصل 1");
        assertTrue(App.script(home).contains("ddlSection').val('41')"));
        page.GetCourses("رياضيات", "50");
        choose(R.id.subjectTxt, "50", "رياضيات");
        assertTrue(App.script(home).contains("ddlCourse').val('50')"));
        page.GetPeriods("الفترة الأولى", "7");
        choose(R.id.periodTxt, "7", "الفترة الأولى");
        assertTrue(App.script(home).contains("ddlPeriod').val('7')"));
        page.GetSkills("يجمع الأعداد", "901");
        page.GetSkills("يطرح الأعداد", "902");
        page.NotifyBottomAdapter();
        // The evaluation value "1,0" is chosen without a page list; once it is set, save shows.
        choose(R.id.evalTxt, "1,0", "متقن للمعيار 100%");
        assertEquals(View.VISIBLE, screen.btnSave.getVisibility());

        screen.btnSave.performClick();
        App.idle();
        // The walk begins with skill 901 of the two fed, so the title reads 1/2, progress shows
        // and save hides until the walk ends.
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkills').val('901')"));
        assertTrue(App.script(home).contains("ddlCurentPassFlag').val('1,0')"));
        assertEquals("المهارة (1/2)", screen.mharahTitleTxt.getText().toString());
        assertEquals(View.VISIBLE, screen.progress.getVisibility());
        assertEquals(View.GONE, screen.btnSave.getVisibility());

        // Emptied just before the reload so index 0 is the first script that reload sends.
        Scripts.sent.clear();
        App.finished(home, App.PAGE);
        // The reload after skill 901 is saved sends skill 902 and moves the title and skill name
        // to the second of two.
        assertTrue(Scripts.sent.get(0).startsWith("$('#ctl00_PlaceHolderMain_ddlSkills').val('902')"));
        assertEquals("المهارة (2/2)", screen.mharahTitleTxt.getText().toString());
        assertEquals("يطرح الأعداد", screen.mharahTxt.getText().toString());

        // The last skill's reload ends the walk.
        Scripts.sent.clear();
        App.finished(home, App.PAGE);
        // Exactly one script is sent by the reload after the last skill; the walk then ends with
        // the toast and restores save while hiding progress and the skill panel.
        assertEquals(1, Scripts.sent.size());
        assertEquals("تم اضافة التقييم لكل الطلاب والمهارات", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.btnSave.getVisibility());
        assertEquals(View.GONE, screen.progress.getVisibility());
        assertEquals(View.GONE, screen.mharahContainer.getVisibility());
    }

    @Test
    public void pickerOfAnEmptyParentOpensTheParentAndANewChoiceClearsThoseBelow() {
        // The count is taken before the tap so only the toasts from this tap are counted.
        int toasts = ShadowToast.shownToastCount();
        picker(R.id.subjectTxt).performClick();
        App.idle();
        assertEquals("من فضلك اختر الصف اولاً", ShadowToast.getTextOfLatestToast());
        // One tap gives three toasts, as many as the empty pickers above subject (section,
        // department, level); the last toast and the opened sheet belong to the level, the top
        // one.
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals("اختر (الصف)", sheetTitle());
        screen.bottomSheetDialogFragment.dismiss();

        // Every field is filled first so the change below can be seen clearing what lies under it.
        choose(R.id.classTxt, "11", "الصف الأول");
        choose(R.id.departTxt, "3", "عام");
        choose(R.id.classRoomTxt, "41", "فصل 1");
        page.GetCourses("رياضيات", "50");
        choose(R.id.subjectTxt, "50", "رياضيات");
        choose(R.id.periodTxt, "7", "الفترة الأولى");
        choose(R.id.evalTxt, "1,0", "متقن للمعيار 100%");

        // Changing the department sends the new value and empties section, subject, period and
        // evaluation plus the course list, hides save, and leaves the level above untouched.
        choose(R.id.departTxt, "4", "تحفيظ");
        assertTrue(App.script(home).contains("ddlSpecialty').val('4')"));
        assertEquals("", picker(R.id.classRoomTxt).getText().toString());
        assertEquals("", picker(R.id.subjectTxt).getText().toString());
        assertEquals("", picker(R.id.periodTxt).getText().toString());
        assertEquals("", picker(R.id.evalTxt).getText().toString());
        assertEquals(0, screen.coursesData.size());
        assertEquals(View.GONE, screen.btnSave.getVisibility());
        assertEquals("الصف الأول", picker(R.id.classTxt).getText().toString());
    }
}
