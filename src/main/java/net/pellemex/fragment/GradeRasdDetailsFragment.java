/*
 * Shows and edits one student's grades for a chosen course and period, driving a web view through
 * Javascript helpers to search for and save grades. Grade definitions come as parallel arrays of
 * titles, types and maxima, and are packed into at most three on-screen slots, where a "text"
 * grade may be paired with a following "select" presence choice. Choosing a period clears the form
 * and asks the web view to search. Choosing a student fills the slots from studentData and
 * rebuilds a running total, and each grade edit writes back into studentData and adjusts that
 * total. Saving validates the visible slots, copies presence values into the student's grade array
 * and passes everything to the web view.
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
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

public class GradeRasdDetailsFragment extends Fragment {
    /**
     * Set to this instance in onResume and cleared in onDestroy, so it is null once the fragment
     * has been destroyed.
     */
    public static GradeRasdDetailsFragment fragment;
    HomeActivity homeActivity;
    SoftKeyboard keyboard;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public CardView progress, msgContainer, shortContainer, toolContainer, finalContainer, totalContainer;
    public Button btnSave;
    public boolean isReligion = false;
    public TextView txtCourse, txtPeriod, msgTxt, lblTotal, lblTotalTitle;
    TextView txtStudent;
    public String selectedPeriod = "";
    public List<OptionData> studentData, presenceData, periodData;
    public String course = "", shortTitle = "", toolTitle = "", finalTitle = "", totalTitle = "";
    public double maxShort = 0, maxTool = 0, maxFinal = 0;
    public boolean isOneGrade = false;

    /**
     * Indexed by grade definition, not by slot; validation and the watchers look titles up through
     * the definition index stored in each grade field's tag.
     */
    public String[] gradeTitles;
    /**
     * Each entry is trimmed and compared with "text" and "select"; a "select" directly after a
     * "text" becomes that slot's presence choice instead of a slot of its own.
     */
    public String[] gradeTypes;
    public List<Double> gradeMax;
    public int[] gradePositions;

    /**
     * These slot lists, along with gradesTxts, gradesContainer and gradesChk, are parallel and
     * indexed by slot number 0 to 2.
     */
    List<TextView> gradesTitlesTxt, gradesPresenceTxt;
    public List<EditText> gradesTxts;
    public List<CardView> gradesContainer;
    List<AppCompatCheckBox> gradesChk;
    NestedScrollView scrollView;
    boolean isScrolling = false;
    String prevPeriod = "", prevPeriodTag = "";
    /**
     * Running sum of the current student's typed grades; empty values and the label of the fourth
     * presence option count as zero.
     */
    double total = 0.0;

    /**
     * Option values run "1" to "4" in list order, so a stored presence value v maps back to the
     * entry at position v - 1.
     */
    void loadPresenceData() {
        presenceData = new ArrayList<>();
        presenceData.add(new OptionData("حاضر", "1"));
        presenceData.add(new OptionData("غائب", "2"));
        presenceData.add(new OptionData("غاش", "3"));
        presenceData.add(new OptionData("صفر", "4"));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_rasd_grade_details, container, false);
        homeActivity = (HomeActivity) getContext();
        keyboard = new SoftKeyboard(getActivity());
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = (CardView) v.findViewById(R.id.progressContainer);
        ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        scrollView = (NestedScrollView) v.findViewById(R.id.scrollview);
        txtCourse = (TextView) v.findViewById(R.id.subjectTxt);
        txtPeriod = (TextView) v.findViewById(R.id.periodTxt);
        txtStudent = (TextView) v.findViewById(R.id.studentTxt);
        lblTotal = (TextView) v.findViewById(R.id.totalGradeLbl);
        lblTotalTitle = (TextView) v.findViewById(R.id.finalGradeLbl);
        btnSave = (Button) v.findViewById(R.id.saveBtn);
        msgContainer = (CardView) v.findViewById(R.id.msgContainer);
        msgTxt = (TextView) v.findViewById(R.id.msgTxt);
        shortContainer = (CardView) v.findViewById(R.id.shortContainer);
        toolContainer = (CardView) v.findViewById(R.id.toolContainer);
        finalContainer = (CardView) v.findViewById(R.id.finalContainer);
        totalContainer = (CardView) v.findViewById(R.id.totalContainer);
        // Every slot view starts with its slot number as tag; the grade fields and checkboxes get
        // their tags overwritten with definition indexes when a student is chosen.
        gradesContainer = new ArrayList<>();
        gradesContainer.add((CardView) v.findViewById(R.id.grade1Container));
        gradesContainer.get(0).setTag(0);
        gradesContainer.add((CardView) v.findViewById(R.id.grade2Container));
        gradesContainer.get(1).setTag(1);
        gradesContainer.add((CardView) v.findViewById(R.id.grade3Container));
        gradesContainer.get(2).setTag(2);
        gradesTitlesTxt = new ArrayList<>();
        gradesTitlesTxt.add((TextView) v.findViewById(R.id.grade1Title));
        gradesTitlesTxt.get(0).setTag(0);
        gradesTitlesTxt.add((TextView) v.findViewById(R.id.grade2Title));
        gradesTitlesTxt.get(1).setTag(1);
        gradesTitlesTxt.add((TextView) v.findViewById(R.id.grade3Title));
        gradesTitlesTxt.get(2).setTag(2);
        gradesTxts = new ArrayList<>();
        gradesTxts.add((EditText) v.findViewById(R.id.grade1Txt));
        gradesTxts.get(0).setTag(0);
        gradesTxts.add((EditText) v.findViewById(R.id.grade2Txt));
        gradesTxts.get(1).setTag(1);
        gradesTxts.add((EditText) v.findViewById(R.id.grade3Txt));
        gradesTxts.get(2).setTag(2);
        gradesPresenceTxt = new ArrayList<>();
        gradesPresenceTxt.add((TextView) v.findViewById(R.id.grade1PresenceTxt));
        gradesPresenceTxt.get(0).setTag(0);
        gradesPresenceTxt.add((TextView) v.findViewById(R.id.grade2PresenceTxt));
        gradesPresenceTxt.get(1).setTag(1);
        gradesPresenceTxt.add((TextView) v.findViewById(R.id.grade3PresenceTxt));
        gradesPresenceTxt.get(2).setTag(2);
        gradesChk = new ArrayList<>();
        gradesChk.add((AppCompatCheckBox) v.findViewById(R.id.grade1Chk));
        gradesChk.get(0).setTag(0);
        gradesChk.add((AppCompatCheckBox) v.findViewById(R.id.grade2Chk));
        gradesChk.get(1).setTag(1);
        gradesChk.add((AppCompatCheckBox) v.findViewById(R.id.grade3Chk));
        gradesChk.get(2).setTag(2);
        // Shows the display name of the period whose value equals selectedPeriod; periodData must
        // already be assigned, since it is read here directly. If nothing matches, the text stays
        // as laid out.
        for (int i = 0; i < periodData.size(); i++) {
            if (selectedPeriod != null && selectedPeriod.equals(periodData.get(i).value))
                txtPeriod.setText(periodData.get(i).name);
        }
        // The tag carries the period value that the search request sends, while the text shows the
        // name.
        txtPeriod.setTag(selectedPeriod);
        txtCourse.setText(course);
        loadPresenceData();
        // Listeners are attached only after the period text has been filled above, so that initial
        // fill does not start a search.
        setupListener();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed grades are already written into studentData by the field watchers, so
                // after validation only presence values still need copying.
                if (!handleInput()) return;
                    btnSave.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    keyboard.hideSoftKeyboard();
                    // Records on the activity which request is in flight before the web view call
                    // is made.
                    homeActivity.operation = OperationType.RsdGradeSave;
                    // The selected student's position in studentData, read from the student
                    // field's tag.
                    int index = Integer.parseInt(txtStudent.getTag().toString().trim());
                    // Marks which of the three slots are shown, so the save call can tell which
                    // slots hold data.
                    boolean[] visibleSlots = new boolean[gradesContainer.size()];

                    for (int i = 0; i < gradesContainer.size(); i++) {
                        visibleSlots[i] = gradesContainer.get(i).getVisibility() == View.VISIBLE;
                        if (gradesContainer.get(i).getVisibility() == View.VISIBLE && gradesPresenceTxt.get(i).getVisibility() == View.VISIBLE) {
                            // The checkbox tag holds the definition index of the presence entry
                            // paired with this slot, set when the student was chosen. The presence
                            // field's tag holds the chosen option value, for example "2".
                            int position = (int) gradesChk.get(i).getTag();
                            studentData.get(index).grades[position] = (String) gradesPresenceTxt.get(i).getTag();
                        }
                    }
                    Javascript.SaveStudentGrade(homeActivity.webview, index, studentData, visibleSlots, gradePositions, gradeTypes);
                    scrollToBottom();
            }
        });
        return v;
    }

    /**
     * Checks each visible slot in order and stops at the first one missing input. It first
     * requires a non-empty grade, then a presence choice when that row is shown.
     */
    boolean handleInput(){
        if (gradesContainer.get(0).getVisibility() == View.VISIBLE) {
            if (gradesTxts.get(0).getText().toString().trim().equals("")) {
                // The title comes from the definition index in the field's tag, not from the slot
                // number.
                Toast.makeText(homeActivity, "من فضلك ادخل " + gradeTitles[(int) gradesTxts.get(0).getTag()], Toast.LENGTH_SHORT).show();
                gradesTxts.get(0).requestFocus();
                keyboard.ShowKeyboard(gradesTxts.get(0));
                return false;
            }else if(gradesPresenceTxt.get(0).getVisibility() == View.VISIBLE && gradesPresenceTxt.get(0).getText().toString().trim().equals("")){
                Toast.makeText(homeActivity, "من فضلك اختر الحضور", Toast.LENGTH_SHORT).show();
                // Opens the presence chooser directly on the field that is missing its choice.
                presenceClick(gradesPresenceTxt.get(0));
                return false;
            }
        }
        if (gradesContainer.get(1).getVisibility() == View.VISIBLE) {
            if (gradesTxts.get(1).getText().toString().trim().equals("")) {
                Toast.makeText(homeActivity, "من فضلك ادخل " + gradeTitles[(int) gradesTxts.get(1).getTag()], Toast.LENGTH_SHORT).show();
                gradesTxts.get(1).requestFocus();
                keyboard.ShowKeyboard(gradesTxts.get(1));
                return false;
            }else if(gradesPresenceTxt.get(1).getVisibility() == View.VISIBLE && gradesPresenceTxt.get(1).getText().toString().trim().equals("")){
                Toast.makeText(homeActivity, "من فضلك اختر الحضور", Toast.LENGTH_SHORT).show();
                presenceClick(gradesPresenceTxt.get(1));
                return false;
            }
        }
        if (gradesContainer.get(2).getVisibility() == View.VISIBLE) {
            if (gradesTxts.get(2).getText().toString().trim().equals("")) {
                Toast.makeText(homeActivity, "من فضلك ادخل " + gradeTitles[(int) gradesTxts.get(2).getTag()], Toast.LENGTH_SHORT).show();
                gradesTxts.get(2).requestFocus();
                keyboard.ShowKeyboard(gradesTxts.get(2));
                return false;
            }else if(gradesPresenceTxt.get(2).getVisibility() == View.VISIBLE && gradesPresenceTxt.get(2).getText().toString().trim().equals("")){
                Toast.makeText(homeActivity, "من فضلك اختر الحضور", Toast.LENGTH_SHORT).show();
                presenceClick(gradesPresenceTxt.get(2));
                return false;
            }
        }
        return true;
    }

    /**
     * Animates the scroll view to a fixed vertical offset of 800 px and horizontal offset 0, over
     * 300 ms.
     */
    public void scrollToBottom() {
        // Ignored while an earlier scroll animation is still running.
        if (isScrolling) return;
        // Skips the animation when already close to the target. At scrollY 795 the gap is 5, below
        // 10, so nothing happens. At 700 the gap is 100 and the view scrolls. At 900 the gap is
        // -100, so it also returns.
        if (800 - scrollView.getScrollY() < 10) return;
        ObjectAnimator mScrollAnimatorX = ObjectAnimator.ofInt(scrollView, "scrollX", 0);
        ObjectAnimator mScrollAnimatorY = ObjectAnimator.ofInt(scrollView, "scrollY", 800);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.setDuration(300);
        mAnimatorSet.playTogether(mScrollAnimatorX, mScrollAnimatorY);
        mAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The flag is cleared on both end and cancel, so a cancelled animation does not
                // block later scrolls.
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
        mAnimatorSet.start();
    }

    void setupListener() {
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    periodClick(v);
            }
        });
        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Captures the current name before the change, so afterTextChanged can tell
                // whether the same period was picked again.
                prevPeriod = txtPeriod.getText().toString().trim();
                prevPeriodTag = txtPeriod.getTag().toString().trim();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Picking the same period name again ends here without reloading anything.
                if (txtPeriod.getText().toString().equals(prevPeriod)) {
                    prevPeriod = "";
                    return;
                }
                // An empty period text is not searched.
                if (txtPeriod.getText().toString().trim().equals("")) return;
                msgContainer.setVisibility(View.GONE);
                // The old student list and all grade sections are cleared and hidden while the new
                // period's data is fetched; the progress card stays up until a student is chosen.
                studentData.clear();
                txtStudent.setText("");
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                shortContainer.setVisibility(View.GONE);
                toolContainer.setVisibility(View.GONE);
                finalContainer.setVisibility(View.GONE);
                totalContainer.setVisibility(View.GONE);
                for (CardView slot : gradesContainer) slot.setVisibility(View.GONE);
                // Shares the chosen period value with GradeRasdFragment's static instance, which
                // must be set at this point.
                GradeRasdFragment.fragment.period = txtPeriod.getTag().toString().trim();
                homeActivity.operation = OperationType.RsdGradeSearch;
                Javascript.UpdatePeriodGrade(homeActivity.webview, txtPeriod.getTag().toString().trim(), true);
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
                // A cleared student name, as the period watcher sets, stops here and leaves the
                // slots hidden.
                if (txtStudent.getText().toString().trim().equals("")) return;
                int index = Integer.parseInt(txtStudent.getTag().toString().trim());
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                // The total is rebuilt from scratch for the newly chosen student.
                total = 0;
                // i walks the grade definitions and k the next free slot; a "text" followed by a
                // "select" fills one slot, and i skips past the select. For types {text, select,
                // text}, slot 0 takes definition 0 with presence 1, and slot 1 takes definition 2
                // with no presence row.
                for (int i = 0, k=0; i < gradeTitles.length; i++) {
                    if (gradeTypes[i].trim().equals("text") || gradeTypes[i].trim().equals("select")) {
                        gradesContainer.get(k).setVisibility(View.VISIBLE);
                        gradesTitlesTxt.get(k).setText(gradeTitles[i]);
                        if(gradeTypes[i].trim().equals("text")) {
                            gradesTxts.get(k).setVisibility(View.VISIBLE);
                            // The field tag becomes the definition index used by its watcher, by
                            // the maximum check and by validation.
                            gradesTxts.get(k).setTag(i);
                            // Only an index above 0 loads stored values; index 0 starts with an
                            // empty field and the first presence option.
                            if (index > 0) {
                                // Setting the text fires this field's watcher, which subtracts and
                                // re-adds the same stored value, so the total here changes only by
                                // the addition on the next line.
                                gradesTxts.get(k).setText(studentData.get(index).grades[i]);
                                total += (studentData.get(index).grades[i].trim().equals("") || studentData.get(index).grades[i].trim().equals("صفر") ? 0 : Double.parseDouble(studentData.get(index).grades[i].trim()));
                            }
                            else {
                                gradesTxts.get(k).setText("");
                            }
                        }
                        if(i+1 < gradeTypes.length && gradeTypes[i+1].trim().equals("select")){
                            gradesPresenceTxt.get(k).setVisibility(View.VISIBLE);
                            gradesChk.get(k).setTag(i+1);
                            if (index > 0) {
                                // A stored presence value v selects presenceData entry v - 1, so
                                // "2" shows the second option's name. The stored value must parse
                                // as a number from 1 to 4.
                                gradesPresenceTxt.get(k).setText(presenceData.get(Integer.parseInt(studentData.get(index).grades[i + 1])-1).name);
                                gradesPresenceTxt.get(k).setTag(studentData.get(index).grades[i+1]);
                            }
                            else {
                                gradesPresenceTxt.get(k).setText(presenceData.get(0).name);
                                gradesPresenceTxt.get(k).setTag(presenceData.get(0).value);
                            }
                            // Consumes the select definition so it does not get a slot of its own.
                            i++;
                        }else{
                            gradesPresenceTxt.get(k).setVisibility(View.GONE);
                        }
                        k++;
                    }
                }
                // The total card is shown even when no text grade contributed, in which case it
                // reads 0.0.
                totalContainer.setVisibility(View.VISIBLE);
                lblTotal.setText(total + "");
            }
        });

        // The three grade watchers are identical apart from the slot they serve, so a change to
        // one has to be repeated in the other two.
        gradesTxts.get(0).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field to reject an over-limit grade fires this watcher again. This
                // early return ends that second pass, and leaves a lone "-" or "." alone while a
                // number is being typed.
                if (gradesTxts.get(0).getText().toString().trim().matches("-?\\.?")) return;
                int i = (int) gradesTxts.get(0).getTag();
                // A maximum of 0 or less means no upper limit.
                if (gradesTxts.get(0).getVisibility() == View.VISIBLE && !gradesTxts.get(0).getText().toString().equals("") && !gradesTxts.get(0).getText().toString().equals("-") && Double.parseDouble(gradesTxts.get(0).getText().toString().trim()) > gradeMax.get(i) && gradeMax.get(i) > 0){
                    // When the grade is rejected, the field is cleared but the stored grade and
                    // the total keep their earlier values.
                    gradesTxts.get(0).setText("");
                    Toast.makeText(homeActivity, "الدرجه لابد ان تكون اقل من " + String.valueOf(gradeMax.get(i)), Toast.LENGTH_SHORT).show();
                }
                else {
                    int index = Integer.parseInt(txtStudent.getTag().toString().trim());
                    // Swaps the old stored value out of the total and the new one in. With a total
                    // of 20, stored "7" and new text "9", the total goes from 20 to 13 to 22.
                    total -= (studentData.get(index).grades[i].trim().equals("") || studentData.get(index).grades[i].trim().equals("صفر") ? 0 : Double.parseDouble(studentData.get(index).grades[i].trim()));
                    studentData.get(index).grades[i] = gradesTxts.get(0).getText().toString();
                    total += (studentData.get(index).grades[i].trim().equals("") || studentData.get(index).grades[i].trim().equals("صفر") ? 0 : Double.parseDouble(studentData.get(index).grades[i].trim()));
                    lblTotal.setText(total + "");
                    loadGrade();
                    msgContainer.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                }
                // Keeps the caret at the end of the text after programmatic changes such as
                // clearing.
                gradesTxts.get(0).setSelection(gradesTxts.get(0).getText().length());
            }
        });
        gradesTxts.get(1).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same early return as for slot 0; the regex matches "", "-", "." and "-.", none
                // of which parse as a number.
                if (gradesTxts.get(1).getText().toString().trim().matches("-?\\.?")) return;
                int i = (int) gradesTxts.get(1).getTag();
                if (gradesTxts.get(1).getVisibility() == View.VISIBLE && !gradesTxts.get(1).getText().toString().equals("") && !gradesTxts.get(1).getText().toString().equals("-") && Double.parseDouble(gradesTxts.get(1).getText().toString().trim()) > gradeMax.get(i) && gradeMax.get(i) > 0){
                    gradesTxts.get(1).setText("");
                    Toast.makeText(homeActivity, "الدرجه لابد ان تكون اقل من " + String.valueOf(gradeMax.get(i)), Toast.LENGTH_SHORT).show();
                }
                else {
                    int index = Integer.parseInt(txtStudent.getTag().toString().trim());
                    // Same subtract-store-add sequence as slot 0, applied to the definition index
                    // held in this field's tag.
                    total -= (studentData.get(index).grades[i].trim().equals("") || studentData.get(index).grades[i].trim().equals("صفر") ? 0 : Double.parseDouble(studentData.get(index).grades[i].trim()));
                    studentData.get(index).grades[i] = gradesTxts.get(1).getText().toString();
                    total += (studentData.get(index).grades[i].trim().equals("") || studentData.get(index).grades[i].trim().equals("صفر") ? 0 : Double.parseDouble(studentData.get(index).grades[i].trim()));
                    lblTotal.setText(total + "");
                    loadGrade();
                    msgContainer.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                }
                gradesTxts.get(1).setSelection(gradesTxts.get(1).getText().length());
            }
        });
        gradesTxts.get(2).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (gradesTxts.get(2).getText().toString().trim().matches("-?\\.?")) return;
                int i = (int) gradesTxts.get(2).getTag();
                if (gradesTxts.get(2).getVisibility() == View.VISIBLE && !gradesTxts.get(2).getText().toString().equals("") && !gradesTxts.get(2).getText().toString().equals("-") && Double.parseDouble(gradesTxts.get(2).getText().toString().trim()) > gradeMax.get(i) && gradeMax.get(i) > 0){
                    gradesTxts.get(2).setText("");
                    Toast.makeText(homeActivity, "الدرجه لابد ان تكون اقل من " + String.valueOf(gradeMax.get(i)), Toast.LENGTH_SHORT).show();
                }
                else {
                    int index = Integer.parseInt(txtStudent.getTag().toString().trim());
                    // Same subtract-store-add sequence as slot 0, applied to the definition index
                    // held in this field's tag.
                    total -= (studentData.get(index).grades[i].trim().equals("") || studentData.get(index).grades[i].trim().equals("صفر") ? 0 : Double.parseDouble(studentData.get(index).grades[i].trim()));
                    studentData.get(index).grades[i] = gradesTxts.get(2).getText().toString();
                    total += (studentData.get(index).grades[i].trim().equals("") || studentData.get(index).grades[i].trim().equals("صفر") ? 0 : Double.parseDouble(studentData.get(index).grades[i].trim()));
                    lblTotal.setText(total + "");
                    loadGrade();
                    msgContainer.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                }
                gradesTxts.get(2).setSelection(gradesTxts.get(2).getText().length());
            }
        });
        // Each presence field opens the chooser bound to itself, so the chosen option lands on
        // that field.
        gradesPresenceTxt.get(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenceClick(gradesPresenceTxt.get(0));
            }
        });
        gradesPresenceTxt.get(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenceClick(gradesPresenceTxt.get(1));
            }
        });
        gradesPresenceTxt.get(2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenceClick(gradesPresenceTxt.get(2));
            }
        });
    }

    void loadGrade() {
    }

    /**
     * Opening the presence chooser counts as an edit: any message is hidden and the save button is
     * shown again.
     */
    void presenceClick(View v) {
        msgContainer.setVisibility(View.GONE);
        btnSave.setVisibility(View.VISIBLE);
        // The bottom sheet gets the option list, the target TextView and a heading.
        bottomSheetDialogFragment.setItems(presenceData, (TextView) v, "الحضور");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * Lists studentData; the student watcher later reads the chosen position from this field's
     * tag.
     */
    void studentClick(View v) {
        bottomSheetDialogFragment.setItems(studentData, (TextView) v, "الطالب");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void periodClick(View v) {
        // Lists periodData; the period watcher then reads the chosen value from this field's tag.
        bottomSheetDialogFragment.setItems(periodData, (TextView) v, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this instance through the static field on each resume and sets the toolbar
        // title with the flag passed as true.
        fragment = GradeRasdDetailsFragment.this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الإختبارات", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive the fragment.
        fragment = null;
    }
}
