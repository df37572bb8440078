/*
 * Drives a web page through script calls to pick a level, department, section, semester and
 * period, then lists the courses the page reports for that choice. Five text fields form a chain:
 * a click opens the shared bottom sheet with that field's option list. A choice changes the text,
 * and the field's watcher clears the results and every field below it, then sends the chosen tag
 * to the page. The page's answers come back through HomeActivity, which reads the operation field
 * set here to tell a load from a save. Those answers fill the public lists and hide the progress
 * card. The static fields let that code find the live instance and its card.
 */
package net.pellemex.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.MharatAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdMhara;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

/**
 * Skills not mastered: level, department, section, semester and period are picked in turn; the
 * period's search lists the courses with students who have not mastered their skills. A course's
 * edit button opens its students (NonStudentRasdDetailsFragment).
 */
public class NonStudentRasdFragment extends Fragment {

    /**
     * The hosting activity, cast from the context, so this fragment must be shown by HomeActivity.
     * Every script runs on its webview, and its operation field is written here before a script
     * that changes the page.
     */
    HomeActivity homeActivity;
    /**
     * Holds this instance only from onResume until onDestroy, and is null outside that window.
     */
    public static NonStudentRasdFragment fragment = null;
    /**
     * Static because HomeActivity and WebAppInterface reach it without an instance. It points at
     * the progress card of the last created view and is cleared in onDestroy.
     */
    public static CardView progress;
    /**
     * One sheet serves all five pickers. Each click refills it with that picker's list, the field
     * that receives the choice, and the sheet title before showing it.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * This class only hides the message card, in clearResult, and never sets its text.
     */
    public CardView msgContainer;
    public TextView txtMsg;

    /**
     * Nothing here adds to these lists. They start empty in onCreateView and are cleared whenever
     * a field above them changes. A lower picker therefore has no options until the page answers
     * the newer choice.
     */
    public List<OptionData> levelsData;
    public List<OptionData> departmentData;
    public List<OptionData> classData;
    public List<OptionData> semesterData;
    public List<OptionData> periodData;
    public List<RsdMhara> items;
    public MharatAdapter adapter;

    /**
     * Each field shows the chosen option's text and holds, as its tag, the value sent to the page.
     * A watcher that sees non-empty text calls getTag().toString(), so a tag must be set with
     * every choice.
     */
    TextView txtLevel, txtDepartment, txtSection, txtSemester, txtPeriod;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rasd_non_student, container, false);
        homeActivity = (HomeActivity) getContext();
        // The load operation is recorded before the script that opens the results screen runs;
        // HomeActivity then opens this screen's search and asks for the levels.
        homeActivity.operation = OperationType.RsdMharatLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);
        msgContainer = (CardView) rootView.findViewById(R.id.msgContainer);
        txtMsg = (TextView) rootView.findViewById(R.id.msgTxt);
        // A new sheet is made with each view, so a recreated view does not reuse the earlier one.
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        // Writes the static field, replacing the card of any earlier view of this screen.
        progress = (CardView) rootView.findViewById(R.id.progressContainer);
        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        // Tints the spinner with the primary color; SRC_ATOP keeps the drawable's own shape and
        // alpha.
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        txtLevel = (TextView) rootView.findViewById(R.id.classTxt);
        txtDepartment = (TextView) rootView.findViewById(R.id.departTxt);
        txtSection = (TextView) rootView.findViewById(R.id.classRoomTxt);
        txtSemester = (TextView) rootView.findViewById(R.id.semesterTxt);
        txtPeriod = (TextView) rootView.findViewById(R.id.periodTxt);
        // The lists are recreated with the view, so a recreated screen starts with no options and
        // no courses.
        levelsData = new ArrayList<>();
        departmentData = new ArrayList<>();
        classData = new ArrayList<>();
        semesterData = new ArrayList<>();
        periodData = new ArrayList<>();
        items = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built on items, and clearResult empties that same list before notifying
        // it.
        adapter = new MharatAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        // Must run after the lists and the adapter exist, because the watchers clear them.
        setupListener();

        return rootView;
    }

    // Hides the last message and empties the course list; called when any picker changes.
    void clearResult() {
        msgContainer.setVisibility(View.GONE);
        items.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * The chain runs level, department, section, semester, period. For example, choosing a new
     * section clears the semester and period texts and lists. It then sends only the section tag,
     * because the semester and period watchers see empty text and return.
     */
    void setupListener() {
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
                // Clearing the fields below fires their watchers, which return at once on the
                // empty text, so one change here makes one script call.
                if (txtLevel.getText().toString().trim().equals(""))
                    return;
                // Results go first, so courses of an earlier period never stay on screen beside a
                // new level.
                clearResult();
                // Each list is cleared with its field, so a lower picker cannot offer options that
                // belonged to the previous parent.
                departmentData.clear();
                txtDepartment.setText("");
                classData.clear();
                txtSection.setText("");
                semesterData.clear();
                txtSemester.setText("");
                periodData.clear();
                txtPeriod.setText("");

                // The trimmed tag, not the displayed text, is what the page receives.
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
                // The same empty-text rule as the level watcher applies: this fires with empty
                // text when the level watcher clears this field.
                if (txtDepartment.getText().toString().trim().equals(""))
                    return;
                clearResult();
                classData.clear();
                txtSection.setText("");
                semesterData.clear();
                txtSemester.setText("");
                periodData.clear();
                txtPeriod.setText("");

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
                if (txtSection.getText().toString().trim().equals(""))
                    return;
                // Only the semester and period depend on the section here, so only those are
                // cleared.
                clearResult();
                semesterData.clear();
                txtSemester.setText("");
                periodData.clear();
                txtPeriod.setText("");

                // The page answers with the semesters (GetSemester).
                Javascript.UpdateSectionMharat(homeActivity.webview, txtSection.getTag().toString().trim());
            }
        });
        txtSemester.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show semester picker
                semesterClick(view);
            }
        });
        txtSemester.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (txtSemester.getText().toString().trim().equals(""))
                    return;
                // Only the period lies below the semester.
                clearResult();
                periodData.clear();
                txtPeriod.setText("");

                // The page answers with the periods (GetPeriods).
                Javascript.UpdateSemester(homeActivity.webview, txtSemester.getTag().toString().trim());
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
                if (txtPeriod.getText().toString().trim().equals(""))
                    return;
                // Old results are removed before the progress card appears, so the card never
                // shows over a previous course list.
                clearResult();
                progress.setVisibility(View.VISIBLE);

                // The period's search reloads the page; HomeActivity then reads the courses
                // (SaveMharatMessage) and hides the progress card.
                homeActivity.operation = OperationType.RsdMharatSave;
                // Called after the operation switch above, in the same order the load step uses in
                // onCreateView.
                Javascript.UpdatePeriodMharat(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });
    }

    /**
     * The level has no parent, so this picker always opens, even while levelsData is still empty.
     */
    void levelsClick(View view) {
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    void departmentClick(View view) {
        // Each picker needs its parent chosen first; otherwise the parent's picker opens.
        if (txtLevel.getText().toString().equals("")) {
            // The toast explains the redirect, and the level sheet opens in place of the
            // department sheet.
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        // Reached only when a level text exists. departmentData may still be empty if the page has
        // not answered yet.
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

    /**
     * The section must be chosen first. With an empty section this falls through to sectionClick,
     * which may itself fall back further.
     */
    void semesterClick(View view) {
        if (txtSection.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل اولاً", Toast.LENGTH_SHORT).show();
            sectionClick(txtSection);
            return;
        }
        bottomSheetDialogFragment.setItems(semesterData, (TextView) view, "الفصل الدراسي");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    /**
     * With nothing chosen, a period click runs periodClick, semesterClick, sectionClick,
     * departmentClick and levelsClick. That shows four toasts, one per failed check, and then
     * opens only the level sheet.
     */
    void periodClick(View view) {
        if (txtSemester.getText().toString().equals("")) {
            Toast.makeText(getContext(), "من فضلك اختر الفصل الدراسي اولاً", Toast.LENGTH_SHORT).show();
            semesterClick(txtSemester);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the static field points to the visible instance.
        fragment = this;
        // The toolbar title is set on every resume, so returning from the details screen restores
        // this screen's title.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "مهارات لم تتقن", true);
    }

    @Override
    public void onDestroy() {
        // After this, both statics are null, so code reaching the fragment or the card through
        // them must check for null. The progress field was set in onCreateView, but the fragment
        // field was set only from onResume.
        super.onDestroy();
        fragment = null;
        progress = null;
    }
}
