/*
 * Tests for four entry screens (all courses, one student, a skill for each student, and by unit)
 * that drive the web page the same way: scripts out to set dropdowns, WebAppInterface calls back
 * with list rows, and NotifyBottomAdapter to end each list. open brings up a screen either through
 * App.signIn or, for the nursery case, by playing the page's sign-in calls directly, then taps the
 * tile and plays two loads. chain fills level, department and section in the order the page
 * answers them, and sent looks for a piece of script in App.script(home). The walk tests follow
 * the automatic save loops, where each ended list or page load moves the walk one step.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.pellemex.fragment.AllCoursesRasdFragment;
import net.pellemex.fragment.ByMharahStudentRasdFragment;
import net.pellemex.fragment.ByStudentsRasdFragment;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Record all courses, one student, a skill per student and by unit. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Set by open and read by the helpers, so open must run first in every test.
     */
    HomeActivity home;
    WebAppInterface page;

    /** The activity is not destroyed between tests, so the screens' static handles are let go here. */

    /** Signs in, taps the home tile and plays the two page loads that bring the screen's first list. */
    View open(String tile, boolean nursery) {
        home = App.home();
        page = App.page(home);
        // The nursery path plays the page's answers in order (name, position, position check)
        // instead of calling App.signIn; only the unit test uses it.
        if (nursery) {
            page.SetName("أحمد علي");
            page.getCurrentPosition(App.TEACHER, "المهارات", "إدخال الغياب", "");
            page.checkPosition(new String[]{App.TEACHER});
            App.idle();
        } else {
            App.signIn(home, App.TEACHER, false);
        }
        App.tile(home, tile);
        // The tile must send the menu-item script before the two page loads that bring the first
        // list.
        assertTrue(App.script(home).contains("divMenuItem_7104"));
        App.finished(home, App.PAGE);
        App.finished(home, App.PAGE);
        // Returns the root view of the fragment tagged "fragment", the one the tile just opened.
        return home.getSupportFragmentManager().findFragmentByTag("fragment").getView();
    }

    static void choose(View screen, int id, String value, String name) {
        App.choose((TextView) screen.findViewById(id), value, name);
    }

    /**
     * Reads the sheet's title from its dialog, so the sheet must be showing.
     */
    static String sheetTitle(android.support.v4.app.DialogFragment sheet) {
        return ((TextView) sheet.getDialog().findViewById(R.id.titleLbl)).getText().toString();
    }

    boolean sent(String part) {
        return App.script(home).contains(part);
    }

    /** Level, department, section and course as ItemAdapter sets them, each answered by the page. */
    void chain(View screen, String sectionScript) {
        // Each list is fed and ended before its picker is chosen, matching how the page answers.
        page.GetLevels("الصف الأول", "11");
        page.NotifyBottomAdapter();
        choose(screen, R.id.classTxt, "11", "الصف الأول");
        assertTrue(sent("ddlClass').val('11')"));
        page.GetDepartments("عام", "3");
        choose(screen, R.id.departTxt, "3", "عام");
        assertTrue(sent("ddlSpecialty').val('3')"));
        page.GetClasses("فصل 1", "41");
        choose(screen, R.id.classRoomTxt, "41", "فصل 1");
        // The section script is passed in because the screens name the section dropdown
        // differently, for example the skill-per-student screen's longer id.
        assertTrue(sent(sectionScript));
    }

    @Test
    public void allCoursesWalkSavesEverySkillOfEverySectionOfEveryLevel() {
        View view = open("رصد جميع المواد", false);
        AllCoursesRasdFragment screen = AllCoursesRasdFragment.fragment;
        assertTrue(sent("Android.GetLevels("));
        page.GetLevels("الصف الأول", "21");
        page.GetLevels("الصف الثاني", "22");
        page.NotifyBottomAdapter();
        // Once the level list ends, the screen asks for the periods with a loop script, and the
        // next NotifyBottomAdapter ends that list.
        assertTrue(App.script(home).startsWith("for(var i=1;i<$('#ctl00_PlaceHolderMain_ddlPeriod')"));
        page.GetPeriods("الفترة الأولى", "5");
        page.NotifyBottomAdapter();
        // The save button stays hidden until both period and evaluation are chosen.
        assertEquals(View.GONE, screen.btnRsd.getVisibility());
        choose(view, R.id.periodTxt, "5", "الفترة الأولى");
        choose(view, R.id.evalTxt, "1,0", "متقن للمعيار 100%");
        assertEquals(View.VISIBLE, screen.btnRsd.getVisibility());

        screen.btnRsd.performClick();
        // The walk starts at the first level fed, 21.
        assertTrue(sent("ddlClass').val('21')"));
        assertEquals(View.VISIBLE, screen.progressContainer.getVisibility());
        // The first level has no departments: the walk takes the periods again, then the next level.
        page.NotifyBottomAdapter();
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlClass').val('22')"));
        // From here each list that is fed and ended moves the walk one level deeper: department 3,
        // then the first of sections 41 and 42, then course 50.
        page.GetDepartments("عام", "3");
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlSpecialty').val('3')"));
        page.GetClasses("فصل 1", "41");
        page.GetClasses("فصل 2", "42");
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlSection').val('41')"));
        page.GetCourses("رياضيات", "50");
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlCourse').val('50')"));
        // The info panel shows the section the walk is on.
        assertEquals("فصل 1", screen.sectionTxt.getText().toString());
        assertEquals(View.VISIBLE, screen.rsdInfoContainer.getVisibility());
        // An empty list after the course brings back period 5, the one chosen before the walk.
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlPeriod').val('5')"));
        page.GetSkills("يجمع الأعداد", "901");
        page.GetSkills("يطرح الأعداد", "902");
        page.NotifyBottomAdapter();
        // Skills go out one at a time, starting with 901, together with the evaluation 1,0 picked
        // before the walk; the title counts 1 of 2.
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkills').val('901')"));
        assertTrue(sent("ddlCurentPassFlag').val('1,0')"));
        assertEquals("المهارة (1/2)", screen.mharahTitleTxt.getText().toString());

        // The page load after skill 901 is saved sends skill 902.
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkills').val('902')"));
        // The course's last skill saved: the walk moves to the next section and its course.
        App.finished(home, App.PAGE);
        assertTrue(sent("ddlSection').val('42')"));
        // Section 42 gets its own course list, then the period again and its single skill 903.
        page.GetCourses("علوم", "51");
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlCourse').val('51')"));
        page.NotifyBottomAdapter();
        page.GetSkills("يصنف", "903");
        page.NotifyBottomAdapter();
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkills').val('903')"));

        // Skill 903 was the last of the last section of the only level with departments, so this
        // load ends the walk with the success toast, shows the button again and hides progress and
        // the info panel.
        App.finished(home, App.PAGE);
        assertEquals("تم الانتهاء من الرصد بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.btnRsd.getVisibility());
        assertEquals(View.GONE, screen.progressContainer.getVisibility());
        assertEquals(View.GONE, screen.rsdInfoContainer.getVisibility());
    }

    @Test
    public void allCoursesWalkStepsPastEmptyListsOnlyOnceAPeriodIsChosen() {
        View view = open("رصد جميع المواد", false);
        AllCoursesRasdFragment screen = AllCoursesRasdFragment.fragment;
        page.GetLevels("الصف الأول", "21");
        page.NotifyBottomAdapter();
        // Kept so the next step can prove nothing new was sent.
        String periods = App.script(home);
        // No period yet: an empty list only refreshes the sheet.
        page.NotifyBottomAdapter();
        assertEquals(periods, App.script(home));

        // With a period and an evaluation chosen, the walk can start.
        choose(view, R.id.periodTxt, "5", "الفترة الأولى");
        choose(view, R.id.evalTxt, "2,0", "غائب");
        screen.btnRsd.performClick();
        page.GetDepartments("عام", "3");
        page.GetDepartments("تحفيظ", "4");
        page.NotifyBottomAdapter();
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlSpecialty').val('3')"));
        // One more notification with no rows moves the walk from department 3 to department 4.
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlSpecialty').val('4')"));
        page.GetClasses("فصل 1", "41");
        page.GetClasses("فصل 2", "42");
        // Of sections 41 and 42, section 42 is selected after two notifications, so the first gave
        // no rows and was stepped past.
        page.NotifyBottomAdapter();
        page.NotifyBottomAdapter();
        assertTrue(sent("ddlSection').val('42')"));
        // With no rows left at any level (only level 21 was fed), the walk finishes and levelIndex
        // goes back to -1.
        page.NotifyBottomAdapter();
        assertEquals("تم الانتهاء من الرصد بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.btnRsd.getVisibility());
        assertEquals(-1, screen.levelIndex);
    }

    @Test
    public void byStudentSendsTheStudentsEvaluationAndShowsThePageMessage() {
        View view = open("رصد نتائج طالب", false);
        ByStudentsRasdFragment screen = ByStudentsRasdFragment.fragment;
        chain(view, "ddlSection').val('41')");
        page.GetCourses("رياضيات", "50");
        choose(view, R.id.subjectTxt, "50", "رياضيات");
        // This screen sends the course to a dropdown whose id differs from the other screens'
        // ddlCourse.
        assertTrue(sent("ddlC60').val('50')"));
        page.GetPeriods("الفترة الأولى", "7");
        choose(view, R.id.periodTxt, "7", "الفترة الأولى");
        assertTrue(sent("ddlPeriod').val('7')"));
        // One student row and an ended list; the student picker's sheet is titled for students.
        page.GetStudents("خالد سعد", "1001");
        page.NotifyBottomAdapter();
        view.findViewById(R.id.studentTxt).performClick();
        App.idle();
        assertEquals("اختر (الطالب)", sheetTitle(screen.bottomSheetDialogFragment));
        screen.bottomSheetDialogFragment.dismiss();
        choose(view, R.id.studentTxt, "1001", "خالد سعد");
        choose(view, R.id.evalTxt, "3,0", "متقن للمعيار من 90% الى أقل من 100%");

        screen.btnSave.performClick();
        // Save sends student 1001 first, then the evaluation 3,0.
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlStudent').val('1001')"));
        assertTrue(sent("ddlCurentPassFlag').val('3,0')"));
        assertEquals(View.VISIBLE, screen.progress.getVisibility());
        // After the reload the screen asks the page for its result label through
        // ShowMharahStudentMsg; the test answers that call itself on the next line.
        App.finished(home, App.PAGE);
        assertTrue(sent("Android.ShowMharahStudentMsg($('#ctl00_PlaceHolderMain_lblopResult')"));
        page.ShowMharahStudentMsg("تم الحفظ بنجاح");
        App.idle();
        // The page's message is shown and progress hidden once the answer arrives.
        assertEquals("تم الحفظ بنجاح", screen.txtMsg.getText().toString());
        assertEquals(View.VISIBLE, screen.msgContainer.getVisibility());
        assertEquals(View.GONE, screen.progress.getVisibility());
        // A field above that clears the student hides save again.
        choose(view, R.id.evalTxt, "1,0", "متقن للمعيار 100%");
        choose(view, R.id.periodTxt, "8", "الفترة الثانية");
        // Changing the period clears the student, so save hides again.
        assertEquals(View.GONE, screen.btnSave.getVisibility());
    }

    @Test
    public void byMharahStudentSendsTheRowsEvaluationAndShowsThePageMessage() {
        View view = open("تعديل المهارات", false);
        ByMharahStudentRasdFragment screen = ByMharahStudentRasdFragment.fragment;
        chain(view, "oDistributionUC_ddlSection').val('41')");
        page.GetCourses("رياضيات", "50");
        choose(view, R.id.subjectTxt, "50", "رياضيات");
        assertTrue(sent("ddlCourse').val('50')"));
        page.GetPeriods("الفترة الأولى", "7");
        choose(view, R.id.periodTxt, "7", "الفترة الأولى");
        assertTrue(sent("ddlPeriod').val('7')"));
        // The three-argument GetSkills passes a row style, and with this one the row is flagged
        // isMainMaharah.
        page.GetSkills("يجمع الأعداد", "901", "background-color: rgb(255, 255, 204)");
        page.NotifyBottomAdapter();
        assertTrue(screen.mharahData.get(0).isMainMaharah);
        choose(view, R.id.skillTxt, "901", "يجمع الأعداد");
        assertTrue(sent("ddlSkills').val('901')"));
        // The grid's rows start at 1 (row 0 is its header); a second skill sends the rows again.
        Runnable rows = () -> {
            for (int row = 1; row <= 2; row++) {
                page.GetStudentBySkills("طالب " + row, String.valueOf(row));
                // Each row gets two evaluation options keyed by its row number, which is what the
                // evaluation sheet lists for a chosen student.
                page.GetEvalList("متقن للمعيار 100%", "1,0", row);
                page.GetEvalList("غائب", "2,0", row);
            }
            page.NotifyBottomAdapter();
        };
        rows.run();
        choose(view, R.id.skillTxt, "902", "يطرح الأعداد");
        rows.run();
        // Student 1 is row 1 of the rows fed after the second skill.
        choose(view, R.id.studentTxt, "1", "طالب 1");
        view.findViewById(R.id.evalTxt).performClick();
        App.idle();
        assertEquals("اختر (التقييم)", sheetTitle(screen.bottomSheetDialogFragment));
        RecyclerView options = (RecyclerView) screen.bottomSheetDialogFragment.getDialog().findViewById(R.id.recyclerView);
        // The sheet lists student 1's two options; tapping the first puts its name in the
        // evaluation picker.
        assertEquals(2, options.getAdapter().getItemCount());
        options.getChildAt(0).performClick();
        App.idle();
        assertEquals("متقن للمعيار 100%", ((TextView) view.findViewById(R.id.evalTxt)).getText().toString());

        screen.btnSave.performClick();
        // Save sets the value 1,0 directly in the grid cell of student 1's row instead of through
        // a single dropdown.
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_gvStM10').children().eq(0).children().eq(1).children().eq(1).children().eq(0).val('1,0')"));
        App.finished(home, App.PAGE);
        // This screen's result label id differs from the by-student screen's.
        assertTrue(sent("Android.ShowMharahStudentMsg($('#ctl00_PlaceHolderMain_lblOperationResult')"));
        page.ShowMharahStudentMsg("تم الحفظ");
        App.idle();
        assertEquals("تم الحفظ", screen.txtMsg.getText().toString());
        assertEquals(View.VISIBLE, screen.msgContainer.getVisibility());
        assertEquals(View.GONE, screen.progress.getVisibility());
    }

    @Test
    public void aPickerWithAnEmptyParentPointsToTheParent() {
        View view = open("تعديل المهارات", false);
        ByMharahStudentRasdFragment screen = ByMharahStudentRasdFragment.fragment;
        int toasts = ShadowToast.shownToastCount();
        view.findViewById(R.id.periodTxt).performClick();
        App.idle();
        // Four toasts, one for each empty picker above period (course, section, department,
        // level); the latest toast and the opened sheet are the level's.
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        assertEquals("من فضلك اختر الصف اولاً", ShadowToast.getTextOfLatestToast());
        assertEquals("اختر (الصف)", sheetTitle(screen.bottomSheetDialogFragment));
        screen.bottomSheetDialogFragment.dismiss();

        chain(view, "ddlSection').val('41')");
        choose(view, R.id.subjectTxt, "50", "رياضيات");
        choose(view, R.id.periodTxt, "7", "الفترة الأولى");
        choose(view, R.id.skillTxt, "901", "يجمع الأعداد");
        // With every field above set but no student chosen, the evaluation picker points to the
        // student picker.
        view.findViewById(R.id.evalTxt).performClick();
        App.idle();
        assertEquals("من فضلك اختر الطالب اولاً", ShadowToast.getTextOfLatestToast());
        assertEquals("اختر (الطالب)", sheetTitle(screen.bottomSheetDialogFragment));
    }

    @Test
    public void unitScreenWalksTheChosenSkills() {
        View view = open("رصد نتائج بالوحدة", true);
        WhdaRasdFragment screen = WhdaRasdFragment.fragment;
        // The nursery sign-in path still leads to the same level request.
        assertTrue(sent("Android.GetLevels($('#ctl00_PlaceHolderMain_ddlClass')"));
        chain(view, "ddlSection').val('41')");
        page.GetCourses("نظري", "2");
        // The page sent only one unit type, yet the first row is the screen's own catch-all entry,
        // chosen below with the value -99.
        assertEquals("الكل", screen.whdaTypeData.get(0).name);
        choose(view, R.id.subjectTxt, "-99", "الكل");
        assertTrue(sent("ddlUnitTypesDDL').val('-99')"));
        page.GetPeriods("الوحدة الأولى", "31");
        choose(view, R.id.periodTxt, "31", "الوحدة الأولى");
        assertTrue(sent("ddlUnit').val('31')"));
        page.GetSkills("يعد", "901", "");
        page.GetSkills("يرسم", "902", "");
        page.GetSkills("يلون", "903", "");
        page.NotifyBottomAdapter();

        // Select all, then untick the second skill.
        view.findViewById(R.id.skillTxt).performClick();
        App.idle();
        assertEquals("اختر (المهارة)", sheetTitle(screen.bottomSheetDialogFragment));
        ((AppCompatCheckBox) screen.bottomSheetDialogFragment.getDialog().findViewById(R.id.allChkBox)).setChecked(true);
        App.idle();
        RecyclerView rows = (RecyclerView) screen.bottomSheetDialogFragment.getDialog().findViewById(R.id.recyclerView);
        rows.getChildAt(1).performClick();
        assertEquals(2, screen.noOfSkills);
        screen.bottomSheetDialogFragment.dismiss();
        App.idle();
        // The picker shows the chosen skill names joined by commas in list order.
        assertEquals("يعد,يلون", ((TextView) view.findViewById(R.id.skillTxt)).getText().toString());
        choose(view, R.id.evalTxt, "0", "أتقن");

        screen.btnSave.performClick();
        // Save walks only the chosen skills, 901 then 903, with the title counting 2.
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkill').val('901')"));
        // The evaluation value "0" is used as a row index in a click script.
        assertTrue(sent("children().eq(Number('0')).children().eq(0).click()"));
        assertEquals("المهارة (1/2)", screen.mharahTitleTxt.getText().toString());
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkill').val('903')"));
        assertEquals("المهارة (2/2)", screen.mharahTitleTxt.getText().toString());
        App.finished(home, App.PAGE);
        // After the last skill the screen asks the page for its result label and passes the last
        // skill's name; progress and the skill panel are hidden before the answer.
        assertEquals("Android.showWhdaMsg($('#ctl00_PlaceHolderMain_lblOperationResult').text(),'يلون');", App.script(home));
        assertEquals(View.GONE, screen.progress.getVisibility());
        assertEquals(View.GONE, screen.mharahContainer.getVisibility());
        // The page's answer makes the message panel visible with its text.
        page.showWhdaMsg("تم الحفظ", "يلون");
        App.idle();
        assertEquals(View.VISIBLE, screen.msgContainer.getVisibility());
        assertEquals("تم الحفظ", screen.txtMsg.getText().toString());
        // Another unit drops the skills chosen in the last one's list.
        choose(view, R.id.periodTxt, "32", "الوحدة الثانية");
        // The skill picker's text is emptied.
        assertEquals("", ((TextView) view.findViewById(R.id.skillTxt)).getText().toString());
    }
}
