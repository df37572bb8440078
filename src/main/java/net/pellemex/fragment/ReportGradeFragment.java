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
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.HeaderFooterPageEvent;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

/**
 * Grades sheet: the same picker chain as the grade entry screen (system, level, department,
 * section, course, period). The button has the page search the chosen period; the grades it then
 * reports are written as a landscape PDF table under rasd/reports and offered to a viewer.
 */
public class ReportGradeFragment extends Fragment {

    /**
     * Set in onResume and cleared in onDestroy, so the page callbacks reach the live instance.
     */
    public static ReportGradeFragment fragment;
    public List<OptionData> systemData, levelsData, departmentData, classData, coursesData, periodData, studentData;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public CardView progress, msgContainer;
    public TextView msgTxt;
    /**
     * Tag of the period sent with the search; HomeActivity compares it with the last period to
     * ask for the total columns.
     */
    public String period = "", semester = "";
    /**
     * Filled by GradesInfo (one entry per grade column); each StudentGrade row then carries one
     * value per title.
     */
    public int[] gradePositions;
    public String[] gradeTypes, gradeTitles;
    public List<Double> gradeMax;
    /**
     * Filled by the fixed-column forms: GradesInfoOld with StudentGradeOld rows, and
     * GradesFinalInfo with StudentFinalGrade rows.
     */
    public boolean isOneGrade, isFirstTermShow;
    public double maxShort, maxTool, maxFinal;
    public String shortTitle, toolTitle, finalTitle, totalTitle, firstTermTitle;
    /**
     * Snapshots of the picker texts taken when the search is sent; the page header and the file
     * name are built from them.
     */
    public String system = "", level = "", department = "", section = "", course = "", periodName = "";

    public final String FONT = "assets/fonts/trado.ttf";

    HomeActivity homeActivity;
    TextView txtSystem, txtLevel, txtDepartment, txtSection, txtCourse, txtPeriod;
    Button btnSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_grade, container, false);

        homeActivity = (HomeActivity) getContext();

        // The operation is set before the script call; HomeActivity then opens the grades page
        // and asks for the systems.
        homeActivity.operation = OperationType.RsdGradeLoad;
        Javascript.LoadRsdGrade(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        progress = view.findViewById(R.id.progressContainer);
        ProgressBar progressBar1 = view.findViewById(R.id.progressBar1);
        progressBar1.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        txtSystem = view.findViewById(R.id.systemTxt);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        btnSave = view.findViewById(R.id.saveBtn);

        msgContainer = view.findViewById(R.id.msgContainer);
        msgTxt = view.findViewById(R.id.msgTxt);

        systemData = new ArrayList<>();
        levelsData = new ArrayList<>();
        departmentData = new ArrayList<>();
        classData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        studentData = new ArrayList<>();

        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createClick();
            }
        });

        // Both storage permissions are needed to write the sheet; if either is missing, both are
        // requested under request code 1.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    void createClick() {
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // The rows and the fixed-column titles of an earlier search are dropped, so the sheet
            // holds only what the page reports for this one.
            studentData.clear();
            gradeTitles = null;
            finalTitle = null;
            system = txtSystem.getText().toString().trim();
            level = txtLevel.getText().toString().trim();
            department = txtDepartment.getText().toString().trim();
            section = txtSection.getText().toString().trim();
            course = txtCourse.getText().toString().trim();
            periodName = txtPeriod.getText().toString().trim();

            btnSave.setVisibility(View.GONE);
            msgContainer.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
            period = txtPeriod.getTag().toString().trim();
            homeActivity.operation = OperationType.RsdGradeSearch;
            Javascript.UpdatePeriodGrade(homeActivity.webview, period, false);
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

            Toast.makeText(getContext(), "من فضلك اسمح للتطبيق باستخدام الوحده التخزينية الخاصه بك", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each picker opens its sheet on click; its watcher ignores empty text (the clearing from a
     * picker above), hides the button and the message, clears the pickers below and sends the
     * chosen tag to the page.
     */
    void setupListener() {
        txtSystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                systemClick(view);
            }
        });
        txtSystem.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtSystem.getText().toString().trim().equals("")) {
                    return;
                }
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                levelsData.clear();
                txtLevel.setText("");
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateSystem(homeActivity.webview, txtSystem.getTag().toString().trim());
            }
        });

        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelsClick(view);
            }
        });
        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtLevel.getText().toString().trim().equals("")) {
                    return;
                }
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
                Javascript.UpdateLevelGrade(homeActivity.webview, txtLevel.getTag().toString().trim());
            }
        });

        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                departmentClick(view);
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
                if (txtDepartment.getText().toString().trim().equals("")) {
                    return;
                }
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateDepartmentGrade(homeActivity.webview, txtDepartment.getTag().toString().trim());
            }
        });

        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sectionClick(view);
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
                if (txtSection.getText().toString().trim().equals("")) {
                    return;
                }
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateSectionGrade(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });

        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                courseClick(view);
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
                if (txtCourse.getText().toString().trim().equals("")) {
                    return;
                }
                btnSave.setVisibility(View.GONE);
                msgContainer.setVisibility(View.GONE);
                periodData.clear();
                txtPeriod.setText("");
                Javascript.UpdateCourseGrade(homeActivity.webview, txtCourse.getTag().toString().trim());
            }
        });

        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodClick(view);
            }
        });
        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The period is the last step: it sends nothing and only shows the button.
            @Override
            public void afterTextChanged(Editable editable) {
                if (txtPeriod.getText().toString().trim().equals("")) {
                    return;
                }
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
            }
        });
    }

    void systemClick(View view) {
        bottomSheetDialogFragment.setItems(systemData, (TextView) view, "النظام الدراسي");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Each picker needs the one above it; a missing choice opens the picker above instead.
     */
    void levelsClick(View view) {
        if (txtSystem.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر النظام الدراسي اولاً", Toast.LENGTH_SHORT).show();
            systemClick(txtSystem);
            return;
        }
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View view) {
        if (txtLevel.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void sectionClick(View view) {
        if (txtDepartment.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void courseClick(View view) {
        if (txtSection.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(coursesData, (TextView) view, "المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View view) {
        if (txtCourse.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Called by the page after the grades are read. The page sends it after an error message too;
     * with no students reported nothing is written and only the progress card is hidden.
     */
    public void generatePdf() {
        if (studentData.isEmpty()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.setVisibility(View.GONE);
                }
            });
            return;
        }

        // A4 turned to landscape; the 120 point top margin leaves room for the header band.
        Document document = new Document(PageSize.A4.rotate(), 36, 36, 120, 50);

        // mkdir makes one level only, so rasd is made before rasd/reports.
        File dir = new File(Environment.getExternalStorageDirectory() + "/rasd");
        if (!dir.exists())
            dir.mkdir();

        File dir2 = new File(Environment.getExternalStorageDirectory() + "/rasd/reports");
        if (!dir2.exists())
            dir2.mkdir();

        // Slashes are removed so they cannot act as path separators. The same selection gives the
        // same name, and the earlier file is replaced.
        String fileName = "grades_" + level.replace("/", "") + "_" + department.replace("/", "") + "_" + section.replace("/", "") + "_" + course.replace("/", "") + "_" + periodName.replace("/", "");

        String savePath = Environment.getExternalStorageDirectory() + "/rasd/reports/" + fileName + ".pdf";

        try {
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(savePath));
            writer.setPageSize(PageSize.A4.rotate());
            writer.setPageEvent(new HeaderFooterPageEvent(getContext()));
            document.open();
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

        // Allow handing a file:// Uri to the PDF viewer on Android N and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            openPdf(savePath);
        } catch (Exception ex) {
            Toast.makeText(getContext(), "" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
            }
        });
    }

    void openPdf(String path) {
        File file = new File(path);
        if (file.exists()) {
            Uri uri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(Intent.createChooser(intent, "Open File"));
        } else {
            Toast.makeText(getActivity(), "The file not exists! ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The column titles of the form the page used: GradesInfo's titles (rows carry grades);
     * GradesFinalInfo's short, tool, final and total titles (final and total only for one grade);
     * or GradesInfoOld's short and tool titles (short only for one grade) and the total.
     */
    List<String> titles() {
        List<String> titles = new ArrayList<>();
        if (studentData.get(0).grades != null) {
            for (String title : gradeTitles)
                titles.add(title.trim());
        } else if (finalTitle != null) {
            if (!isOneGrade) {
                titles.add(shortTitle.trim());
                titles.add(toolTitle.trim());
            }
            titles.add(finalTitle.trim());
            titles.add(totalTitle.trim());
        } else {
            titles.add(shortTitle.trim());
            if (!isOneGrade)
                titles.add(toolTitle.trim());
            titles.add("المجموع");
        }
        return titles;
    }

    /**
     * One student's values, in the order of titles().
     */
    List<String> grades(OptionData student) {
        List<String> grades = new ArrayList<>();
        if (student.grades != null) {
            for (int i = 0; i < gradeTitles.length; i++)
                grades.add(i < student.grades.length && student.grades[i] != null ? student.grades[i].trim() : "");
        } else if (finalTitle != null) {
            if (!isOneGrade) {
                grades.add(number(student.shortGrade));
                grades.add(number(student.toolGrade));
            }
            grades.add(number(student.finalGrade));
            grades.add(number(student.total));
        } else {
            grades.add(number(student.shortGrade));
            if (!isOneGrade)
                grades.add(number(student.toolGrade));
            grades.add(number(student.total));
        }
        return grades;
    }

    /**
     * A whole grade prints without its decimals: 15.0 gives "15", 12.5 stays "12.5".
     */
    static String number(double grade) {
        return grade == Math.rint(grade) ? String.valueOf((long) grade) : String.valueOf(grade);
    }

    /**
     * The student name column (added first, so the rightmost in RTL, and wider) and one column per
     * grade title; a header row, then one row per student.
     */
    public PdfPTable createPage() {
        Font mFont = FontFactory.getFont(FONT, BaseFont.IDENTITY_H, true);
        List<String> titles = titles();
        PdfPTable table = new PdfPTable(titles.size() + 1);

        table.setTotalWidth(PageSize.A4.getHeight() - 60);
        table.setWidthPercentage(100);
        // RTL run direction is what makes iText shape and order the Arabic text in these cells.
        table.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

        try {
            // With RTL the widths run from the left edge, so the last one is the name column's.
            float[] widths = new float[titles.size() + 1];
            for (int i = 0; i < widths.length - 1; i++)
                widths[i] = 1;
            widths[widths.length - 1] = 3;
            table.setWidths(widths);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        table.addCell(headerCell("اسم الطالب", mFont));
        for (String title : titles)
            table.addCell(headerCell(title, mFont));

        for (OptionData student : studentData) {
            PdfPCell nameCell = new PdfPCell(new Phrase(student.name.trim(), mFont));
            nameCell.setExtraParagraphSpace(5f);
            nameCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            nameCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            table.addCell(nameCell);

            for (String grade : grades(student)) {
                PdfPCell cell = new PdfPCell(new Phrase(grade, mFont));
                cell.setExtraParagraphSpace(5f);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.addCell(cell);
            }
        }
        return table;
    }

    static PdfPCell headerCell(String text, Font font) {
        PdfPCell cell = new PdfPCell(new Phrase(text, font));
        cell.setExtraParagraphSpace(5f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBackgroundColor(BaseColor.LIGHT_GRAY);
        return cell;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "كشف الدرجات", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }
}
