/*
 * Drives a cascading form: the user picks a level, department, section, course, period, skill and
 * student from bottom-sheet lists, then picks an evaluation and saves it through script calls on
 * the host activity's webview. Each pick lands in a TextView, and that view's text watcher clears
 * every list and field below it before sending the next script call, so choices must be made from
 * top to bottom. Apart from rsdData, the shown methods only clear the option lists; they are
 * public fields that the pickers read when they are opened. The save button appears only after an
 * evaluation is chosen, and pressing it swaps the button for a progress card and sends the save
 * request. A static field exposes the live instance between onResume and onDestroy.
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
import net.pellemex.data.RsdStudent;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class ByMharahStudentRasdFragment extends Fragment {

    /**
     * Host activity, taken from getContext in onCreateView; its operation field and webview are
     * used by every script call here.
     */
    HomeActivity homeActivity;
    /**
     * Public static handle to the running instance: it is set in onResume and reset to null in
     * onDestroy.
     */
    public static ByMharahStudentRasdFragment fragment = null;
    public TextView txtMsg;
    public CardView msgContainer;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Progress card that replaces the save button while a save request is running.
     */
    public CardView progress;
    public int mharahPosition;
    /**
     * Guards scrollToBottom so that a second scroll animation never starts while one is running;
     * the animation listener sets and clears it.
     */
    boolean isScrolling = false;

    public List<OptionData> levelsData;
    public List<OptionData> classData;
    public List<OptionData> departmentData;
    public List<OptionData> coursesData;
    public List<OptionData> periodData;
    public List<OptionData> mharahData;
    public List<OptionData> studentsData;
    /**
     * Holds one list of evaluation options per student; evalClick picks the inner list using the
     * student index held in txtStudent's tag.
     */
    public List<List<OptionData>> evalData;
    public List<OptionData> rsdData;
    public List<OptionData> skillsData;
    /**
     * The value the save handler last read from txtEval's tag and passed to SaveMharahStudent.
     */
    public String evalValue;

    /**
     * Each TextView shows one picked option and is handed to the bottom sheet as its target; later
     * code reads the picked value back from the view's tag.
     */
    TextView txtLevel, txtDepartment, txtSection, txtCourse, txtPeriod, txtMharah, txtStudent, txtEval;
    public Button btnSave;
    public CardView mharahContainer;
    public TextView mharahTxt;
    public TextView mharahTitleTxt;
    NestedScrollView scrollView;
    public List<RsdStudent> items;


    // Rasd options: display name and value
    void setupRsdData(){
        // Six fixed entries, each a label with a value string. The list is created empty in
        // onCreateView just before this runs, so a second call would add every entry twice.
        rsdData.add(new OptionData("متقن للمعيار 100%", "1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%", "3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%", "4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%", "0,0"));
        rsdData.add(new OptionData("غائب", "2,0"));
        rsdData.add(new OptionData("غير محدد", ",0"));
    }


    /**
     * Binds the views, creates the empty lists and then wires the listeners. This order matters
     * because setupRsdData and setupListener use fields that are assigned above them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_rasd_by_mharah_student, container, false);
        // The cast throws ClassCastException unless the fragment is attached to a HomeActivity.
        // The operation field is set before the script call, so it already names the load request
        // when OpenRsdStudent runs.
        homeActivity = (HomeActivity) getContext();
        homeActivity.operation = OperationType.RsdCourseLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);
        msgContainer = (CardView) rootView.findViewById(R.id.msgContainer);
        txtMsg = (TextView) rootView.findViewById(R.id.msgTxt);
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = (CardView)rootView.findViewById(R.id.progressContainer);
        ProgressBar bar = (ProgressBar)rootView.findViewById(R.id.progressBar1);
        // Tints the spinner with the primary colour; SRC_ATOP keeps the drawable's shape and
        // replaces only its colour.
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        scrollView = (NestedScrollView)rootView.findViewById(R.id.scrollview);
        txtLevel = (TextView)rootView.findViewById(R.id.classTxt);
        txtDepartment = (TextView)rootView.findViewById(R.id.departTxt);
        txtSection = (TextView)rootView.findViewById(R.id.classRoomTxt);
        txtCourse = (TextView)rootView.findViewById(R.id.subjectTxt);
        txtPeriod = (TextView)rootView.findViewById(R.id.periodTxt);
        txtMharah = (TextView)rootView.findViewById(R.id.skillTxt);
        txtStudent = (TextView)rootView.findViewById(R.id.studentTxt);
        txtEval = (TextView)rootView.findViewById(R.id.evalTxt);
        btnSave = (Button)rootView.findViewById(R.id.saveBtn);
        mharahContainer = (CardView)rootView.findViewById(R.id.mharahContainer);
        mharahTitleTxt = (TextView)rootView.findViewById(R.id.mharahTitleTxt);
        mharahTxt = (TextView)rootView.findViewById(R.id.mharahTxt);
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        coursesData = new ArrayList<>();
        periodData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();
        mharahData = new ArrayList<>();
        studentsData = new ArrayList<>();
        // All lists must exist before setupListener runs, because the watchers clear them.
        evalData = new ArrayList<>();
        setupRsdData();
        setupListener();

        // On save, the student index and the evaluation value are both read from tags, and then
        // the request is sent.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Get selected student
                int student = Integer.parseInt(txtStudent.getTag().toString().trim()) ;

                // Get selected rsd value
                evalValue = txtEval.getTag().toString().trim();

                // Hide save button and show progress bar
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);

                // The operation is switched to the save type before SaveMharahStudent, so the
                // request is no longer marked with the earlier load type.
                homeActivity.operation = OperationType.RsdMharahStudentSave;
                Javascript.SaveMharahStudent(homeActivity.webview, evalValue, student);

            }
        });

        return rootView;
    }

    /**
     * Animates the scroll view to a fixed y offset of 800 over 300 ms. For example, at scrollY 200
     * the distance is 600 and the animation runs; at 795 the distance is 5, which is under 10, so
     * it returns; at 900 the distance is -100, which also returns, so the view is never scrolled
     * back up.
     */
    public void scrollToBottom() {
        if (isScrolling)
            return;
        int bottom = 800;
        int distanceFromBottom = bottom - scrollView.getScrollY();
        if (distanceFromBottom < 10)   // don't need to scroll at all
            return;
        // scrollX is animated to 0 together with scrollY, so any horizontal offset is reset as
        // well.
        ObjectAnimator scrollX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator scrollY = ObjectAnimator.ofInt(scrollView, "scrollY", bottom);
        AnimatorSet animation = new AnimatorSet();
        animation.setDuration(300);
        animation.playTogether(scrollX, scrollY);
        // Start sets the flag and both end and cancel clear it, so a cancelled animation does not
        // leave later scrolls blocked.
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
                isScrolling = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animation.start();
    }

    /**
     * Gives each field a click listener that opens its picker and a text watcher that resets
     * everything below it. Because setText("") fires that field's own watcher, each watcher
     * returns early on empty text; without that check, every reset would send a script update
     * carrying the old tag.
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
                // Empty text here comes from a reset or an empty pick, and returning stops the
                // setText("") calls below from sending their own updates.
                if(txtLevel.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                // Resets everything below the level: the department, section, course and period
                // options and texts, the skill option list, and the evaluation text. Clearing
                // txtEval also hides the save button through its watcher.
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

                // Runs only after the resets, so no field below still shows an option from the
                // previous level when the new level's tag is sent.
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
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                // Does the same reset as the level watcher, except that the department itself is
                // kept.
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
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                // A section change resets only the course, period, skill options and evaluation
                // below it.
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
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                // A course change also empties the skill text and skill options. Because txtPeriod
                // is emptied first, the skill watcher fired by txtMharah.setText stops at its
                // period check, so no skill request is sent.
                periodData.clear();
                txtPeriod.setText("");
                txtMharah.setText("");
                mharahData.clear();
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
                msgContainer.setVisibility(View.GONE);
                // A period change keeps the lists and clears only the evaluation, which hides the
                // save button before the period's skills are requested.
                txtEval.setText("");
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                Javascript.UpdatePeriodSkills(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });
        txtMharah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show mharah picker
                mharahClick(view);
            }
        });
        txtMharah.addTextChangedListener(new TextWatcher() {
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
                msgContainer.setVisibility(View.GONE);
                // The student and evaluation lists are emptied here, so evalClick cannot index
                // into lists from the previous skill.
                studentsData.clear();
                evalData.clear();
                skillsData.clear();
                txtEval.setText("");
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
                // The student and evaluation lists are cleared above before the webview is asked
                // for the students of this skill.
                Javascript.getStudentBySkills(homeActivity.webview, txtMharah.getTag().toString().trim());

            }
        });

        txtStudent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show student picker
                studentClick(view);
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
                // Picking a student only resets the evaluation and hides the save button. No
                // script call is made here, because each student's options are already held in
                // evalData.
                if(txtMharah.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                txtEval.setText("");
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);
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
                // An empty evaluation hides the save button; every upstream reset ends up on this
                // path.
                if(txtEval.getText().toString().trim().equals("")) {
                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);
                    return;
                }
                msgContainer.setVisibility(View.GONE);
                skillsData.clear();
                // This is the only place the save button becomes visible; the view then scrolls
                // toward the bottom.
                btnSave.setVisibility(View.VISIBLE);
                scrollToBottom();
            }
        });

    }

    /**
     * Opens the single shared bottom sheet with the level list, the field to fill and a title.
     */
    void levelsClick(View view){
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    /**
     * Each later picker first checks the field above it; if that field is empty, it shows a toast
     * and calls that field's picker instead. The checks chain, so tapping the student field with
     * nothing chosen climbs up to the level picker and shows six toasts on the way.
     */
    void departmentClick(View view){
        if(txtLevel.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(departmentData, (TextView) view, "القسم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void sectionClick(View view){
        if(txtDepartment.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر القسم اولاً", Toast.LENGTH_SHORT).show();
            departmentClick(txtDepartment);
            return;
        }
        bottomSheetDialogFragment.setItems(classData, (TextView) view, "الفصل");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void courseClick(View view){
        if(txtSection.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(coursesData, (TextView) view, "المادة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void periodClick(View view){
        if(txtCourse.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر المادة اولاً", Toast.LENGTH_SHORT).show();
            courseClick(txtCourse);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void mharahClick(View view){
        if(txtPeriod.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }
        bottomSheetDialogFragment.setItems(mharahData, (TextView) view, "المهارة", false);
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Student options come from studentsData, which the skill watcher empties whenever a new skill
     * is picked.
     */
    void studentClick(View view){
        if(txtMharah.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر المهارة اولاً", Toast.LENGTH_SHORT).show();
            mharahClick(txtMharah);
            return;
        }
        bottomSheetDialogFragment.setItems(studentsData, (TextView) view, "الطالب", false);
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    void evalClick(View view){
        if(txtStudent.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الطالب اولاً", Toast.LENGTH_SHORT).show();
            studentClick(txtStudent);
            return;
        }
        // The student index from the tag selects that student's evaluation list. It must be below
        // evalData's size, or get throws IndexOutOfBoundsException.
        int student = Integer.parseInt(txtStudent.getTag().toString().trim()) ;
        bottomSheetDialogFragment.setItems(evalData.get(student), (TextView) view, "التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }


    /**
     * Each resume stores this instance in the static field and sets the toolbar title with the
     * flag set to true.
     */
    @Override
    public void onResume() {
        super.onResume();
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "إدخال نتائج", true);
    }

    /**
     * Resetting the static field on destroy keeps it from pointing at a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;

    }
}
