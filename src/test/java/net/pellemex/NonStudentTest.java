/*
 * Tests the skills-not-mastered flow. openScreen signs in, opens the tile and waits for the page
 * to ask for levels. searchPeriod fills level, department, section, semester and period in order,
 * and the last choice starts the search. openCourse lists two courses and opens the second one's
 * students. The test answers for the page with WebAppInterface callbacks and checks the script the
 * app sends through App.script. progress is read as a static field of NonStudentRasdFragment; all
 * other views come from the instance held in screen.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.pellemex.data.OperationType;
import net.pellemex.fragment.NonStudentRasdDetailsFragment;
import net.pellemex.fragment.NonStudentRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Skills not mastered. */
@RunWith(RobolectricTestRunner.class)
public class NonStudentTest {

    HomeActivity home;
    WebAppInterface page;
    NonStudentRasdFragment screen;

    /**
     * Runs before each test. After the tile's menu click, two page loads pass before the app asks
     * the page for levels.
     */
    @Before
    public void openScreen() {
        home = App.home();
        App.signIn(home, App.TEACHER, false);
        page = App.page(home);
        App.tile(home, "مهارات لم تتقن");
        screen = NonStudentRasdFragment.fragment;
        assertTrue(App.script(home).contains("divMenuItem_7104"));
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("divSearchList"));
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("Android.GetLevels("));
    }

    TextView picker(int id) {
        return (TextView) screen.getView().findViewById(id);
    }

    /**
     * Keeps App.choose's own order of value then name, unlike the helper in the not-recorded
     * sections tests.
     */
    static void choose(TextView picker, String value, String name) {
        App.choose(picker, value, name);
    }

    /** Level to period, each list filled by the page's answer; the period starts the search. */
    void searchPeriod() {
        page.GetLevels("الصف الرابع", "14");
        page.NotifyBottomAdapter();
        // Each pick uses the entry the fragment stored from the callback just before it, so the
        // value echoed into the script, 14 here, is the one the page supplied.
        choose(picker(R.id.classTxt), screen.levelsData.get(0).value, screen.levelsData.get(0).name);
        assertTrue(App.script(home).contains("ddlClass').val('14')"));
        page.GetDepartments("عام", "3");
        choose(picker(R.id.departTxt), screen.departmentData.get(0).value, screen.departmentData.get(0).name);
        assertTrue(App.script(home).contains("ddlSpecialty').val('3')"));
        page.GetClasses("فصل 2", "42");
        choose(picker(R.id.classRoomTxt), screen.classData.get(0).value, screen.classData.get(0).name);
        assertTrue(App.script(home).contains("ddlSection').val('42')"));
        // The page is asked for semesters only after the section choice, and GetSemester answers
        // that request.
        assertTrue(App.script(home).contains("Android.GetSemester("));
        page.GetSemester("الفصل الدراسي الأول", "1");
        choose(picker(R.id.semesterTxt), screen.semesterData.get(0).value, screen.semesterData.get(0).name);
        assertTrue(App.script(home).contains("ddlSemester').val('1')"));
        page.GetPeriods("الفترة الأولى", "5");
        // Choosing the period sends both the period value and the search click, and shows the
        // static progress view.
        choose(picker(R.id.periodTxt), screen.periodData.get(0).value, screen.periodData.get(0).name);
        assertTrue(App.script(home).contains("ddlPart').val('5')"));
        assertTrue(App.script(home).contains("ibtnSearch').click()"));
        assertEquals(View.VISIBLE, NonStudentRasdFragment.progress.getVisibility());

        // The search reloads the page; the app then reads its result.
        App.finished(home, App.PAGE);
        assertEquals(View.GONE, NonStudentRasdFragment.progress.getVisibility());
        assertTrue(App.script(home).contains("Android.SkillCourse("));
    }

    /**
     * Only rows the RecyclerView has already laid out have a holder; for any other position this
     * lookup returns null and the call throws.
     */
    View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The period's courses; the second one's edit button opens its students as the page reports them. */
    NonStudentRasdDetailsFragment openCourse(String number) {
        searchPeriod();
        // The second course's student count is the parameter. It appears in that course's row and,
        // after the edit click, on the details screen.
        page.SkillCourse("عام", "الصف الرابع", "الرياضيات", "1");
        page.SkillCourse("عام", "الصف الرابع", "العلوم", number);
        page.NotifySkillsAdapter();
        App.idle();
        RecyclerView courses = (RecyclerView) screen.getView().findViewById(R.id.recyclerView);
        assertEquals(2, courses.getAdapter().getItemCount());
        assertEquals("العلوم", ((TextView) row(courses, 1).findViewById(R.id.courseTxt)).getText().toString());
        assertEquals(number, ((TextView) row(courses, 1).findViewById(R.id.studentNoTxt)).getText().toString());

        // The edit click sends a link click into the page's counter table. Details then show
        // progress until the next page load asks for AddSkillStudent.
        row(courses, 1).findViewById(R.id.itemEdit).performClick();
        App.idle();
        NonStudentRasdDetailsFragment details = NonStudentRasdDetailsFragment.fragment;
        assertNotNull(details);
        assertTrue(App.script(home).contains("gvFailureStudentsCounter').children().eq(0).children().eq(2).children().eq(0).find('a')[0].click()"));
        assertEquals(number, details.txtNoStudent.getText().toString().trim());
        assertEquals(View.VISIBLE, details.progressContainer.getVisibility());

        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("Android.AddSkillStudent("));
        return details;
    }

    @Test
    public void searchListsCoursesAndAStudentsChangedEvaluationIsSaved() {
        NonStudentRasdDetailsFragment details = openCourse("2");
        // Each AddSkillStudent is followed by its options. In this data, AddSkillStudentEval's
        // third argument follows the student's order (1, then 2), and the fourth equals the
        // options added per student (2).
        page.AddSkillStudent("سعد محمد", "يقرأ الأعداد", "غير متقن");
        page.AddSkillStudentEval("متقن", "1", 1, 2);
        page.AddSkillStudentEval("غير متقن", "0", 1, 2);
        page.AddSkillStudent("فهد علي", "يقرأ الأعداد", "غائب");
        page.AddSkillStudentEval("متقن", "1", 2, 2);
        page.AddSkillStudentEval("غائب", "2", 2, 2);
        page.NotifySkillStudent();
        App.idle();
        assertEquals(View.GONE, details.progressContainer.getVisibility());
        // Save stays hidden until an evaluation is changed.
        assertEquals(View.GONE, details.btnSave.getVisibility());
        TextView eval = (TextView) row(details.recyclerView, 1).findViewById(R.id.evalTxt);
        assertEquals("فهد علي", ((TextView) row(details.recyclerView, 1).findViewById(R.id.nameTxt)).getText().toString());
        assertEquals("غائب", eval.getText().toString());

        // Picking the second student's first option, value 1, sends that value with change() into
        // the page's row and shows Save.
        choose(eval, details.items.get(1).rsdData.get(0).value, details.items.get(1).rsdData.get(0).name);
        assertEquals(View.VISIBLE, details.btnSave.getVisibility());
        assertTrue(App.script(home).contains("gvFailureStdByCourseClass').children().eq(0).children().eq(2).children().eq(2).children().eq(0).val('1').change()"));

        // Saving sets the operation to RsdSkillStudentSave, hides the list and Save, and shows
        // progress until the page reports a result.
        details.btnSave.performClick();
        App.idle();
        assertTrue(App.script(home).contains("ibtnSave').click()"));
        assertEquals(OperationType.RsdSkillStudentSave, home.operation);
        assertEquals(View.VISIBLE, details.progressContainer.getVisibility());
        assertEquals(View.GONE, details.recyclerView.getVisibility());
        assertEquals(View.GONE, details.btnSave.getVisibility());

        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("lblOperationResult"));
        // showMsg toasts the page's result. After the save the count reads 1 instead of 2, and the
        // list and Save are shown again.
        page.showMsg("تم الحفظ بنجاح");
        assertEquals("تم الحفظ بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals("1", details.txtNoStudent.getText().toString());
        assertEquals(View.GONE, details.progressContainer.getVisibility());
        assertEquals(View.VISIBLE, details.recyclerView.getVisibility());
        assertEquals(View.VISIBLE, details.btnSave.getVisibility());
    }

    @Test
    public void periodWithoutCoursesShowsThePageMessage() {
        searchPeriod();
        page.SkillsShowMsg("لا توجد بيانات");
        App.idle();
        assertEquals(View.VISIBLE, screen.msgContainer.getVisibility());
        assertEquals("لا توجد بيانات", screen.txtMsg.getText().toString());
        // The message also leaves the fragment's item list empty.
        assertEquals(0, screen.items.size());

        // Another choice above hides the message again.
        choose(picker(R.id.classRoomTxt), "43", "فصل 3");
        assertEquals(View.GONE, screen.msgContainer.getVisibility());
    }

    @Test
    public void saveResultWithNoStudentsListedKeepsSaveHidden() {
        // With count 1 and no AddSkillStudent calls, notifying an empty list keeps Save hidden.
        NonStudentRasdDetailsFragment details = openCourse("1");
        page.NotifySkillStudent();
        App.idle();
        assertEquals(0, details.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, details.btnSave.getVisibility());

        // The click still runs although Save is hidden. After the page load the count reads 0 and
        // Save stays hidden.
        details.btnSave.performClick();
        App.idle();
        App.finished(home, App.PAGE);
        assertEquals("0", details.txtNoStudent.getText().toString());
        assertEquals(View.GONE, details.progressContainer.getVisibility());
        assertEquals(View.GONE, details.btnSave.getVisibility());
    }
}
