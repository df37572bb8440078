/*
 * Builds a skills follow-up sheet as a landscape A4 PDF, driven by a chain of selectors whose data
 * comes from a webview page. The fragment picks level, department, section, period, course and
 * skill type in that order. Each pick clears the lists and texts below it and sends the chosen
 * item's tag to the page through a Javascript helper. createClick copies the chosen texts and tags
 * into fields and asks the page to search. generatePdf then writes skillsData and students into
 * one table through createPage, saves it under rasd/reports and opens it in a PDF viewer.
 */
package net.pellemex.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.Student;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.HeaderFooterPageEvent;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

/**
 * A Fragment with a public no-argument constructor, so the system can recreate it; all its state
 * lives in public fields that code outside the fragment can fill, such as skillsData, students and
 * the option lists.
 */
public class ReportFragment extends Fragment {

    /**
     * Static handle to the instance while it is resumed; onResume sets it and onDestroy clears it
     * back to null.
     */
    public static ReportFragment fragment;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public HomeActivity homeActivity;

    public Button btnSave;
    public CardView msgContainer;
    public TextView txtMsg,txtInfo;

    /**
     * Option lists for the bottom-sheet selectors, plus skillsData, which sets the PDF's columns.
     * All are created empty in onCreateView, and the text watchers clear the ones below a changed
     * selector.
     */
    public List<OptionData> levelsData,classData,departmentData,coursesData,periodData,skillsItem,maharahTypeData,skillsData;
    public List<Student> students;

    public CardView infoContainer,progressContainer;

    public int studentIndex = 0,currentPage = 1,totalPage = 1;
    public  String reportDate = "23/01/1441",
                    reportSchool = "المملكة العربية السعودية وزارة التعليم\n" +
                            "الإدارة العامة للتعليم بمنطقة الرياض\n" +
                            "مدرسة المثال",
                    reportTitle =  "كشف متابعة المهارات لـ الفترة الأولى للعام الدراسي " ,
            reportAcademicYear = "1440-1441",
            reportSemester =  "الفصل الأول";

    public int type = 0;
    RadioButton radioEmpty,radioFilled;
    /**
     * Snapshot of each selector's shown text and its tag, taken in createClick. The text parts
     * make up the PDF file name in generatePdf.
     */
    public String level = "",levelValue = "",department = "",departmentValue = "",section = "",sectionValue = "",Course = "",CourseValue = "",
            periodValue = "",skillValue = "";
    String period = "";
    /**
     * Both are -1 when no item is selected; the period watcher and createClick reset them to that.
     */
    public int selectedSkillsIndex = -1,selectedIndex = -1;

    /**
     * FONT is a classpath path inside the packaged assets, which FontFactory opens and embeds when
     * building cells.
     */
    public final String FONT = "assets/fonts/trado.ttf",ARABIC = "عربي";

    TextView txtLevel,txtDepartment,txtSection,txtCourse,txtPeriod,txtMaharah;
    public TextView txtProgress;
    public ReportFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without attaching to container, as onCreateView requires; the fragment manager
        // attaches it.
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        // The host context must be a HomeActivity; any other host makes this cast throw
        // ClassCastException.
        homeActivity = (HomeActivity) getContext();

        // The operation flag is set before the webview call it goes with; createClick uses the
        // same order with ReportEmptySearch.
        homeActivity.operation = OperationType.ReportEmprtyLoad;
        Javascript.OpenEmptyReport(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();
        msgContainer = (CardView)view.findViewById(R.id.msgContainer);
        txtMsg = (TextView)view.findViewById(R.id.msgTxt);

        skillsData = new ArrayList<>();
        students = new ArrayList<>();
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        skillsItem = new ArrayList<>();
        maharahTypeData = new ArrayList<>();

        radioEmpty = (RadioButton)view.findViewById(R.id.emptyRadio);
        radioFilled = (RadioButton)view.findViewById(R.id.rsdRadio);
        txtProgress = (TextView) view.findViewById(R.id.progressTxt);
        txtLevel = (TextView)view.findViewById(R.id.classTxt);
        txtDepartment = (TextView)view.findViewById(R.id.departTxt);
        txtSection = (TextView)view.findViewById(R.id.classRoomTxt);
        txtPeriod = (TextView)view.findViewById(R.id.periodTxt);
        txtCourse = (TextView)view.findViewById(R.id.subjectTxt);
        txtMaharah = (TextView)view.findViewById(R.id.maharahTxt);
        btnSave = (Button)view.findViewById(R.id.saveBtn);


        infoContainer = (CardView)view.findViewById(R.id.mharahContainer);
        txtInfo = (TextView)view.findViewById(R.id.mharahTxt);
        progressContainer = (CardView) view.findViewById(R.id.progressContainer);
        ProgressBar mProgress = (ProgressBar) view.findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with colorPrimary; SRC_ATOP keeps the drawable's shape
        // and replaces its colour.
        mProgress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // Listeners go on only after every view and list above is assigned, since their callbacks
        // use them.
        initListener();

        // Both read and write storage are needed; if either is missing, both are requested again
        // with request code 1. createClick repeats this check before any file work.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

            Toast.makeText(getContext(),"من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك",Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    /**
     * Shows msg and empties every selector. Each watcher returns early on empty text, so clearing
     * them here sends nothing to the webview.
     */
    public void showError(String msg){
        txtMsg.setText(msg);
        msgContainer.setVisibility(View.VISIBLE);
        txtLevel.setText("");
        txtDepartment.setText("");
        txtSection.setText("");
        txtPeriod.setText("");
        txtCourse.setText("") ;
        txtMaharah.setText("");
        progressContainer.setVisibility(View.GONE);
        // Only the level list is emptied; the lists below it were already cleared by the watchers
        // when the level was picked.
        levelsData.clear();
    }

    /**
     * Looks for the rasd folder first and reports that there are no saved reports when it is
     * missing. Otherwise it asks any app to view the rasd/reports folder with a wildcard MIME
     * type.
     */
    void openReportClick(){
        File directory = new File(Environment.getExternalStorageDirectory().getPath()+"/rasd/");
        if (!directory.exists() ) {
            Toast.makeText(homeActivity, "نأسف، لا يوجد تقارير محفوظة", Toast.LENGTH_SHORT).show();
        } else {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), "rasd/reports");
                Uri.fromFile(directory);
                Log.d("path",file.toString());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "*/*");
                try {
                    startActivityForResult(intent, 1);
                    Toast.makeText(homeActivity, "التقارير محفوظه في المسار الاتي: rasd/reports", Toast.LENGTH_SHORT).show();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getContext(), "من فضلك قم باختيار مدير الملفات",
                            Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex){
                Toast.makeText(homeActivity, "نأسف، لا يوجد تقارير محفوظة", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Writes skillsData and students to a PDF and then opens it. The title texts are posted to the
     * UI thread; file and PDF work run on whatever thread calls this method.
     */
    public void generatePdf(){

        if (type == 1){
            levelsData.clear();
        }

        // Emptying the selector texts here triggers their watchers, which return early on empty
        // text and so make no webview calls.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtProgress.setText("جاري حفظ الكشف");
                txtLevel.setText("");
                txtDepartment.setText("");
                txtSection.setText("");
                txtCourse.setText("") ;
                txtPeriod.setText("");
                txtMaharah.setText("");
            }
        });


        String savePath;
        // The page is A4 rotated to landscape; the last four arguments are the left, right, top
        // and bottom margins in points.
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 120, 50);

        // mkdir makes one level only, so the rasd folder has to exist before rasd/reports is made
        // below it.
        File dir = new File(Environment.getExternalStorageDirectory() + "/rasd");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File dir2 = new File(Environment.getExternalStorageDirectory() + "/rasd/reports");
        if (!dir2.exists()) {
            dir2.mkdir();
        }

        // Slashes are stripped because they would act as path separators inside savePath. Example:
        // level 1/2, type 0 gives a name starting report_12_ and ending _Empty. The same choices
        // always give the same name, so a new sheet replaces the old file.
        String fileName = "report_"+level.replace("/","")+"_"+department.replace("/","")+"_"+section.replace("/","")+"_"+Course.replace("/","")+"_"+period.replace("/","")+"_"+(type == 0 ? "Empty" : "Filled");


        savePath = Environment.getExternalStorageDirectory() + "/rasd/reports/"+fileName+".pdf";

        try {
            // Opening the FileOutputStream creates or truncates the file; a FileNotFoundException
            // here (for example, the folder could not be made) is caught below.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(savePath));

            writer.setPageSize(PageSize.A4.rotate());

            // The page event is registered before document.open so that it receives events for the
            // first page too.
            writer.setPageEvent(new HeaderFooterPageEvent(getContext()));

            document.open();

            PdfPTable table = createPage();

            // Adding one table lets iText split the rows across as many pages as needed.
            document.add(table);

            document.close();
            Toast.makeText(getContext(), "تم انشاء ملف ال pdf", Toast.LENGTH_SHORT).show();

        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        }

        // Allow handing a file:// Uri to the PDF viewer on Android N and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Any failure to launch the viewer is shown as a toast with the exception message instead
        // of propagating.
        try {
            openPdf(savePath);
        }catch (Exception ex){
            Toast.makeText(getContext(), ""+ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Hides the progress card on the UI thread after the save and the viewer launch attempt
        // are done.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    void openPdf(String path) {

        File file = new File(path);

        if (file.exists()) {

            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            // setFlags replaces all flags on the intent with CLEAR_TOP alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity( Intent.createChooser(intent, "Open File") );
        } else {
            Toast.makeText(getActivity(), "The file not exists! ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns one table with skillsData.size()+1 columns. Row one holds a label and each skill's
     * value, row two a label and each skill's name rotated, then one row per student. Empty
     * skillsData gives a single-column table holding the labels and student names only.
     */
    public PdfPTable createPage(){
        // IDENTITY_H with embedding writes the text as Unicode glyphs from the embedded font,
        // which the Arabic labels and names need.
        Font mFont = FontFactory.getFont(FONT,BaseFont.IDENTITY_H, true);
        PdfPTable table = new PdfPTable(skillsData.size()+1);

        float[] widths =  new float[(skillsData.size()+1)];
        // A4 height is used as the width because the page is rotated; 60 points are taken off for
        // the margins.
        table.setTotalWidth(PageSize.A4.getHeight()-60);
        table.setWidthPercentage(100);
        // iText 5 only shapes and orders Arabic text inside table cells when the run direction is
        // RTL.
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);


        try {
            // under RTL iText lays the widths out from the left, so the last one goes to the first
            // cell of each row, the student name, which is wider
            widths[widths.length-1] = 3;
            // Fills every index but the last with 1. Example: 4 skills give widths {1,1,1,1,3}, so
            // the name column takes 3/7 of the table width and each skill column 1/7.
            for (int i = 0; i < skillsData.size(); i++){
                widths[i] = 1;
            }
            table.setWidths(widths);
        } catch (DocumentException e) {
            e.printStackTrace();
        }


        // The first header cell labels the row of skill values; the next loop adds one grey cell
        // per skill.
        Phrase p0 = new Phrase("رقم المهاره",mFont);
        PdfPCell cell0 = new PdfPCell(p0);

        cell0.setExtraParagraphSpace(5f);
        cell0.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell0.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell0.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell0);
        for (int i = 0; i < skillsData.size(); i++){
            Phrase p = new Phrase(skillsData.get(i).value,mFont);
            PdfPCell cell = new PdfPCell(p);
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            table.addCell(cell);
        }

        Phrase p1 = new Phrase("اسم الطالب",mFont);
        PdfPCell cell1 = new PdfPCell(p1);
        cell1.setExtraParagraphSpace(5f);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell1.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell1);
        // Second header row: skill names turned 90 degrees inside cells fixed at 90 points high,
        // so long names fit in narrow columns.
        for (int i = 0; i < skillsData.size(); i++){
            Phrase p = new Phrase(skillsData.get(i).name,mFont);
            PdfPCell cell = new PdfPCell(p);
            cell.setExtraParagraphSpace(5f);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setFixedHeight(90f);
            cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
            cell.setRotation(90);
            table.addCell(cell);
        }

        // Each student row begins with the name, which cell1_1 aligns left, followed by one cell
        // per skill.
        for (int i = 0; i < students.size();i++){
            Phrase p1_1 = new Phrase(students.get(i).Name,mFont);
            PdfPCell cell1_1 = new PdfPCell(p1_1);
            cell1_1.setExtraParagraphSpace(5f);
            cell1_1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell1_1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cell1_1);

            for (int j = 0; j < skillsData.size(); j++){
                // Grades are matched to skills by index. A student with fewer grades than skills
                // gets empty cells at the end, and extra grades are never printed. Example: 3
                // skills and grades {5,4} give cells 5, 4 and an empty one.
                String num = j < students.get(i).grades.size() ? students.get(i).grades.get(j) : "";
                Phrase p_ = new Phrase(num,mFont);
                PdfPCell cell_ = new PdfPCell(p_);
                cell_.setExtraParagraphSpace(5f);
                cell_.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell_.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell_);
            }
        }

        return table;
    }

    /**
     * Wires the save button, the two report-type radios and, for each selector, a click handler
     * that opens its sheet and a text watcher that runs the cascade once a choice is made.
     */
    void initListener(){
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createClick();
            }
        });

        // type 0 marks an empty sheet and 1 a filled one; generatePdf uses it for the file name
        // suffix.
        radioEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                if (btnSave.getVisibility() != View.VISIBLE)
                    checkInput();
            }
        });

        radioFilled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                if (btnSave.getVisibility() != View.VISIBLE)
                    checkInput();
            }
        });

        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelsClick(v);
            }
        });

        // Every watcher below follows one pattern: ignore empty text, hide the save button, clear
        // the dependent lists and texts, then send the new choice's tag to the webview.
        txtLevel.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Without this check, clearing a field lower in the chain would send an empty
                // choice to the webview.
                if (txtLevel.getText().toString().trim().equals(""))
                    return;

                // Clearing the department, section, course and period texts here sets them to
                // empty, so their own watchers return at once and do not call the webview.
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                // The tag holds the option's value, not its display text, and must be set before
                // the text changes or toString throws NullPointerException.
                Javascript.UpdateLevelReport(homeActivity.webview,txtLevel.getTag().toString().trim());

            }
        });

        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departmentClick(v);
            }
        });

        txtDepartment.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtDepartment.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);
                // A department change resets the section, course and period; the level and its
                // list stay as they are.
                classData.clear();

                txtSection.setText("");

                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateDepartmentReport(homeActivity.webview,txtDepartment.getTag().toString().trim());

            }
        });

        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sectionClick(v);
            }
        });

        txtSection.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtSection.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);

                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");

                Javascript.UpdateSectionReport(homeActivity.webview,txtSection.getTag().toString().trim());

            }
        });

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                periodClick(v);
            }
        });

        txtPeriod.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtPeriod.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);

                coursesData.clear();
                txtCourse.setText("");
                // A period change also drops the skills, students and both selected indexes, so a
                // later PDF cannot mix data from an earlier period.
                skillsData.clear();
                students.clear();
                skillsItem.clear();
                selectedIndex = -1;
                selectedSkillsIndex = -1;

                Javascript.UpdatePeriodCourseReport(homeActivity.webview,txtPeriod.getTag().toString().trim());

            }
        });

        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                courseClick(v);
            }
        });

        txtCourse.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtCourse.getText().toString().trim().equals(""))
                    return;

                // Only the skill-type list is reset here; the text of the skill-type selector
                // itself is left as it is.
                maharahTypeData.clear();
                btnSave.setVisibility(View.GONE);
                Javascript.UpdateCourseReport(homeActivity.webview,txtCourse.getTag().toString().trim());

            }
        });

        txtMaharah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maharahClick(v);
            }
        });

        txtMaharah.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtMaharah.getText().toString().trim().equals(""))
                    return;

                btnSave.setVisibility(View.GONE);

                // Shows the progress card with its text hidden while the page loads the skill-type
                // data.
                progressContainer.setVisibility(View.VISIBLE);
                txtProgress.setVisibility(View.GONE);

                Javascript.UpdateSkillTypeReport(homeActivity.webview,txtMaharah.getTag().toString().trim());

            }
        });
    }

    /**
     * Opens the shared bottom sheet with levelsData; the sheet gets the clicked TextView so it can
     * write the chosen item back into it.
     */
    void levelsClick(View view){
        bottomSheetDialogFragment.setItems(levelsData,(TextView) view,"الصف");
        bottomSheetDialogFragment.show(getFragmentManager() ,bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View view){
        // Each selector below the level opens the one before it when that one is still empty, so a
        // click on the skill type can step back through every empty selector up to the level.
        if (txtLevel.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر الصف اولاً",Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(departmentData,(TextView) view,"القسم");
        bottomSheetDialogFragment.show(getFragmentManager() ,bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View view){
        if (txtDepartment.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر القسم اولاً",Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData,(TextView) view,"الفصل");
        bottomSheetDialogFragment.show(getFragmentManager() ,bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view){
        if (txtSection.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر الفصل اولاً",Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData,(TextView) view,"الفترة");
        bottomSheetDialogFragment.show(getFragmentManager() ,bottomSheetDialogFragment.getTag());
    }

    void courseClick(View view){
        if (txtPeriod.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر الفترة اولاً",Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }
        bottomSheetDialogFragment.setItems(coursesData,(TextView) view,"المادة");
        bottomSheetDialogFragment.show(getFragmentManager() ,bottomSheetDialogFragment.getTag());
    }

    void maharahClick(View view){
        if (txtCourse.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر المادة اولاً",Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }
        bottomSheetDialogFragment.setItems(maharahTypeData,(TextView) view,"نوع المهارة");
        bottomSheetDialogFragment.show(getFragmentManager() ,bottomSheetDialogFragment.getTag());
    }

    void checkInput(){
        if (txtLevel.getText().toString().trim().equals(""))
            return;
        if (txtDepartment.getText().toString().trim().equals(""))
            return;
        if (txtSection.getText().toString().trim().equals(""))
            return;
        if (txtPeriod.getText().toString().trim().equals(""))
            return;
        if (txtCourse.getText().toString().trim().equals(""))
            return;
    }

    /**
     * Runs only with both storage permissions; otherwise it asks for them again and shows a toast.
     */
    void createClick(){
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            skillsData.clear();
            students.clear();
            skillsItem.clear();
            selectedIndex = -1;
            selectedSkillsIndex = -1;
            // Snapshots the selector texts and tags so that generatePdf still has them after
            // showError or the watchers clear the views.
            level = txtLevel.getText().toString().trim();
            levelValue = txtLevel.getTag().toString().trim();
            department = txtDepartment.getText().toString().trim();
            departmentValue = txtDepartment.getTag().toString().trim();
            section = txtSection.getText().toString().trim();
            sectionValue = txtSection.getTag().toString().trim();
            Course = txtCourse.getText().toString().trim();
            CourseValue = txtCourse.getTag().toString().trim();
            period = txtPeriod.getText().toString().trim();
            periodValue = txtPeriod.getTag().toString().trim();
            // txtMaharah's tag must already be set, or toString throws NullPointerException before
            // the search starts.
            skillValue = txtMaharah.getTag().toString().trim();

            btnSave.setVisibility(View.GONE);

            progressContainer.setVisibility(View.VISIBLE);
            txtProgress.setText("جاري انشاء الكشف");

            // Marks the next webview response as the report search, then starts the search on the
            // page.
            homeActivity.operation = OperationType.ReportEmptySearch;
            Javascript.searchEmptyReport(homeActivity.webview);
        }else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

            Toast.makeText(getContext(),"من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك",Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the static handle points at the instance now on screen.
        fragment = this;
        ToolbarHelper.CustomizeToolbar(((AppCompatActivity)getActivity()),"كشف المهارات",true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so the static field does not hold a destroyed fragment and its views.
        fragment = null;
    }


}
