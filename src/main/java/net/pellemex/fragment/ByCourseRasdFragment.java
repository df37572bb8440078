/*
 * Drives the course results page loaded in HomeActivity's webview through Javascript calls. The
 * fragment only sends a choice to the page; HomeActivity fills the public lists and reaches this
 * instance through the static fragment field. Picking level, department, section, course and
 * period in that order clears every picker below the changed one and sends the new choice.
 * homeActivity.operation is set before each script that reloads the page, so HomeActivity knows
 * which step comes next. The save button then walks skillsData, one skill per reload, and
 * mharahPosition marks the skill being sent.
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

/**
 * Screen for entering the results of one course: level, department, section, course and period,
 * then one evaluation that the save button records for every skill of the period, one skill per
 * page reload (HomeActivity's RsdCourseSave case walks the skills after the first).
 */
public class ByCourseRasdFragment extends Fragment {

    /**
     * Cast from the context in onCreateView, so this fragment must be hosted by HomeActivity or
     * the cast throws.
     */
    HomeActivity homeActivity;
    /**
     * Holds this instance only from onResume until onDestroy, and is null outside that window.
     */
    public static ByCourseRasdFragment fragment = null;
    /**
     * One bottom sheet serves all six pickers; each click handler calls setItems with its own list
     * and target TextView before showing it.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Hidden until save is pressed, then shown while the skills are sent.
     */
    public CardView progress;
    /**
     * Index into skillsData of the skill being saved; the save handler resets it to 0 and the
     * title shows it one-based.
     */
    public int mharahPosition;
    /**
     * Set while a scroll animation runs, so a second scrollToBottom call returns instead of
     * starting an overlapping animation.
     */
    boolean isScrolling = false;

    /**
     * Picker lists filled from outside this class; each is cleared here when a choice above it
     * changes, so a list never holds options for an older parent choice.
     */
    public List<OptionData> levelsData;
    /**
     * Feeds the section picker (txtSection), not a level or class picker.
     */
    public List<OptionData> classData;
    public List<OptionData> departmentData;
    public List<OptionData> coursesData;
    public List<OptionData> periodData;
    /**
     * Fixed evaluation options built once in setupRsdData; unlike the other lists it is never
     * cleared.
     */
    public List<OptionData> rsdData;
    /**
     * Skills of the chosen period; save sends one evaluation for each entry in list order.
     */
    public List<OptionData> skillsData;
    /**
     * Read from txtEval's tag when save is pressed and sent unchanged with every skill of the
     * walk.
     */
    public String evalValue;

    /**
     * The text of each picker tells whether a choice was made (empty means none); the tag holds
     * the value sent to the page.
     */
    TextView txtLevel, txtDepartment, txtSection, txtCourse, txtPeriod, txtEval;
    public Button btnSave;
    public CardView mharahContainer;
    public TextView mharahTxt;
    public TextView mharahTitleTxt;
    NestedScrollView scrollView;


    // Rasd options: display name and value
    void setupRsdData(){
        // Added in this order, which is the order the evaluation picker shows them.
        rsdData.add(new OptionData("متقن للمعيار 100%", "1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%", "3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%", "4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%", "0,0"));
        rsdData.add(new OptionData("غائب", "2,0"));
        rsdData.add(new OptionData("غير محدد", ",0"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_rasd_by_course, container, false);
        // homeActivity must be set before the operation and the first script call below use it.
        homeActivity = (HomeActivity) getContext();
        // HomeActivity continues from RsdCourseLoad: it opens the course page, then asks for the
        // levels.
        homeActivity.operation = OperationType.RsdCourseLoad;
        // The operation is set first because the page load this call triggers is handled by
        // HomeActivity according to it.
        Javascript.OpenRsdStudent(homeActivity.webview);
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = (CardView)rootView.findViewById(R.id.progressContainer);
        ProgressBar bar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
        // Tints the spinning drawable with the primary colour so it matches the theme.
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        scrollView = (NestedScrollView)rootView.findViewById(R.id.scrollview);
        txtLevel = (TextView)rootView.findViewById(R.id.classTxt);
        txtDepartment = (TextView)rootView.findViewById(R.id.departTxt);
        txtSection = (TextView)rootView.findViewById(R.id.classRoomTxt);
        txtCourse = (TextView)rootView.findViewById(R.id.subjectTxt);
        txtPeriod = (TextView)rootView.findViewById(R.id.periodTxt);
        txtEval = (TextView)rootView.findViewById(R.id.evalTxt);
        btnSave = (Button)rootView.findViewById(R.id.saveBtn);
        mharahContainer = (CardView)rootView.findViewById(R.id.mharahContainer);
        mharahTitleTxt = (TextView)rootView.findViewById(R.id.mharahTitleTxt);
        mharahTxt = (TextView)rootView.findViewById(R.id.mharahTxt);
        // Every list is created before setupRsdData, which adds to rsdData, and before any
        // listener can read or clear them.
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();
        setupRsdData();
        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            // Requires skillsData to hold at least one skill, since entry 0 is read at once; the
            // button only becomes visible after an evaluation is chosen.
            @Override
            public void onClick(View view) {

                // Get selected rsd value
                evalValue = txtEval.getTag().toString().trim();

                // Start with the first skill; each reload sends the next one
                mharahPosition = 0;
                // With 5 skills the title reads "(1/5)"; HomeActivity updates it as mharahPosition
                // advances.
                mharahTitleTxt.setText("المهارة (" + (mharahPosition+1) + "/" + skillsData.size() + ")");
                mharahTxt.setText(skillsData.get(mharahPosition).name);
                // The skill card stays visible for the walk and is hidden again only when txtEval
                // is emptied.
                mharahContainer.setVisibility(View.VISIBLE);

                // Hide save button and show progress bar
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // Scrolls so the progress card and skill card come into view.
                scrollToBottom();

                // Set before the script so the reload it causes is handled as a save step and the
                // next skill is sent.
                homeActivity.operation = OperationType.RsdCourseSave;
                Javascript.SaveEvalCourse(homeActivity.webview, skillsData.get(mharahPosition).value, evalValue);
            }
        });

        return rootView;
    }

    /**
     * Animates the scroll view to scrollY 800 over 300 ms, unless it is already within 10 px of
     * it or an earlier animation is still running.
     */
    public void scrollToBottom() {
        if (isScrolling)
            return;
        // A fixed target of 800 px, not the measured end of the content.
        int bottom = 800;
        // Only scrolls down: at scrollY 795 the distance is 5, and at scrollY 900 it is -100, so
        // both return at the check below.
        int distanceFromBottom = bottom - scrollView.getScrollY();
        if (distanceFromBottom < 10)   // don't need to scroll at all
            return;
        // Animates scrollX back to 0 together with scrollY, both over the 300 ms set on the set.
        ObjectAnimator scrollX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator scrollY = ObjectAnimator.ofInt(scrollView, "scrollY", bottom);
        AnimatorSet animation = new AnimatorSet();
        animation.setDuration(300);
        animation.playTogether(scrollX, scrollY);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isScrolling = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isScrolling = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cleared on cancel as well, or a cancelled animation would leave isScrolling true
                // and block every later scroll.
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animation.start();
    }

    /**
     * Wires a click handler that opens each picker and a text watcher that reacts to the chosen
     * value; the watchers form a chain from level down to evaluation.
     */
    void setupListener(){
        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show level picker
                levelsClick(view);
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
                // Clearing the pickers below fires their watchers, which return here on the empty
                // text, so one choice sends one script.
                if(txtLevel.getText().toString().trim().equals(""))
                    return;
                // Clears every list and picker below level, down to txtEval, whose own watcher
                // then hides the save button and skill card.
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                skillsData.clear();
                txtEval.setText("");

                // The tag is read inside the watcher, so it must already hold the new value when
                // the text changes, or the previous value is sent.
                Javascript.UpdateLevel(homeActivity.webview, txtLevel.getTag().toString().trim());
            }
        });
        txtDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show department picker
                departmentClick(view);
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
                if(txtDepartment.getText().toString().trim().equals(""))
                    return;
                // Level is kept; only section and the pickers below it are reset.
                classData.clear();
                txtSection.setText("");
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                skillsData.clear();
                txtEval.setText("");

                Javascript.UpdateDepartment(homeActivity.webview, txtDepartment.getTag().toString().trim());
            }
        });
        txtSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show section picker
                sectionClick(view);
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
                if(txtSection.getText().toString().trim().equals(""))
                    return;
                // Department and level are kept; course, period, skills and evaluation are reset.
                coursesData.clear();
                txtCourse.setText("");
                periodData.clear();
                txtPeriod.setText("");
                skillsData.clear();
                txtEval.setText("");

                Javascript.UpdateSection(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });
        txtCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show course picker
                courseClick(view);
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
                if(txtCourse.getText().toString().trim().equals(""))
                    return;
                // Only period, skills and evaluation depend on the course, so only they are reset.
                periodData.clear();
                txtPeriod.setText("");
                skillsData.clear();
                txtEval.setText("");

                Javascript.UpdateCourse(homeActivity.webview, txtCourse.getTag().toString().trim());
            }
        });
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show period picker
                periodClick(view);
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
                if(txtPeriod.getText().toString().trim().equals(""))
                    return;
                // The period's skills come back through GetSkills into skillsData.
                skillsData.clear();
                // Emptying the evaluation hides the save button, so a new period needs a new
                // evaluation before saving.
                txtEval.setText("");

                Javascript.UpdatePeriodCourse(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });

        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show evaluation picker
                evalClick(view);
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
                // An empty evaluation hides the save button and skill card. A chosen evaluation
                // shows the save button and scrolls down so it comes into view.
                if(txtEval.getText().toString().trim().equals("")) {
                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);
                    return;
                }
                btnSave.setVisibility(View.VISIBLE);
                // The save button sits near the end of the form, below the fixed 800 px scroll
                // target.
                scrollToBottom();
            }
        });

    }

    void levelsClick(View view){
        // Passes the clicked TextView so the sheet knows which picker to fill; the title is the
        // picker's label.
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    /**
     * The checks chain upward: with nothing chosen, evalClick calls periodClick, then courseClick,
     * sectionClick and departmentClick, showing up to five toasts and finally opening the level
     * picker.
     */
    void departmentClick(View view){
        // A picker whose parent is empty shows a toast and opens the parent's picker instead.
        if(txtLevel.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void sectionClick(View view){
        if(txtDepartment.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void courseClick(View view){
        if(txtSection.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(coursesData, (TextView) view, "المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void periodClick(View view){
        if(txtCourse.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void evalClick(View view){
        if(txtPeriod.getText().toString().trim().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }
        // The evaluation picker uses the fixed rsdData, so it opens even before any skills have
        // arrived.
        bottomSheetDialogFragment.setItems(rsdData, (TextView) view, "التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so HomeActivity's callbacks reach the instance on screen.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "إدخال نتائج", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so callbacks arriving after the screen closes find no fragment.
        fragment = null;

    }
}
