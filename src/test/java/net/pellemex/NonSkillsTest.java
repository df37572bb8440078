/*
 * Tests the not-recorded sections flow. search picks a level and a period on NonSkillsRasdFragment
 * and runs the search. courses answers with two sections, opens the second and receives its two
 * courses. walk evaluates the first listed course skill by skill, one page load at a time. The
 * test answers for the page through App.page's callbacks and checks the script the app sends with
 * App.script. home is set by search and used by every later helper.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.pellemex.data.OperationType;
import net.pellemex.fragment.NonSkillsRasdDetailsFragment;
import net.pellemex.fragment.NonSkillsRasdFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sections not yet recorded, a section's courses, and the walk over a course's skills. */
@RunWith(RobolectricTestRunner.class)
public class NonSkillsTest {

    HomeActivity home;

    /**
     * Takes name before value, the reverse of App.choose's order, so callers here pass a list
     * entry's name and then its value.
     */
    static void choose(TextView picker, String name, String value) {
        App.choose(picker, value, name);
    }

    /**
     * Only rows the RecyclerView has already laid out have a holder; for any other position this
     * lookup returns null and the call throws.
     */
    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** From the app's start to the search: tile 5, a level, a period, then the search button. */
    NonSkillsRasdFragment search() {
        home = App.home();
        App.signIn(home, App.TEACHER, false);
        App.tile(home, "فصول غير مرصده");
        NonSkillsRasdFragment screen = NonSkillsRasdFragment.fragment;
        App.finished(home, App.PAGE);
        // Two page loads open the search list before the page is asked for levels.
        assertTrue(App.script(home).contains("divSearchList"));
        App.finished(home, App.PAGE);
        App.page(home).GetLevels("الصف الأول", "1");
        App.page(home).NotifyBottomAdapter();
        // Choosing from the fragment's own stored list means the value echoed into the script, 1
        // here, is the one the page supplied.
        choose(screen.getView().findViewById(R.id.classTxt), screen.levelsData.get(0).name, screen.levelsData.get(0).value);
        assertTrue(App.script(home).contains("ddlClass').val('1')"));
        App.page(home).GetPeriods("الفترة الأولى", "7");
        choose(screen.getView().findViewById(R.id.periodTxt), screen.periodData.get(0).name, screen.periodData.get(0).value);
        assertTrue(App.script(home).contains("ddlPeriod').val('7')"));
        // Choosing the period reloads the page; progress stays visible until that load finishes.
        assertEquals(View.VISIBLE, screen.progress.getVisibility());
        App.finished(home, App.PAGE);
        assertEquals(View.GONE, screen.progress.getVisibility());
        // btnSave acts as the search button on this screen, and the search's page load leaves
        // progress hidden.
        screen.btnSave.performClick();
        assertTrue(App.script(home).contains("ibtnSearch"));
        App.finished(home, App.PAGE);
        assertEquals(View.GONE, screen.progress.getVisibility());
        return screen;
    }

    /** Search, open the second listed section and receive its two courses. */
    NonSkillsRasdDetailsFragment courses() {
        NonSkillsRasdFragment screen = search();
        // Two sections, 1/1 with 3 courses and 1/2 with 2. The last field is the course count that
        // the details screen shows for the section opened.
        App.page(home).NotMonitoredSections("ابتدائي", "عام", "1/1", "3");
        App.page(home).NotMonitoredSections("ابتدائي", "عام", "1/2", "2");
        App.page(home).NotMonitoredSectionsNotify();
        App.idle();
        RecyclerView list = screen.getView().findViewById(R.id.recyclerView);
        assertEquals(2, list.getAdapter().getItemCount());
        // The second row's edit button sends a click into the page's sections table and opens the
        // details screen with that section's name and count.
        row(list, 1).findViewById(R.id.itemEdit).performClick();
        App.idle();
        assertTrue(App.script(home).contains("gvSectionAndSpecailty').children().eq(0).children().eq(2)"));
        NonSkillsRasdDetailsFragment details = NonSkillsRasdDetailsFragment.fragment;
        assertEquals("2", details.txtNoCourses.getText().toString());
        assertEquals("1/2", ((TextView) details.getView().findViewById(R.id.sectionTxt)).getText().toString());
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("Android.GetRsdSectionCourses"));
        // Both courses report 30. The count label already reads 2, taken from the section row.
        App.page(home).GetRsdSectionCourses("الرياضيات", "30");
        App.page(home).GetRsdSectionCourses("العلوم", "30");
        App.page(home).RsdSectionCoursesNotify();
        App.idle();
        assertEquals(View.GONE, details.progressContainer.getVisibility());
        return details;
    }

    /** Chooses an evaluation for the first listed course and plays the page through its skills. */
    void walk(NonSkillsRasdDetailsFragment details, String course, String... skills) {
        // The evaluation picker gets the name and then the value 2,0. That value is what each
        // skill step sets on the page's pass-flag dropdown.
        choose(row(details.recyclerView, 0).findViewById(R.id.evalTxt), "غائب", "2,0");
        assertEquals("جاري تقييم " + course, details.txtProgress.getText().toString());
        assertEquals(View.GONE, details.recyclerView.getVisibility());
        assertTrue(App.script(home).contains("gvCourses').children().eq(0).children().eq(1)"));
        for (int i = 0; i < skills.length; i++) {
            App.finished(home, App.PAGE);
            assertTrue(App.script(home).contains("SetSectionSkillsLength"));
            // The page's list shrinks as skills are recorded; only its first count is kept.
            App.page(home).SetSectionSkillsLength(String.valueOf(skills.length - i));
            App.finished(home, App.PAGE);
            assertTrue(App.script(home).contains("ddlCurentPassFlag').val('2,0')"));
            App.page(home).SetSectionSkillsInfo(skills[i]);
            // The counter uses i+1 over the first length kept. With two skills it reads (1/2) and
            // then (2/2), even though the page reported 2 and then 1.
            assertEquals("المهارة (" + (i + 1) + "/" + skills.length + ")", details.mharahTitleTxt.getText().toString());
            assertEquals(skills[i], details.mharahTxt.getText().toString());
            // Each skill takes three page loads: one before the length is asked for, one before
            // the skill info, and one after it.
            App.finished(home, App.PAGE);
        }
        // After the last skill, one more load sends the back-to-skills click, shows the success
        // toast and brings the course list back.
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("ibtnBackSkills"));
        assertEquals("تم رصد الفصل للمادة " + course + " بنجاح", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, details.mharahContainer.getVisibility());
        assertEquals(View.VISIBLE, details.recyclerView.getVisibility());
        App.idle();
    }

    @Test
    public void searchListsSectionsAndAnEvaluationWalksTheCourseSkills() {
        NonSkillsRasdDetailsFragment details = courses();
        walk(details, "الرياضيات", "مهارة 1", "مهارة 2");
        // A walked course leaves the list: the count and the list go from 2 to 1.
        assertEquals("1", details.txtNoCourses.getText().toString());
        assertEquals(1, details.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void secondCourseIsWalkedFromItsFirstSkill() {
        NonSkillsRasdDetailsFragment details = courses();
        walk(details, "الرياضيات", "مهارة 1", "مهارة 2");
        // The second course's counter starts again at 1 of 3, so the length kept for the first
        // course does not carry over; after it, no courses remain.
        walk(details, "العلوم", "مهارة 1", "مهارة 2", "مهارة 3");
        assertEquals("0", details.txtNoCourses.getText().toString());
        assertEquals(0, details.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void searchWithNoSectionsShowsThePageMessage() {
        NonSkillsRasdFragment screen = search();
        assertTrue(App.script(home).contains("showMsgNonSkill"));
        // A page message followed by the notify shows the message box with an empty list.
        App.page(home).showMsgNonSkill("لا توجد فصول غير مرصودة");
        App.page(home).NotMonitoredSectionsNotify();
        App.idle();
        assertEquals(View.VISIBLE, screen.msgContainer.getVisibility());
        assertEquals("لا توجد فصول غير مرصودة", screen.txtMsg.getText().toString());
        assertEquals(0, screen.adapter.getItemCount());
        // Leaving after a period's reload: the page's next load finds no screen.
        choose(screen.getView().findViewById(R.id.periodTxt), "الفترة الأولى", "7");
        App.finished(home, App.PAGE);
        home.onBackPressed();
        App.idle();
        App.finished(home, App.PAGE);
        // home.operation is still RsdSection after the late load that finds no screen.
        assertEquals(OperationType.RsdSection, home.operation);
    }
}
