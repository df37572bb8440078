/*
 * Runs a chain of dependent selectors in a fragment hosted by HomeActivity and passes each choice
 * to the activity's webview through Javascript calls. Each selector TextView opens the shared
 * bottom sheet with its own list. When a selector's text becomes non-empty, its watcher clears
 * every list and selector below it and asks the webview for data on the chosen tag. Apart from
 * rsdData, nothing in this class adds items to the lists; they are public fields, and the static
 * fragment field exposes the instance last resumed. homeActivity.operation is RsdWhdaLoad from
 * view creation and becomes RsdWhdaSave when save starts, each time before the webview call.
 * Saving sends the first selected skill with the chosen rating and shows a progress card and a
 * skill counter.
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

public class WhdaRasdFragment extends Fragment {

    /**
     * Option lists behind the selectors, in chain order: levelsData for txtLevel, departmentData
     * for txtDepartment, classData for txtSection, whdaTypeData, whdaData, then skillsData.
     * rsdData backs txtEval. Each watcher clears only the lists after its own place in this order.
     */
    public List<OptionData> levelsData;
    public List<OptionData> classData;
    public List<OptionData> departmentData;
    public List<OptionData> whdaTypeData;
    public List<OptionData> whdaData;
    public List<OptionData> rsdData;
    public List<OptionData> skillsData;
    public TextView txtMsgTitle;
    public TextView txtMsg;
    public CardView msgContainer;
    /**
     * Trimmed tag of the rating selector, captured when save starts.
     */
    public String evalValue;
    /**
     * Index into selectedPositions of the skill shown in mharahContainer; save sets it to 0.
     */
    public int mharahPosition;
    public CardView progress;
    /**
     * Number of selected skills at save time; the counter title shows position 1 out of this
     * number.
     */
    public int noOfSkills = 0;
    public CardView mharahContainer;
    public TextView mharahTitleTxt;
    public TextView mharahTxt;
    public Button btnSave;
    /**
     * One bottom sheet instance serves every selector; each click method replaces its items,
     * target view and title before showing it.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    HomeActivity homeActivity;
    /**
     * Indices into skillsData, read by save in list order, so element 0 picks the first skill
     * sent.
     */
    public List<Integer> selectedPositions;
    TextView txtLevel, txtDepartment, txtSection, txtWhdaType, txtWhda, txtSkill, txtEval;
    /**
     * Assigned in onResume and nulled in onDestroy, so it points at this instance only between
     * those calls and is null before the first resume.
     */
    public static WhdaRasdFragment fragment;
    NestedScrollView scrollView;

    /**
     * Appends the four fixed rating options with values 0 to 3. It relies on rsdData being freshly
     * created; calling it twice on the same list would show every option twice.
     */
    void setupRsdData() {
        rsdData.add(new OptionData("أتقن", "0"));
        rsdData.add(new OptionData("لم يتقن", "1"));
        rsdData.add(new OptionData("إلى حد ما", "2"));
        rsdData.add(new OptionData("غير محد", "3"));
    }

    /**
     * True while the scroll animation runs, so scrollToBottom ignores further calls until the
     * animation ends or is cancelled.
     */
    boolean isScrolling = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        final View fragmentView = inflater.inflate(R.layout.fragment_rasd_whda, container, false);
        // The cast ties this fragment to HomeActivity as host; any other context makes it throw
        // ClassCastException.
        homeActivity = (HomeActivity) getContext();
        homeActivity.operation = OperationType.RsdWhdaLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);
        // Starts empty on every view creation; save reads its size and first element.
        selectedPositions = new ArrayList<>();

        msgContainer = (CardView) fragmentView.findViewById(R.id.msgContainer);
        txtMsg = (TextView) fragmentView.findViewById(R.id.msgTxt);
        txtMsgTitle = (TextView) fragmentView.findViewById(R.id.msgTitleTxt);

        txtLevel = (TextView) fragmentView.findViewById(R.id.classTxt);
        txtDepartment = (TextView) fragmentView.findViewById(R.id.departTxt);
        txtSection = (TextView) fragmentView.findViewById(R.id.classRoomTxt);
        txtWhdaType = (TextView) fragmentView.findViewById(R.id.subjectTxt);
        txtWhda = (TextView) fragmentView.findViewById(R.id.periodTxt);
        txtSkill = (TextView) fragmentView.findViewById(R.id.skillTxt);
        txtEval = (TextView) fragmentView.findViewById(R.id.evalTxt);
        scrollView = (NestedScrollView) fragmentView.findViewById(R.id.scrollview);
        mharahContainer = (CardView) fragmentView.findViewById(R.id.mharahContainer);
        mharahTitleTxt = (TextView) fragmentView.findViewById(R.id.mharahTitleTxt);
        mharahTxt = (TextView) fragmentView.findViewById(R.id.mharahTxt);
        btnSave = (Button) fragmentView.findViewById(R.id.saveBtn);
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = (CardView) fragmentView.findViewById(R.id.progressContainer);

        ProgressBar progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar1);
        // SRC_ATOP tints the spinner's indeterminate drawable with colorPrimary while keeping its
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        // All lists are recreated with each new view, so a recreated view starts with no options
        // in any selector.
        levelsData = new ArrayList<>();
        classData = new ArrayList<>();
        departmentData = new ArrayList<>();
        whdaTypeData = new ArrayList<>();
        whdaData = new ArrayList<>();
        rsdData = new ArrayList<>();
        skillsData = new ArrayList<>();


        // Both calls need what was set up above: setupRsdData fills the new rsdData, and
        // setupListener attaches to the views just found.
        setupRsdData();
        setupListener();

        // Worked example: if selectedPositions is [2, 5], noOfSkills becomes 2, the title reads
        // 1/2, and skillsData.get(2) is both shown and sent. Precondition: at least one position
        // must be selected, otherwise get(0) throws IndexOutOfBoundsException.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding the button while progress shows stops a second tap from starting another
                // save.
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // The operation switches before SaveEvalWhda is called, so it no longer reads
                // RsdWhdaLoad when the save request goes out.
                homeActivity.operation = OperationType.RsdWhdaSave;
                noOfSkills = selectedPositions.size();

                mharahTitleTxt.setText("المهارة (1/" + noOfSkills + ")");
                mharahPosition = 0;
                mharahTxt.setText(skillsData.get(selectedPositions.get(mharahPosition)).name);
                mharahContainer.setVisibility(View.VISIBLE);
                // Reads the tag, not the displayed text, so txtEval must carry a tag at this point
                // or toString fails on null.
                evalValue = txtEval.getTag().toString().trim();

                // Brings the counter card and progress into view; the scroll runs alongside the
                // webview call below and does not wait for it.
                scrollToBottom();
                // Sends the value field of the first selected skill, together with the rating tag
                // read again here, trimmed the same way as evalValue.
                Javascript.SaveEvalWhda(homeActivity.webview, skillsData.get(selectedPositions.get(mharahPosition)).value, txtEval.getTag().toString().trim());
            }
        });
        return fragmentView;
    }

    /**
     * Animates to a fixed vertical offset of 800 pixels rather than to the real bottom of the
     * content.
     */
    public void scrollToBottom() {
        if (isScrolling)
            return;
        // Example: from scrollY 300 the amount is 500, so the animation runs. From 795 it is 5,
        // and from 900 it is -100, so both return early. Already at or past the target therefore
        // means no animation.
        final int scrollAmount = 800 - scrollView.getScrollY();
        if (scrollAmount < 10)
            return;
        // scrollX is driven to 0 alongside scrollY, so any horizontal offset is reset in the same
        // 300 ms.
        ObjectAnimator animatorX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator animatorY = ObjectAnimator.ofInt(scrollView, "scrollY", 800);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(animatorX, animatorY);
        // The flag is cleared on cancel as well as on end; otherwise a cancelled animation would
        // block every later call.
        set.addListener(new Animator.AnimatorListener() {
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
        set.start();
    }

    /**
     * Gives each selector two listeners: a click that opens its list, and a watcher that reacts
     * once a choice has filled its text.
     */
    void setupListener() {
        txtLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                levelsClick(view);
            }
        });

        txtLevel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Returns on empty text because clearing a selector from above sets it to "".
                // Without this check each cleared selector would start its own reset and webview
                // call.
                if (txtLevel.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                // Clears every level below the chosen one, from department down to skills and the
                // rating, so no option from an earlier choice can remain.
                departmentData.clear();
                txtDepartment.setText("");

                classData.clear();
                txtSection.setText("");

                whdaTypeData.clear();
                txtWhdaType.setText("");

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();
                txtSkill.setText("");
                txtEval.setText("");

                // Sends the chosen level's tag, trimmed, so the webview can supply the department
                // options for it.
                Javascript.UpdateLevelWhda(homeActivity.webview, txtLevel.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtDepartment.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                classData.clear();
                txtSection.setText("");

                whdaTypeData.clear();
                txtWhdaType.setText("");

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();
                txtSkill.setText("");
                txtEval.setText("");

                // Same reset as the level watcher, starting one step lower and keeping
                // departmentData.
                Javascript.UpdateDepartmentWhda(homeActivity.webview, txtDepartment.getTag().toString().trim());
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
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtSection.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                whdaTypeData.clear();
                txtWhdaType.setText("");

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();
                txtSkill.setText("");
                txtEval.setText("");

                // Clears only the whda type, whda, skill and rating levels before sending the
                // section tag.
                Javascript.UpdateSectionWhda(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });
        txtWhdaType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whdaTypeClick(view);
            }
        });
        txtWhdaType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtWhdaType.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                whdaData.clear();
                txtWhda.setText("");

                skillsData.clear();
                txtSkill.setText("");
                txtEval.setText("");

                // Leaves the level, department and section choices intact and resets only the whda
                // and everything after it.
                Javascript.UpdateWhdaType(homeActivity.webview, txtWhdaType.getTag().toString().trim());
            }
        });
        txtWhda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                whdaClick(view);
            }
        });
        txtWhda.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (txtWhda.getText().toString().trim().equals(""))
                    return;

                msgContainer.setVisibility(View.GONE);
                // A unit change clears the skills, the chosen skills and the rating before asking
                // the webview for that unit.
                skillsData.clear();
                txtSkill.setText("");
                txtEval.setText("");
                btnSave.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                Javascript.UpdateWhda(homeActivity.webview, txtWhda.getTag().toString().trim());
            }
        });
        txtSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skillClick(view);
            }
        });
        txtSkill.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This watcher tests the rating text, not the skill text, and makes no webview
                // call. An empty rating hides save and the counter card; otherwise only the
                // message card is hidden.
                if (txtEval.getText().toString().trim().equals("")) {

                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);
                } else
                    msgContainer.setVisibility(View.GONE);
            }
        });
        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evalClick(view);
            }
        });
        txtEval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i1, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The rating is the last step: a non-empty rating shows the save button, and
                // clearing it hides both save and the counter.
                if (txtEval.getText().toString().trim().equals("")) {
                    btnSave.setVisibility(View.GONE);
                    mharahContainer.setVisibility(View.GONE);
                } else {
                    msgContainer.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    //--------------------dialogs--------------------
    void levelsClick(View view) {
        // First in the chain, so unlike the other click methods it opens the sheet without
        // checking any earlier selector.
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View view) {
        // The check uses the untrimmed text, unlike the watchers. Each missing step redirects to
        // the previous click method, which checks its own predecessor. Tapping the rating with
        // nothing chosen walks back through skill, whda, whda type, section and department to the
        // level sheet, queuing six toasts.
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

    void whdaTypeClick(View view) {
        if (txtSection.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(whdaTypeData, (TextView) view, "نوع الوحدة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void whdaClick(View view) {
        if (txtWhdaType.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر نوع الوحدة اولاً", Toast.LENGTH_SHORT).show();
            whdaTypeClick(txtWhdaType);
            return;
        }
        bottomSheetDialogFragment.setItems(whdaData, (TextView) view, "الوحدة الدراسية");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void skillClick(View view) {
        if (txtWhda.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفترة اولاً", Toast.LENGTH_SHORT).show();
            whdaClick(txtWhda);
            return;
        }
        // The only selector given the extra true argument to setItems; save reads the chosen
        // skills from selectedPositions.
        bottomSheetDialogFragment.setItems(skillsData, (TextView) view, "المهارة", true);
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void evalClick(View view) {
        if (txtSkill.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر المهارة اولاً", Toast.LENGTH_SHORT).show();
            skillClick(txtSkill);
            return;
        }
        bottomSheetDialogFragment.setItems(rsdData, (TextView) view, "التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this instance through the static field each time the fragment returns to the
        // foreground.
        fragment = this;

        //set toolbar title
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "إدخال نتائج", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static reference stops it from outliving the destroyed fragment.
        fragment = null;
    }
}
