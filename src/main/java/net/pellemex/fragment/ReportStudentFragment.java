/*
 * Lets the user pick a study system, class, department and section from linked pickers, passes
 * each choice to the host activity's web view through the Javascript helpers, and writes a student
 * list to a landscape A4 PDF that it then opens. onCreateView loads the report page and wires the
 * listeners. Picking a level clears every lower level and its choice list, and picking a section
 * shows the save button. exportClick asks the page for the chosen section, and generatePdf names
 * the file from the four choices, writes the table built by createPage and opens the file. Each
 * step sets the host activity's operation field before it calls into the web view, and the public
 * option and student lists carry data between the steps.
 */
package net.pellemex.fragment;

import android.Manifest;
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
 * Must be hosted by HomeActivity, because onCreateView casts its context to that class and uses
 * its webview and operation field.
 */
public class ReportStudentFragment extends Fragment {

    RadioButton radioTeaching;
    RadioButton radioPioneer;
    public ProgressBar progress;
    public CardView progressContainer;
    public TextView txtProgress;
    public HomeActivity homeActivity;
    TextView txtSystem;
    TextView txtClass;
    TextView txtDepartment;
    TextView txtSection;
    Button btnSave;

    /**
     * Choice lists for the four pickers and the rows for the PDF. This class only clears them or
     * hands them to the bottom sheet and to createPage, and each clear follows the order system,
     * class, department, section.
     */
    public List<OptionData> systemData;
    public List<Student> students;
    public List<OptionData> sectionData;
    public List<OptionData> classData;
    public List<OptionData> departmentData;

    public CustomizedBottomSheet bottomSheetDialogFragment;
    public String hijriDate;
    public String headerEducationManagement;
    public String headerSchool;
    public String headerTeacher;
    public String headerSystem;
    public String headerClassName;
    public String headerDepartment;
    public String headerSection;
    /**
     * Default title, replaced by the last argument of HeaderInfo.
     */
    public String headerTitle = "كشف بأسماء الطالبات";

    /**
     * 0 stands for the first radio button and 1 for the second. It starts at 0, so a first click
     * on the first button changes nothing.
     */
    long reportType = 0;
    /**
     * Set by generatePdf before the form is cleared, and then used to build the output path.
     */
    String filename = "";

    /**
     * Loaded by path through FontFactory in createPage, with Identity-H encoding and embedding so
     * the Arabic text keeps its glyphs.
     */
    public final String FONT = "assets/fonts/trado.ttf";
    public final String ARABIC = "عربي";


    /**
     * Holds the instance from onResume until onDestroy. Between onPause and onDestroy it still
     * points to this fragment.
     */
    public static ReportStudentFragment fragment;

    public CardView inputContainer;

    public ReportStudentFragment() {

    }

    /**
     * Shows the input card and hides the save button, so a new save needs a fresh section choice
     * first.
     */
    public void showInputs() {
        inputContainer.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * The parameter order differs from the field order: class name comes before department and
     * section, and system comes after them. Callers must pass the values in this order, or the
     * fields get swapped.
     */
    public void HeaderInfo(String headerEducationManagement, String headerSchool, String headerTeacher, String headerClassName, String headerDepartment, String headerSection, String headerSystem, String hijriDate, String headerTitle) {
        this.headerEducationManagement = headerEducationManagement;
        this.headerSchool = headerSchool;
        this.headerTeacher = headerTeacher;
        this.headerClassName = headerClassName;
        this.headerDepartment = headerDepartment;
        this.headerSection = headerSection;
        this.headerSystem = headerSystem;
        this.hijriDate = hijriDate;
        this.headerTitle = headerTitle;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_report_student, container, false);
        // Throws ClassCastException if the fragment is attached to any activity other than
        // HomeActivity.
        homeActivity = (HomeActivity) getContext();
        // The operation is set before the web view call, so any code that reads it during that
        // call sees the initial load step.
        homeActivity.operation = OperationType.ReportStudentLoad;
        Javascript.OpenStudentReport(homeActivity.webview);
        // A single bottom sheet is reused by all four pickers; each click gives it a new list,
        // target view and title before it is shown.
        bottomSheetDialogFragment = new CustomizedBottomSheet();

        // The lists are recreated on each view creation, so choices from an earlier view are
        // dropped.
        this.systemData = new ArrayList<>();
        this.students = new ArrayList<>();
        this.sectionData = new ArrayList<>();
        this.classData = new ArrayList<>();
        this.departmentData = new ArrayList<>();

        inputContainer = rootView.findViewById(R.id.inputContainer);
        radioTeaching = rootView.findViewById(R.id.emptyRadio);
        radioPioneer = rootView.findViewById(R.id.rsdRadio);
        txtProgress = rootView.findViewById(R.id.progressTxt);
        progressContainer = rootView.findViewById(R.id.progressContainer);
        progress = rootView.findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the primary color; SRC_ATOP keeps the drawable's
        // shape and replaces only its color.
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        txtSystem = rootView.findViewById(R.id.systemTxt);
        txtClass = rootView.findViewById(R.id.classTxt);
        txtDepartment = rootView.findViewById(R.id.departTxt);
        txtSection = rootView.findViewById(R.id.classRoomTxt);
        btnSave = rootView.findViewById(R.id.saveBtn);

        initListener();
        // check if permission granted
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asks for both permissions if either one is missing, with request code 1. The view is
            // still returned right away, so the screen does not wait for the answer.
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1);
            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", Toast.LENGTH_SHORT).show();
        }

        return rootView;
    }

    void initListener() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportClick();
            }
        });

        radioTeaching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when the type actually changes, so a repeated click on the selected
                // button does not wipe the form.
                if (reportType != 0) {
                    reportType = 0;
                    // The element id is passed to the page as is; the second radio button sends
                    // the same id ending in 1.
                    changeType("ctl00_PlaceHolderMain_rblPageModeToTeacher_0");
                }
            }
        });
        radioPioneer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportType != 1) {
                    reportType = 1;
                    changeType("ctl00_PlaceHolderMain_rblPageModeToTeacher_1");
                }
            }
        });
        txtSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemClick(txtSystem);
            }
        });
        txtSystem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Resetting a field to "" also fires this watcher. The early return keeps a reset,
                // whether from changeType, generatePdf or a higher level, from calling into the
                // web view.
                if (txtSystem.getText().toString().trim().equals("")) return;
                classData.clear();
                sectionData.clear();
                departmentData.clear();
                txtClass.setText("");
                txtClass.setHint("الصف");
                txtDepartment.setText("");
                txtDepartment.setHint("القسم");
                txtSection.setText("");
                txtSection.setHint("الفصل");
                btnSave.setVisibility(View.GONE);
                students.clear();
                progressContainer.setVisibility(View.GONE);

                // The chosen value is read from the view's tag, not from its text; the text is
                // only checked for being empty.
                Javascript.UpdateSystemStudentReport(homeActivity.webview, txtSystem.getTag().toString().trim());

            }
        });
        txtClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                classClick(txtClass);
            }
        });
        txtClass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same guard as for the system field: blanking the class field during a reset ends
                // here.
                if (txtClass.getText().toString().trim().equals("")) return;
                sectionData.clear();
                departmentData.clear();
                txtDepartment.setText("");
                txtDepartment.setHint("القسم");
                txtSection.setText("");
                txtSection.setHint("الفصل");
                btnSave.setVisibility(View.GONE);
                students.clear();
                progressContainer.setVisibility(View.GONE);

                // Clears only the levels below the class, so the system choice and its list stay
                // in place.
                Javascript.UpdateClassStudentReport(homeActivity.webview, txtClass.getTag().toString().trim());

            }
        });
        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departmentClick(txtDepartment);
            }
        });
        txtDepartment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Guarded the same way; a department change clears only the section level.
                if (txtDepartment.getText().toString().trim().equals("")) return;
                sectionData.clear();
                txtSection.setText("");
                txtSection.setHint("الفصل");
                btnSave.setVisibility(View.GONE);
                students.clear();
                progressContainer.setVisibility(View.GONE);
                Javascript.UpdateDepartmentStudentReport(homeActivity.webview, txtDepartment.getTag().toString().trim());

            }
        });
        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sectionClick(txtSection);
            }
        });
        txtSection.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtSection.getText().toString().trim().equals("")) return;
                // A chosen section only reveals the save button and makes no web view call. The
                // students list is emptied so rows from an earlier export are never reused.
                btnSave.setVisibility(View.VISIBLE);
                students.clear();
                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    void systemClick(View view) {
        // The target TextView receives the pick, which in turn fires that field's watcher.
        bottomSheetDialogFragment.setItems(systemData, (TextView) view, "النظام الدراسي");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void classClick(View view) {
        bottomSheetDialogFragment.setItems(classData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View view) {
        bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View view) {
        bottomSheetDialogFragment.setItems(sectionData, (TextView) view, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Unlike the picker cascade, this also clears the system list and sets the operation to
     * ReportStudent before asking the page to switch mode.
     */
    void changeType(String pageType) {
        systemData.clear();
        classData.clear();
        sectionData.clear();
        departmentData.clear();
        students.clear();
        txtSystem.setText("");
        txtSystem.setHint("النظام الدراسي");
        txtClass.setText("");
        txtClass.setHint("الصف");
        txtDepartment.setText("");
        txtDepartment.setHint("القسم");
        txtSection.setText("");
        txtSection.setHint("الفصل");
        btnSave.setVisibility(View.GONE);

        homeActivity.operation = OperationType.ReportStudent;
        Javascript.ChangeReportStudentType(homeActivity.webview, pageType);
    }

    /**
     * Clears the old rows before asking for new ones and hides the save button, so a second tap
     * cannot start another request while this one is running.
     */
    void exportClick() {

        students.clear();
        btnSave.setVisibility(View.GONE);

        txtProgress.setText("جاري تحصيل البيانات");
        progressContainer.setVisibility(View.VISIBLE);

        // The operation is switched to ReportStudentView before the section request, so whatever
        // reads it during that request sees the view step.
        homeActivity.operation = OperationType.ReportStudentView;
        Javascript.UpdateSectionStudentReport(homeActivity.webview, txtSection.getTag().toString().trim());
    }


    /**
     * Builds the file name, clears the form on the UI thread, writes the PDF under the reports
     * folder, opens it and finally hides the progress card. It reads the students list as it
     * stands when it is called.
     */
    public void generatePdf() {

        // The file name is built before the fields are cleared below, because it is read from
        // their text, and before the PDF is written, on the page's thread, under that name.
        // Example: system "A", class "B", department "C", section "2/D" gives report_student_A_B_C_2D.
        filename = "report_student_" + txtSystem.getText().toString().trim().replace("/", "")
                + "_" + txtClass.getText().toString().trim().replace("/", "")
                + "_" + txtDepartment.getText().toString().trim().replace("/", "")
                + "_" + txtSection.getText().toString().trim().replace("/", "");

        // runOnUiThread queues this if the caller is on another thread and runs it at once if the
        // caller is on the UI thread. Blanking the four fields fires their watchers, which return
        // early on empty text.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtProgress.setText("جاري حفظ الكشف");

                classData.clear();
                sectionData.clear();
                departmentData.clear();
                txtSystem.setText("");
                txtClass.setText("");
                txtDepartment.setText("");
                txtSection.setText("");
                btnSave.setVisibility(View.GONE);
            }
        });

        // Margins are left and right 36 pt, top 120 pt and bottom 50 pt, so content starts 120 pt
        // below the top edge.
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 120, 50);

        // mkdir creates a single level, so the parent folder is made before the reports folder;
        // its result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory() + "/rasd");
        if (!folder.exists())
            folder.mkdir();

        folder = new File(Environment.getExternalStorageDirectory() + "/rasd/reports");
        if (!folder.exists())
            folder.mkdir();

        // Example: the name from the existing comment gives <external
        // storage>/rasd/reports/report_student_A_B_C_2D.pdf, and a second export with the same
        // choices writes to the same path.
        String path = Environment.getExternalStorageDirectory() + "/rasd/reports/" + filename + ".pdf";

        try {
            // The page event is registered before document.open, so it applies from the first page
            // on.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(path));
            writer.setPageSize(PageSize.A4.rotate());
            writer.setPageEvent(new HeaderFooterPageEvent(getContext()));
            document.open();
            // The whole student table is added as one element; iText splits it across pages as
            // needed.
            document.add(createPage());
            document.close();
            Toast.makeText(getContext(), "تم انشاء ملف ال pdf", Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error", Toast.LENGTH_SHORT).show();
        }

        // The open attempt below runs even after a caught exception. openPdf then checks whether
        // the file exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // openPdf throws for a missing file only when startActivity fails; that message is
            // shown in a toast.
            openPdf(path);
        } catch (Exception e) {
            Toast.makeText(getContext(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }


        // Runs on every path through this method, including after a caught write error, so the
        // progress card never stays visible.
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
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(uri, "application/pdf");
            // setFlags replaces any earlier flags with FLAG_ACTIVITY_CLEAR_TOP alone.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(Intent.createChooser(pdfIntent, "Open File"));
        } else {
            Toast.makeText(getActivity(), "The file not exists! ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a three-column right-to-left table with one grey header row and one row per student.
     * An empty list gives a table with only the header row.
     */
    public PdfPTable createPage() {

        // The third argument embeds the font. Identity-H lets iText look up each Unicode character
        // in the font instead of a single-byte encoding.
        Font headerArFont = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);
        PdfPTable table = new PdfPTable(3);

        table.setTotalWidth(PageSize.A4.getHeight() - 60);
        // At 100% the table spans the text area of the rotated A4 page: 842 − 36 − 36 = 770 pt.
        table.setWidthPercentage(100);
        // With right-to-left direction, the first cell of each row is drawn at the right edge, so
        // "م" sits rightmost and the name leftmost.
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        try {
            // Relative widths 3 : 1 : 0.25 out of 4.25 give about 70.6%, 23.5% and 5.9% of the
            // table width. Under RTL iText lays them out from the left, so the name column (the
            // last cell of a row) gets 3 and the number column 0.25.
            table.setWidths(new float[]{3, 1, .25f});
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        // The header cells are added in the same order as the fields of each data row (no, Id,
        // Name), so each value lands under its heading.
        PdfPCell cell1 = new PdfPCell(new Phrase("م", headerArFont));
        cell1.setExtraParagraphSpace(5);
        cell1.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell1.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell1);
        PdfPCell cell2 = new PdfPCell(new Phrase("رقم السجل المدني", headerArFont));
        cell2.setExtraParagraphSpace(5);
        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell2.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell2);
        PdfPCell cell3 = new PdfPCell(new Phrase("الاسم", headerArFont));
        cell3.setExtraParagraphSpace(5);
        cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell3.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell3.setBackgroundColor(BaseColor.LIGHT_GRAY);
        table.addCell(cell3);


        // Each pass adds exactly three cells, which completes one row of the three-column table.
        for (int i = 0; i < students.size(); i++) {
            PdfPCell cellNum = new PdfPCell(new Phrase(students.get(i).no, headerArFont));
            cellNum.setExtraParagraphSpace(5);
            cellNum.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellNum.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cellNum);

            // Id and Name come straight from the Student object; each field fills one cell.
            PdfPCell cellId = new PdfPCell(new Phrase(students.get(i).Id, headerArFont));
            cellId.setExtraParagraphSpace(5);
            cellId.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellId.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cellId);


            PdfPCell cellName = new PdfPCell(new Phrase(students.get(i).Name, headerArFont));
            cellName.setExtraParagraphSpace(5);
            cellName.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellName.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(cellName);

        }
        return table;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar title and the static reference are restored after
        // returning to this screen.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "كشف باسماء الطلاب/الطالبات", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so the static field does not keep a destroyed fragment and its views alive.
        fragment = null;
    }
}
