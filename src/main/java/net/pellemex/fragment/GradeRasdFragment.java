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

/**
 * Grade entry screen built as a chain of pickers: system, level, department, section, course, then
 * period. Choosing a value clears every field below it and asks the webview page for the next
 * list. The save button only appears once a period is set.
 */
public class GradeRasdFragment extends Fragment {

    /**
     * Holds the live instance from onResume until onDestroy, and is null outside that span. It is
     * set again on every resume.
     */
    public static GradeRasdFragment fragment;
    public TextView txtCourse, txtPeriod, msgTxt;
    public CardView progress, msgContainer;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public List<OptionData> levelsData, departmentData, classData, systemData, periodData, coursesData;
    public Button btnSave;
    public boolean isReligion = false;
    /**
     * Tag of the period last sent for a grade search. It stays empty until the first save.
     */
    public String period = "";
    HomeActivity homeActivity;
    NestedScrollView scrollView;
    TextView txtSystem, txtLevel, txtDepartment, txtSection;
    /**
     * Blocks scrollToBottom from starting a second animation while one is still running.
     */
    boolean isScrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rasd_grade, container, false);

        // Assumes the host is HomeActivity; any other host fails this cast with a
        // ClassCastException.
        homeActivity = (HomeActivity) getContext();

        // The operation is set before the script call, so it already reads RsdGradeLoad when the
        // page starts loading.
        homeActivity.operation = OperationType.RsdGradeLoad;
        Javascript.LoadRsdGrade(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        progress = view.findViewById(R.id.progressContainer);
        ProgressBar progressBar1 = view.findViewById(R.id.progressBar1);
        // Tints the indeterminate spinner with the primary color. SRC_ATOP keeps the drawable's
        // own alpha shape.
        progressBar1.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        scrollView = view.findViewById(R.id.scrollview);

        txtSystem = view.findViewById(R.id.systemTxt);
        txtLevel = view.findViewById(R.id.classTxt);
        txtDepartment = view.findViewById(R.id.departTxt);
        txtSection = view.findViewById(R.id.classRoomTxt);
        txtCourse = view.findViewById(R.id.subjectTxt);
        txtPeriod = view.findViewById(R.id.periodTxt);
        btnSave = view.findViewById(R.id.saveBtn);

        msgContainer = view.findViewById(R.id.msgContainer);
        msgTxt = view.findViewById(R.id.msgTxt);

        // Every list starts empty each time the view is created. A picker shows whatever its list
        // holds at the moment it is opened.
        levelsData = new ArrayList<>();
        departmentData = new ArrayList<>();
        classData = new ArrayList<>();
        systemData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();

        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the course text equals this literal course name and the chosen period tag
                // matches the last entry in periodData, no search is sent and only a toast is
                // shown.
                if (txtCourse.getText().toString().trim().equals("التربية البدنية") && txtPeriod.getTag().toString().trim().equals(periodData.get(periodData.size() - 1).value)) {
                    Toast.makeText(getContext(), "لا يوجد درجات", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Save stays hidden and progress stays visible after sending. In this class, only
                // the period watcher shows save again and hides progress.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // The period and the operation are recorded before the script call, using the same
                // tag that is passed to it.
                period = txtPeriod.getTag().toString().trim();
                homeActivity.operation = OperationType.RsdGradeSearch;
                Javascript.UpdatePeriodGrade(homeActivity.webview, txtPeriod.getTag().toString().trim(), false);

            }
        });

        return view;
    }

    /**
     * Animates the scroll to y = 800 px and x = 0 over 300 ms. It skips when 800 - scrollY < 10.
     * For example, scrollY 795 gives 5 and is skipped. Anything past 800 is also skipped: scrollY
     * 900 gives -100.
     */
    public void scrollToBottom() {
        if (isScrolling) {
            return;
        }
        if (800 - scrollView.getScrollY() < 10) {
            return;
        }
        // The property names resolve to the view's setScrollX and setScrollY.
        ObjectAnimator x = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator y = ObjectAnimator.ofInt(scrollView, "scrollY", 800);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.setDuration(300);
        animSetXY.playTogether(x, y);
        animSetXY.addListener(new Animator.AnimatorListener() {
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
        animSetXY.start();
    }

    /**
     * Each field gets two hooks. A click opens its picker. A text watcher fires on non-empty text:
     * it hides save and the message, clears every lower list and text, then requests the next
     * level from the page using this field's tag.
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
                // Clearing this field to "" from a higher level lands here. The early return keeps
                // that from sending a request. So a cascade of clears makes exactly one script
                // call, from the field the user actually changed.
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
                // The tag is read when the text changes, so whatever fills this field must set the
                // tag before setting the text.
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
                // A level change keeps the system choice and resets everything from department
                // down.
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
                // A section change resets only course and period.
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
                // A course change resets only the period.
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

            // The period is the last step. It sends nothing to the page and only makes save
            // available.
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

    /**
     * One bottom sheet instance serves every field. setItems retargets it to the TextView it will
     * fill and sets the title.
     */
    void systemClick(View view) {
        bottomSheetDialogFragment.setItems(systemData, (TextView) view, "النظام الدراسي");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * If no system is chosen, a toast is shown and the system picker opens instead. Each click
     * method checks only the field directly above it. A period click with nothing chosen therefore
     * walks course, section, department, level, then system, showing a toast at each step.
     */
    void levelsClick(View view) {
        if (txtSystem.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر النظام ادراسي اولاً", Toast.LENGTH_SHORT).show();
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

    @Override
    public void onResume() {
        super.onResume();
        // The static reference is published only while the fragment is resumed or paused, never
        // before the first resume.
        fragment = this;

        //--------------- Customize Toolbar -----------------//
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الإختبارات", true);
        //---------------------------------------------------//
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here so the static field does not keep a destroyed fragment reachable.
        fragment = null;
    }
}
