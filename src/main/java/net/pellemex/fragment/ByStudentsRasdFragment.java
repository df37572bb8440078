/*
 * Runs a cascading form for entering one student's evaluation through the host activity's webview:
 * level, department, section, course, period, student, then evaluation. Every picker uses one
 * shared bottom sheet, which receives the option list and the tapped TextView. When a field's text
 * changes, its watcher clears the lists and texts of every field below it, then passes the field's
 * tag to a Javascript call on the webview. The static fragment field points at the live instance
 * from resume until destroy. Save sends the student and evaluation tags and swaps the button for
 * the progress card.
 */
package net.pellemex.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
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

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class ByStudentsRasdFragment extends Fragment {

    /**
     * Set in onResume and cleared in onDestroy, so it is null before the first resume and after
     * destruction.
     */
    public static ByStudentsRasdFragment fragment;
    /**
     * Option lists for each picker, in cascade order. This class only creates and clears them and
     * never adds to them, apart from rsdData.
     */
    public List<OptionData> levelsData;
    public List<OptionData> classData;
    public List<OptionData> departmentData;
    public List<OptionData> coursesData;
    public List<OptionData> periodData;
    public List<OptionData> studentData;
    public List<OptionData> rsdData;
    public TextView txtMsg;
    public CardView msgContainer;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public CardView progress;
    public Button btnSave;
    /**
     * The watchers read each field's tag as the selected value. A field's tag must already be set
     * when its text changes to non-empty, because getTag().toString() is called on it.
     */
    TextView txtLevel,txtDepartment,txtSection,txtCourse,txtPeriod,txtStudent,txtEval;
    HomeActivity homeActivity;
    /**
     * True while the scroll animation runs, so scrollToBottom does not start a second animation
     * over the first.
     */
    boolean isScrolling = false;
    NestedScrollView scrollView;

    /**
     * Fills the six fixed evaluation options offered for txtEval. Unlike the other lists, this one
     * is never cleared.
     */
    void setupRsdData(){
        rsdData.add(new OptionData("متقن للمعيار 100%","1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%","3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%","4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%","0,0"));
        rsdData.add(new OptionData("غائب","2,0"));
        rsdData.add(new OptionData("غير محدد",",0"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rasd_by_student, container, false);
        // The host must be a HomeActivity, because its webview and operation field are used
        // throughout.
        homeActivity = (HomeActivity) getContext();
        // The operation is set before the page is opened, so HomeActivity can tell the load apart
        // from the save set later.
        homeActivity.operation = OperationType.RsdStudentLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.scrollview);
        msgContainer = (CardView) rootView.findViewById(R.id.msgContainer);
        txtMsg = (TextView) rootView.findViewById(R.id.msgTxt);
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        txtEval = (TextView) rootView.findViewById(R.id.evalTxt);
        progress = (CardView) rootView.findViewById(R.id.progressContainer);
        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        // Tints the spinner with the primary colour. SRC_ATOP keeps the drawable's shape and
        // replaces its colour.
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        txtLevel = (TextView) rootView.findViewById(R.id.classTxt);
        txtDepartment = (TextView) rootView.findViewById(R.id.departTxt);
        txtSection = (TextView) rootView.findViewById(R.id.classRoomTxt);
        txtCourse = (TextView) rootView.findViewById(R.id.subjectTxt);
        txtPeriod = (TextView) rootView.findViewById(R.id.periodTxt);
        txtStudent = (TextView) rootView.findViewById(R.id.studentTxt);
        btnSave = (Button) rootView.findViewById(R.id.saveBtn);
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        studentData = new ArrayList<>();
        rsdData = new ArrayList<>();
        // The views above must be found before setupListener runs, because it attaches listeners
        // to them.
        setupRsdData();
        setupListener();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the button while the progress card shows stops a second save from being
                // sent during the first. Nothing in this class shows the progress card's hidden
                // state again; only the eval watcher reshows the button.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                homeActivity.operation = OperationType.RsdStudentSave;
                // Both tags are trimmed before they are sent, so neither the student nor an
                // evaluation can be null here.
                Javascript.SaveByStudent(homeActivity.webview, txtStudent.getTag().toString().trim(), txtEval.getTag().toString().trim());
            }
        });
        return rootView;
    }
    // setup listeners
    void setupListener(){
        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                levelsClick(v);
            }
        });
        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing lower fields fires their own watchers with empty text. This check makes
                // them return without calling Javascript. For example, setting txtDepartment to
                // empty below does not send UpdateDepartment.
                if(txtLevel.getText().toString().trim().equals("")) return;
                // A new level makes every dependent selection stale, so each lower list and text
                // is reset before the new level is sent.
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                studentData.clear();
                txtStudent.setText("");
                msgContainer.setVisibility(View.GONE);
                Javascript.UpdateLevel(homeActivity.webview, txtLevel.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same cascade as the level watcher, one step down. The level itself and its list
                // are left untouched.
                if(txtDepartment.getText().toString().trim().equals("")) return;
                msgContainer.setVisibility(View.GONE);
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                studentData.clear();
                txtStudent.setText("");
                Javascript.UpdateDepartment(homeActivity.webview, txtDepartment.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // From section downward, the update calls are the student-specific variants
                // UpdateSectionStudent and UpdateCourseStudent.
                if(txtSection.getText().toString().trim().equals("")) return;
                msgContainer.setVisibility(View.GONE);
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                studentData.clear();
                txtStudent.setText("");
                Javascript.UpdateSectionStudent(homeActivity.webview, txtSection.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(txtCourse.getText().toString().trim().equals("")) return;
                msgContainer.setVisibility(View.GONE);
                periodData.clear();
                txtPeriod.setText("");
                studentData.clear();
                txtStudent.setText("");
                Javascript.UpdateCourseStudent(homeActivity.webview, txtCourse.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the student is cleared here, because the period is the last field that
                // triggers a webview update.
                if(txtPeriod.getText().toString().trim().equals("")) return;
                msgContainer.setVisibility(View.GONE);
                studentData.clear();
                txtStudent.setText("");
                studentData.clear();
                Javascript.UpdatePeriod(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });
        txtStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studentClick(v);
            }
        });
        txtStudent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new student, or one cleared by a field above it, hides save. It stays hidden
                // until txtEval's text changes again, even when an evaluation is already shown.
                btnSave.setVisibility(View.GONE);
                if(txtStudent.getText().toString().trim().equals("")) return;
            }
        });
        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evalClick(v);
            }
        });
        txtEval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                msgContainer.setVisibility(View.GONE);
                // Clearing the evaluation also hides save, so a save always has a non-empty
                // evaluation text.
                if(txtEval.getText().toString().trim().equals("")) btnSave.setVisibility(View.GONE);
                else {
                    btnSave.setVisibility(View.VISIBLE);
                    scrollToBottom();
                }
            }
        });
    }
    // bottom sheet selections
    void levelsClick(View view) {
        // The shared sheet is refilled with this field's list and its target view before each
        // show, so each field reuses the single instance.
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view,"الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void departmentClick(View view) {
        // Each picker refuses to open until the field above it has text. It then falls through to
        // that field's click handler, which checks its own parent in turn. For example, tapping
        // course with only a level chosen toasts twice, via course and section. The department
        // sheet then opens, because the level is set.
        if(txtLevel.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(departmentData, (TextView) view,"القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void sectionClick(View view) {
        if(txtDepartment.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData, (TextView) view,"الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void courseClick(View view) {
        if(txtSection.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(coursesData, (TextView) view,"المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void periodClick(View view) {
        if(txtCourse.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData, (TextView) view,"الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void studentClick(View view) {
        if(txtPeriod.getText().toString().trim().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }
        bottomSheetDialogFragment.setItems(studentData, (TextView) view,"الطالب");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void evalClick(View view) {
        // Unlike the other checks, this one compares the untrimmed text.
        if(txtStudent.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الطالب اولاً", Toast.LENGTH_SHORT).show();
            studentClick(txtStudent);
            return;
        }
        bottomSheetDialogFragment.setItems(rsdData, (TextView) view,"التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    //scroll to bottom
    public void scrollToBottom(){
        // Scrolls to a fixed scrollY of 800 instead of measuring the content.
        if(isScrolling) return;
        // Worked example: at scrollY 300 the distance is 500, so it animates over 300 ms to 800.
        // At scrollY 795 the distance is 5, and at 900 it is -100, so both return. It never
        // scrolls upward.
        int distanceFromBottom = 800 - scrollView.getScrollY() ;
        if(distanceFromBottom < 10 ) return;
        // The horizontal scroll is also driven to 0 in the same set.
        ObjectAnimator scrollX = ObjectAnimator.ofInt(scrollView,"scrollX",0);
        ObjectAnimator scrollY = ObjectAnimator.ofInt(scrollView,"scrollY",800);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        animatorSet.playTogether(scrollX, scrollY);
        // The flag is cleared on both end and cancel, so an interrupted animation does not block
        // later scrolls.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isScrolling = true;
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                isScrolling = false;
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                isScrolling = false;
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The static reference is set on resume, not on creation, so it is available only once the
        // fragment is visible.
        fragment = this;
        // The toolbar is reapplied on every resume, because other screens may have changed it.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "إدخال نتائج", true);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }
}
