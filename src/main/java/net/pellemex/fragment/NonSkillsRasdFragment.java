/*
 * Drives the page of sections whose courses are not yet recorded, loaded in HomeActivity's
 * webview. Choosing a level clears the period and results and asks the page for that level's
 * periods. Choosing a period shows the progress card, sets RsdSectionSave and sends the period;
 * after the reload HomeActivity shows the search button. Search clears the rows and asks the page
 * for them. HomeActivity fills levelsData, periodData and items through the static fragment field,
 * and the adapter reads items.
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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.NonSkillsAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdSection;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

/**
 * Sections whose courses are not yet recorded: level, then period, then search. The page's rows
 * are listed with NonSkillsAdapter, whose edit button opens the section's courses.
 */
public class NonSkillsRasdFragment extends Fragment {

    /**
     * Cast from the context, so the fragment must be hosted by HomeActivity.
     */
    HomeActivity homeActivity;
    /**
     * Holds this instance from onResume until onDestroy, and is null outside that window.
     */
    public static NonSkillsRasdFragment fragment = null;
    /**
     * Filled from outside; periodData is cleared whenever the level changes.
     */
    public List<OptionData> levelsData, periodData;
    /**
     * The same list instance is handed to the adapter, so every clear here is followed by
     * notifyDataSetChanged.
     */
    public List<RsdSection> items;
    public NonSkillsAdapter adapter;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * msgContainer shows a message in place of rows and is hidden whenever a new search or choice
     * starts.
     */
    public CardView progress, msgContainer;
    /**
     * Acts as the search button; it stays hidden until a period has been sent and the page has
     * reloaded.
     */
    public Button btnSave;
    public TextView txtMsg;

    TextView txtLevel, txtPeriod;
    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rasd_non_skills, container, false);
        homeActivity = (HomeActivity) getContext();
        // HomeActivity opens the sections page and asks for the levels once the page has loaded.
        homeActivity.operation = OperationType.RsdSectionLoad;
        // The operation is set first so HomeActivity handles the load this call triggers as the
        // sections page.
        Javascript.OpenRsdStudent(homeActivity.webview);
        msgContainer = (CardView) rootView.findViewById(R.id.msgContainer);
        txtMsg = (TextView) rootView.findViewById(R.id.msgTxt);
        bottomSheetDialogFragment = new CustomizedBottomSheet();
        progress = (CardView) rootView.findViewById(R.id.progressContainer);
        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        txtLevel = (TextView) rootView.findViewById(R.id.classTxt);
        txtPeriod = (TextView) rootView.findViewById(R.id.periodTxt);
        btnSave = (Button) rootView.findViewById(R.id.saveBtn);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        levelsData = new ArrayList<>();
        periodData = new ArrayList<>();
        items = new ArrayList<>();
        // The adapter gets no fragment reference, unlike the details screen's adapter.
        adapter = new NonSkillsAdapter(getContext(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        setupListener();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rows come back after the page reloads, through NotMonitoredSections, or a
                // message through showMsgNonSkill.
                items.clear();
                // Called right after the clear, so the list view never shows rows that are no
                // longer in items.
                adapter.notifyDataSetChanged();
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                // No operation is set here, so HomeActivity keeps RsdSectionSave from the period
                // choice.
                Javascript.SearchSection(homeActivity.webview);
            }
        });

        return rootView;
    }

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
                // Clearing txtPeriod below fires the period watcher, which returns on the empty
                // text, so a level choice sends only UpdateLevelSection.
                if(txtLevel.getText().toString().trim().equals(""))
                    return;
                msgContainer.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                items.clear();
                adapter.notifyDataSetChanged();
                periodData.clear();
                txtPeriod.setText("");

                // The periods come back through GetPeriods.
                Javascript.UpdateLevelSection(homeActivity.webview, txtLevel.getTag().toString().trim());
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
                btnSave.setVisibility(View.GONE);
                items.clear();
                adapter.notifyDataSetChanged();
                // Shown only for a period choice, since that is the step that reloads the page.
                progress.setVisibility(View.VISIBLE);

                // The page reloads; HomeActivity then shows the search button.
                homeActivity.operation = OperationType.RsdSectionSave;
                Javascript.UpdateSearchSection(homeActivity.webview, txtPeriod.getTag().toString().trim());
            }
        });
    }

    void levelsClick(View view){
        bottomSheetDialogFragment.setItems(levelsData, (TextView) view, "الصف");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }
    void periodClick(View view){
        // Opens the level picker instead when no level has been chosen.
        if(txtLevel.getText().toString().equals("")){
            Toast.makeText(getContext(), "من فضلك اختر الصف اولاً", Toast.LENGTH_SHORT).show();
            levelsClick(txtLevel);
            return;
        }
        bottomSheetDialogFragment.setItems(periodData, (TextView) view, "الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(), bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so HomeActivity's callbacks reach the instance on screen.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "فصول غير مرصده", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on destroy so late callbacks find no fragment.
        fragment = null;
    }
}
