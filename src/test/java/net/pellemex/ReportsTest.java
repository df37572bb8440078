/*
 * Covers the skills sheet and the student list reports. Both are built from data the page hands
 * over through WebAppInterface callbacks and written as PDFs under rasd/reports on external
 * storage. open signs in, opens a home tile and lets two page loads finish. search then walks the
 * skills-sheet pickers and feeds in skills, students and header values before generation.
 * offeredPdf checks how the file reaches a viewer, and text with arabic read it back so each test
 * can check the contents. The filled sheet adds a pass that gathers each skill's evaluations
 * before the PDF is written.
 */
package net.pellemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportStudentFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.text.Normalizer;

/** Skills sheet PDF (empty and filled) and student list PDF, with their page header. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * Set by open and used by every helper after it.
     */
    HomeActivity home;
    WebAppInterface page;


    /**
     * storage decides whether the storage permissions are granted first. Without them the skills
     * screen requests them, as withoutStorageTheSkillsSheetAsksForIt checks.
     */
    View open(String tile, boolean storage) {
        if (storage)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home = App.home();
        App.signIn(home, App.TEACHER, false);
        page = App.page(home);
        App.tile(home, tile);
        // Only the prefix shared by the menu item ids is checked, so this holds for both tiles.
        assertTrue(App.script(home).contains("divMenuItem_70"));
        App.finished(home, App.PAGE);
        App.finished(home, App.PAGE);
        // Returns the current screen's view, found by the tag these tests look it up by.
        return home.getSupportFragmentManager().findFragmentByTag("fragment").getView();
    }

    /**
     * Takes the value before the label, the same order App.choose uses.
     */
    static void choose(View screen, int id, String value, String name) {
        App.choose((TextView) screen.findViewById(id), value, name);
    }

    /** The PDF offered to a viewer: the chooser's ACTION_VIEW of a file under rasd/reports. */
    File offeredPdf() {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File pdf = new File(view.getData().getPath());
        // The file must sit directly in rasd/reports and must not be empty.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "rasd/reports"), pdf.getParentFile());
        assertTrue(pdf.length() > 0);
        return pdf;
    }

    /**
     * Checks the page count before reading, so a wrong split over pages fails here. pageNumber
     * counts from 1.
     */
    static String text(File pdf, int pageNumber, int pages) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(pages, reader.getNumberOfPages());
        String text = PdfTextExtractor.getTextFromPage(reader, pageNumber);
        reader.close();
        return text;
    }

    /** Arabic comes back as shaped forms in visual order: normalised and read right to left. */
    static String arabic(String text) {
        // NFKC maps shaped letter forms back to plain letters, and the reverse undoes the visual
        // order. Latin words and numbers of several digits come out reversed too, so only Arabic
        // and single digits, such as page numbers, are searched for in the result.
        return new StringBuilder(Normalizer.normalize(text, Normalizer.Form.NFKC)).reverse().toString();
    }

    /** The skills sheet's chain down to the skill type, the search and the report page's answer. */
    ReportFragment search(boolean filled) {
        // The sheet is opened with storage granted, since it writes a file.
        View view = open("كشف المهارات", true);
        ReportFragment screen = ReportFragment.fragment;
        assertTrue(App.script(home).contains("Android.GetLevels("));
        page.GetLevels("الصف الأول", "11");
        choose(view, R.id.classTxt, "11", "الصف الأول");
        // The department value is a comma-separated list, passed through as one picker value.
        page.GetDepartments("عام", "1,2,3");
        choose(view, R.id.departTxt, "1,2,3", "عام");
        page.GetClasses("فصل 1", "41");
        choose(view, R.id.classRoomTxt, "41", "فصل 1");
        page.GetPeriods("الفترة الأولى", "7");
        choose(view, R.id.periodTxt, "7", "الفترة الأولى");
        page.GetCourses("رياضيات", "50");
        choose(view, R.id.subjectTxt, "50", "رياضيات");
        page.GetSkillsTypeReport("أساسية", "9");
        choose(view, R.id.maharahTxt, "9", "أساسية");
        assertTrue(App.script(home).contains("ddlSkillType').val('9')"));
        // GetSkills with no arguments signals that loading is done, after which the save button
        // shows.
        page.GetSkills();
        App.idle();
        assertEquals(View.VISIBLE, screen.btnSave.getVisibility());
        // rsdRadio selects the filled sheet. Left alone, the sheet is written empty, as the _Empty
        // and _Filled file name endings show.
        if (filled)
            view.findViewById(R.id.rsdRadio).performClick();

        // Saving only clicks the page's search button; the report data arrive after that page
        // load.
        screen.btnSave.performClick();
        assertEquals("$('#ctl00_PlaceHolderMain_ibtnSearch').click();", App.script(home));
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("rvEL_GetProceedingSkill"));
        // The report lists the skills from left to right, so the first one the page sends is the last.
        page.ReportSkills("2", "Skill Two");
        page.ReportSkills("1", "Skill One");
        // Students are listed in the order sent, which the empty-sheet test checks.
        page.ReportStudent("Student Alpha");
        page.ReportStudent("Student Beta");
        // Header values that the tests later look for in the PDF text.
        page.ReportInfo("05/03/1445", "Kingdom KSA", "Riyadh Office", "School Nine", "الفصل الثاني", "Skills Follow-up 1446-1447", "1446-1447");
        // For the empty sheet the PDF is offered by the time search returns. For the filled sheet
        // this only starts gathering evaluations.
        page.ReportGenerate();
        App.idle();
        return screen;
    }

    @Test
    public void emptySkillsSheetIsWrittenWithTheReportedSkillsStudentsAndHeader() throws IOException {
        search(false);
        File pdf = offeredPdf();
        // The name is report_ followed by the class, department, section, course and period
        // labels, and ends with Empty.
        assertEquals("report_الصف الأول_عام_فصل 1_رياضيات_الفترة الأولى_Empty.pdf", pdf.getName());
        // Both skills and both students fit on one page.
        String text = text(pdf, 1, 1);
        for (String part : new String[]{"Skill One", "Skill Two", "Student Alpha", "Student Beta",
                "Kingdom KSA", "Riyadh Office", "School Nine", "Skills Follow-up", "1446-1447", "05/03/1445"})
            assertTrue(part + " in " + text, text.contains(part));
        assertTrue(text.indexOf("Student Alpha") < text.indexOf("Student Beta"));
        // The page number and the student-name column header are Arabic, so they are matched in
        // the reversed text.
        assertTrue(arabic(text).contains("صفحة 1"));
        assertTrue(arabic(text).contains("اسم الطالب"));
    }

    @Test
    public void filledSkillsSheetGathersEachSkillsEvaluationsFirst() throws IOException {
        ReportFragment screen = search(true);
        // Generating the filled sheet first shows the gathering message and opens another menu
        // item.
        assertEquals("جاري تجميع التقيمات", screen.txtProgress.getText().toString());
        assertTrue(App.script(home).contains("divMenuItem_7104"));
        App.finished(home, App.PAGE);
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("oDistributionUC_ddlSpecialty').val('1,3')"));
        // The page lists each skill with its id. Each ReportStart selects the next skill by id,
        // 901 then 902, and the ReportStart after the last skill writes the PDF.
        page.GetSkills("Skill One", "901");
        page.GetSkills("Skill Two", "902");
        page.ReportStart();
        // The skill being gathered is shown by name.
        assertEquals("Skill One", screen.txtInfo.getText().toString());
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkills').val('901')"));
        // For each skill, one record arrives per student in student order: A for Alpha and B for
        // Beta.
        page.ReportEvalRecord("A1");
        page.ReportEvalRecord("B1");
        page.ReportStart();
        assertTrue(App.script(home).startsWith("$('#ctl00_PlaceHolderMain_ddlSkills').val('902')"));
        page.ReportEvalRecord("A2");
        page.ReportEvalRecord("B2");
        page.ReportStart();
        App.idle();
        // The info box is hidden once gathering ends.
        assertEquals(View.GONE, screen.infoContainer.getVisibility());

        File pdf = offeredPdf();
        assertTrue(pdf.getName().endsWith("_Filled.pdf"));
        String text = text(pdf, 1, 1);
        // Each student's row must hold their records from both skills; for example, Alpha's line
        // has A1 and A2.
        for (String line : text.split("\n"))
            if (line.contains("Student Alpha"))
                assertTrue(line, line.contains("A1") && line.contains("A2"));
        assertTrue(text.contains("B1") && text.contains("B2") && text.contains("School Nine"));
    }

    @Test
    public void withoutStorageTheSkillsSheetAsksForIt() {
        // Without storage, opening the skills sheet requests both storage permissions with request
        // code 1 and shows a toast asking for them.
        open("كشف المهارات", false);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals("من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void studentListIsWrittenWithItsHeader() throws Exception {
        View view = open("كشف الطلاب", true);
        ReportStudentFragment screen = ReportStudentFragment.fragment;
        // The student list shows progress until the page reports its input choices.
        assertEquals(View.VISIBLE, screen.progressContainer.getVisibility());
        assertTrue(App.script(home).contains("Android.ShowReportStudentInputs()"));
        // Two systems are offered, one a placeholder with an empty value, and only one is kept.
        page.GetSystem("-- اختر --", "");
        page.GetSystem("عام", "1");
        page.ShowReportStudentInputs();
        App.idle();
        assertEquals(View.VISIBLE, screen.inputContainer.getVisibility());
        assertEquals(View.GONE, screen.progressContainer.getVisibility());
        assertEquals(1, screen.systemData.size());
        choose(view, R.id.systemTxt, "1", "عام");
        page.GetLevels("الصف الأول", "11");
        choose(view, R.id.classTxt, "11", "الصف الأول");
        page.GetDepartments("عام", "3");
        choose(view, R.id.departTxt, "3", "عام");
        assertTrue(App.script(home).contains("oDistributionSearch_ddlSpecialty').val('3')"));
        page.GetClasses("2/ب", "41");
        choose(view, R.id.classRoomTxt, "41", "2/ب");

        view.findViewById(R.id.saveBtn).performClick();
        assertEquals("جاري تحصيل البيانات", screen.txtProgress.getText().toString());
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("Android.ReportStudentData("));
        page.ReportStudentData("1", "1122334455", "Ali Hasan");
        page.ReportStudentData("2", "5566778899", "Omar Said");
        // Twenty-eight more students make 30 in all, which pushes the list onto a second page.
        for (int i = 3; i <= 30; i++)
            page.ReportStudentData("" + i, "10000000" + i, "Student " + i);
        page.ReportStudentHeaderInfo("Riyadh Education", "School Nine", "Teacher Sami", "Grade One", "General", "Section 1", "Day System", "12/04/1445", "Students List");
        // Once the report is opened, the progress view is hidden.
        App.bridge(page::OpenReportStudent);
        assertEquals(View.GONE, screen.progressContainer.getVisibility());

        File pdf = offeredPdf();
        // The name joins the system, class, department and section labels. The slash in 2/ب does
        // not appear in the file name.
        assertEquals("report_student_عام_الصف الأول_عام_2ب.pdf", pdf.getName());
        // The list spans exactly two pages.
        String text = text(pdf, 1, 2);
        for (String part : new String[]{"1122334455", "Ali Hasan", "5566778899", "Omar Said", "Riyadh Education", "School Nine",
                "Teacher Sami", "Students List", "Day System", "Grade One", "General", "Section 1", "12/04/1445"})
            assertTrue(part + " in " + text, text.contains(part));
        assertTrue(arabic(text).contains("صفحة 1"));
        assertTrue(arabic(text).contains("رقم السجل المدني"));
        // Every page gets the header band and its own number.
        text = text(pdf, 2, 2);
        assertTrue(text.contains("Student 30") && text.contains("Riyadh Education") && text.contains("Students List") && text.contains("12/04/1445"));
        assertTrue(arabic(text).contains("صفحة 2"));
    }
}
