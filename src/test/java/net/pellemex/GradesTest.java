/*
 * Robolectric tests drive grade entry from the home tile to saving one student's grades. The test
 * plays the web page's side by calling WebAppInterface callbacks directly, and checks the
 * JavaScript the app sends back through App.script. chainTo signs in, opens the tile and fills
 * each picker in turn: system, level, department, section, course. Each choice comes only after
 * the page has supplied its options. gradeSheet then answers the search with two columns and two
 * students. home, page and screen are set by chainTo and read by both tests, so chainTo must run
 * first.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.pellemex.fragment.GradeRasdDetailsFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Enter grades (GradeRasdFragment, then GradeRasdDetailsFragment). */
@RunWith(RobolectricTestRunner.class)
public class GradesTest {

    HomeActivity home;
    WebAppInterface page;
    GradeRasdFragment screen;

    /**
     * Looks up whichever fragment is currently tagged "fragment", so the same helper works on the
     * picker screen and, later, on the details sheet; value is the option's code and name its
     * shown text.
     */
    void choose(int id, String value, String name) {
        App.choose((TextView) home.getSupportFragmentManager().findFragmentByTag("fragment").getView().findViewById(id), value, name);
    }

    boolean sent(String part) {
        return App.script(home).contains(part);
    }

    /** Opens the grades tile of a supportGrade account and fills the chain down to the course. */
    void chainTo(String course) {
        home = App.home();
        App.signIn(home, App.TEACHER, true);
        page = App.page(home);
        App.tile(home, "إدخال الدرجات");
        screen = GradeRasdFragment.fragment;
        // The tile first sends the page to its menu item, and two page loads must finish before
        // the app asks the page for the grade systems.
        assertTrue(sent("divMenuItem_7068"));
        App.finished(home, App.PAGE);
        App.finished(home, App.PAGE);
        assertTrue(sent("Android.GetGradeSystem("));
        // Each Get* call adds one option as (name, value), and the choose that follows picks it,
        // which makes the app set the matching dropdown on the page to that value.
        page.GetGradeSystem("عام", "1");
        page.NotifyBottomAdapter();
        choose(R.id.systemTxt, "1", "عام");
        assertTrue(sent("ddlStudySystem').val('1')"));
        page.GetLevels("الصف الأول", "11");
        choose(R.id.classTxt, "11", "الصف الأول");
        assertTrue(sent("ddlClass').val('11')"));
        page.GetDepartments("عام", "3");
        choose(R.id.departTxt, "3", "عام");
        assertTrue(sent("ddlSpecilites').val('3')"));
        page.GetClasses("فصل 1", "41");
        choose(R.id.classRoomTxt, "41", "فصل 1");
        assertTrue(sent("ddlSection').val('41')"));
        // The caller's course name is what the details sheet later shows as its subject; the
        // course code is always 50.
        page.GetCourses(course, "50");
        choose(R.id.subjectTxt, "50", course);
        assertTrue(sent("ddlCourse').val('50')"));
        // Two periods, 7 and 8, are offered but none is chosen here; each test picks its own.
        page.GetPeriods("الفترة الأولى", "7");
        page.GetPeriods("الفترة الثانية", "8");
    }

    /** The search's page load: the grade columns and two students, as LoadStudentGrade reports them. */
    void gradeSheet() throws InterruptedException {
        App.finished(home, App.PAGE);
        assertTrue(sent("Android.GradesInfo("));
        // The callbacks run together inside App.bridge. GradesInfo gives page column 3 as a text
        // field and column 4 as a select, with one title each. Each StudentGrade array holds one
        // value per column in that same order.
        App.bridge(new Runnable() {
            public void run() {
                page.GradesInfo("رياضيات - الفترة الأولى", new int[]{3, 4}, new String[]{"text", "select"}, new String[]{"اختبار (20)", "الحضور"});
                page.StudentGrade("أحمد علي", "1", new String[]{"15", "1"});
                // The second student has an empty text grade and select value 2, which is the
                // student the first test edits.
                page.StudentGrade("خالد سعد", "2", new String[]{"", "2"});
                page.NotifyBottomAdapter();
            }
        });
    }

    @Test
    public void gradeSheetOpensWithTheStudentsAndSaveSendsTheGrades() throws InterruptedException {
        chainTo("رياضيات");
        // Before a period is picked, the search button is hidden; once one is picked, the click
        // sends the period to the page and shows progress.
        assertEquals(View.GONE, screen.btnSave.getVisibility());
        choose(R.id.periodTxt, "7", "الفترة الأولى");
        screen.btnSave.performClick();
        assertTrue(sent("ddlPeriodEnter').val('7')"));
        assertEquals(View.VISIBLE, screen.progress.getVisibility());
        gradeSheet();

        GradeRasdDetailsFragment details = GradeRasdDetailsFragment.fragment;
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") == details);
        View view = details.getView();
        assertEquals("رياضيات", ((TextView) view.findViewById(R.id.subjectTxt)).getText().toString());
        assertEquals("الفترة الأولى", ((TextView) view.findViewById(R.id.periodTxt)).getText().toString());
        // Three entries: an all-students entry at index 0 ahead of the two students gradeSheet
        // reported.
        assertEquals(3, details.studentData.size());
        assertEquals("الكل", details.studentData.get(0).name);
        // Picking student 2 fills grade1 with the text column's title and a presence label taken
        // from the student's select value, while grade2's container stays gone.
        choose(R.id.studentTxt, "2", "خالد سعد");
        assertEquals(View.VISIBLE, view.findViewById(R.id.grade1Container).getVisibility());
        assertEquals("اختبار (20)", ((TextView) view.findViewById(R.id.grade1Title)).getText().toString());
        assertEquals("غائب", ((TextView) view.findViewById(R.id.grade1PresenceTxt)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.grade2Container).getVisibility());

        EditText grade = (EditText) view.findViewById(R.id.grade1Txt);
        // 25 is above the 20 in the column title "(20)", so the latest toast names 20.0 and the
        // field is emptied.
        grade.setText("-");
        grade.setText("25");
        assertEquals("الدرجه لابد ان تكون اقل من 20.0", ShadowToast.getTextOfLatestToast());
        assertEquals("", grade.getText().toString());
        // 18 is within range, and the total label shows it as a double, 18.0.
        grade.setText("18");
        assertEquals("18.0", ((TextView) view.findViewById(R.id.totalGradeLbl)).getText().toString());

        // Save writes into the page row picked by eq(2) for student 2. Column 3 gets the text
        // grade 18, and column 4 gets the select value 2 followed by change(). The script then
        // ends with a click on the page's save button.
        details.btnSave.performClick();
        assertTrue(sent("children().eq(2).children().eq(3).children().eq(0).val('18');"));
        assertTrue(sent("children().eq(2).children().eq(4).children().eq(0).val('2').change();"));
        assertTrue(App.script(home).endsWith("$('#ctl00_PlaceHolderMain_ibtnSave').click();"));
        assertEquals(View.VISIBLE, details.progress.getVisibility());
        // After the save's page load, the app reads the page's result label back through
        // showGradeError. That text becomes the visible message, and progress is hidden.
        App.finished(home, App.PAGE);
        assertTrue(sent("Android.showGradeError($('#ctl00_PlaceHolderMain_lblSaveResult')"));
        App.bridge(new Runnable() {
            public void run() {
                page.showGradeError("تم حفظ الدرجات");
            }
        });
        assertEquals("تم حفظ الدرجات", details.msgTxt.getText().toString());
        assertEquals(View.VISIBLE, details.msgContainer.getVisibility());
        assertEquals(View.GONE, details.progress.getVisibility());
    }

    @Test
    public void noGradesPagesBackOutWithTheirMessage() throws InterruptedException {
        chainTo("التربية البدنية");
        // This course has no grades in the last period: no search is sent.
        choose(R.id.periodTxt, "8", "الفترة الثانية");
        // Comparing the whole script before and after the click is how the test proves the refused
        // search sent nothing and only showed a toast.
        String before = App.script(home);
        screen.btnSave.performClick();
        assertEquals("لا يوجد درجات", ShadowToast.getTextOfLatestToast());
        assertEquals(before, App.script(home));

        choose(R.id.periodTxt, "7", "الفترة الأولى");
        screen.btnSave.performClick();
        gradeSheet();
        // Another period on the sheet searches again; that page has no grade columns.
        choose(R.id.studentTxt, "1", "أحمد علي");
        choose(R.id.periodTxt, "8", "الفترة الثانية");
        assertTrue(sent("ddlPeriodEnterSearch').val('8')"));
        // The first grade container is already hidden while the new period's search is running.
        assertEquals(View.GONE, GradeRasdDetailsFragment.fragment.gradesContainer.get(0).getVisibility());
        App.finished(home, App.PAGE);
        assertTrue(sent("مجموع الفصل الاول"));
        App.bridge(new Runnable() {
            public void run() {
                // GradesInfo with no columns makes the app toast and go back: the grades picker
                // fragment is shown again, and the details fragment's static reference is cleared.
                page.GradesInfo("", new int[0], new String[0], new String[0]);
            }
        });
        assertEquals("لا يوجد درجات لاضافتها لهذه الماده", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdFragment);
        assertTrue(GradeRasdDetailsFragment.fragment == null);
    }
}
