/*
 * Drives the grades sheet screen end to end: sign-in with grades support, the chain of pickers,
 * the search, the page's grade callbacks and the PDF that results. The page side is played by
 * calling WebAppInterface methods directly, as the page's script would. Each step checks the
 * script the app queues for the page. The second test shows that a page error ends the report
 * before any file is written.
 */
package net.pellemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import net.pellemex.data.OperationType;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.Normalizer;

/** The grades sheet PDF. */
@RunWith(RobolectricTestRunner.class)
public class ReportGradeTest {

    /**
     * Set by open and used by each test's later steps.
     */
    HomeActivity home;
    WebAppInterface page;
    ReportGradeFragment screen;

    /** Signs in with grades support and opens the screen by its home tile. */
    void open() {
        // Granted first so the report can be written under external storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        home = App.home();
        App.signIn(home, App.TEACHER, true);
        page = App.page(home);
        App.tile(home, "كشف الدرجات");
        // Read through the fragment's static field rather than through the fragment manager.
        screen = ReportGradeFragment.fragment;
        assertEquals(OperationType.RsdGradeLoad, home.operation);
        assertTrue(App.script(home).contains("divMenuItem_7068"));
    }

    /**
     * Hands the picker the label and value the page offered. It needs screen, so open must run
     * first.
     */
    TextView choose(int id, String name, String value) {
        TextView picker = screen.getView().findViewById(id);
        App.choose(picker, value, name);
        return picker;
    }

    @Test
    public void chosenPeriodsGradesAreWrittenToPdfAndOffered() throws Exception {
        open();
        // Two page loads finish before the app asks the page for the study systems.
        App.finished(home, App.PAGE);
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("ddlStudySystem"));
        // Each picker level is first offered by the page through its Get callback and then chosen.
        // The choice is echoed by value into the page's matching select, for example '4' into
        // ddlClass.
        page.GetGradeSystem("عام", "1");
        choose(R.id.systemTxt, "عام", "1");
        assertTrue(App.script(home).contains("ddlStudySystem').val('1')"));
        page.GetLevels("الصف الرابع", "4");
        choose(R.id.classTxt, "الصف الرابع", "4");
        assertTrue(App.script(home).contains("ddlClass').val('4')"));
        page.GetDepartments("عام", "7");
        choose(R.id.departTxt, "عام", "7");
        assertTrue(App.script(home).contains("ddlSpecilites').val('7')"));
        page.GetClasses("1", "11");
        choose(R.id.classRoomTxt, "1", "11");
        assertTrue(App.script(home).contains("ddlSection').val('11')"));
        page.GetCourses("Math", "21");
        choose(R.id.subjectTxt, "Math", "21");
        assertTrue(App.script(home).contains("ddlCourse').val('21')"));
        // Two periods are offered, and the later one is chosen; the totals check below depends on
        // that choice.
        page.GetPeriods("الفترة الأولى", "p1");
        page.GetPeriods("نهاية الفصل", "p2");
        choose(R.id.periodTxt, "نهاية الفصل", "p2");

        // Saving stores the chosen period value, switches the operation to the search and sets
        // ddlPeriodEnter on the page.
        screen.getView().findViewById(R.id.saveBtn).performClick();
        assertEquals("p2", screen.period);
        assertEquals(OperationType.RsdGradeSearch, home.operation);
        assertTrue(App.script(home).contains("ddlPeriodEnter').val('p2')"));

        // After the reload the grades are read, with the totals since p2 is the last period.
        App.finished(home, App.PAGE);
        assertTrue(App.script(home).contains("DynamicGrid") && App.script(home).contains("المجموع العام"));
        // The three arrays run in parallel: column index, input kind and header for each column.
        // So index 5 is the total column.
        page.GradesInfo("Math - الفصل الثاني - نهاية الفصل", new int[]{3, 4, 5}, new String[]{"text", "select", "total"},
                new String[]{"Quiz 15", "Attendance", "اختبار نهائي"});
        // Each student's marks follow the column order above; for example, Sara Ali has 12.5 for
        // Quiz 15 and 37 as the total.
        page.StudentGrade("Sara Ali", "1", new String[]{"12.5", "1", "37"});
        page.StudentGrade("Omar Said", "2", new String[]{"9", "2", "28"});
        page.ReportGradeGenerate();
        App.idle();

        // The file name joins the class, department, section, course and period labels chosen
        // above, separated by underscores.
        File pdf = new File(Environment.getExternalStorageDirectory(), "rasd/reports/grades_الصف الرابع_عام_1_Math_نهاية الفصل.pdf");
        assertTrue(pdf.exists());
        PdfReader reader = new PdfReader(pdf.getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        // Latin text and numbers come back from the extractor in reading order, so they are
        // matched as they are.
        for (String part : new String[]{"Quiz 15", "Attendance", "Sara Ali", "12.5", "37", "Omar Said", "28", "Math"})
            assertTrue(part, text.contains(part));
        // Arabic comes back shaped and in visual order: normalised and reversed it reads again.
        String arabic = new StringBuilder(Normalizer.normalize(text, Normalizer.Form.NFKC)).reverse().toString();
        assertTrue(arabic.contains("اختبار نهائي"));
        assertTrue(arabic.contains("الثاني"));

        // The PDF is offered through a chooser that wraps an ACTION_VIEW of the same file, and the
        // progress indicator is hidden by then.
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(pdf.getPath(), view.getData().getPath());
        assertEquals(View.GONE, screen.progress.getVisibility());
    }

    @Test
    public void pageErrorShowsItsMessageAndWritesNoPdf() {
        open();
        // An error reported before generation takes the report's place: the message shows on
        // screen, no viewer is started and the reports folder is not created.
        page.showGradeError("لا توجد اختبارات لهذه المادة");
        page.ReportGradeGenerate();
        App.idle();

        assertEquals(View.VISIBLE, screen.msgContainer.getVisibility());
        assertEquals("لا توجد اختبارات لهذه المادة", screen.msgTxt.getText().toString());
        assertEquals(View.GONE, screen.progress.getVisibility());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "rasd/reports").exists());
    }
}
