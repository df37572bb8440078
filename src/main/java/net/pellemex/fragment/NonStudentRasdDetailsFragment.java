package net.pellemex.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.MharatStudentAdapter;
import net.pellemex.data.OperationType;
import net.pellemex.data.SkillStudent;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

/**
 * The students of one course who have not mastered a skill, each with its current evaluation.
 * MharatAdapter sets Level, course and noStudent before opening it and asks the page for the rows
 * (AddSkillStudent, AddSkillStudentEval, NotifySkillStudent). A changed evaluation goes to the page
 * through the adapter and shows the save button.
 */
public class NonStudentRasdDetailsFragment extends Fragment {

    HomeActivity homeActivity;
    /**
     * Holds this instance only from onResume until onDestroy, and is null outside that window.
     */
    public static NonStudentRasdDetailsFragment fragment = null;
    public String Level, course, noStudent;
    public TextView txtNoStudent, txtProgress;
    public List<SkillStudent> items;
    public MharatStudentAdapter adapter;
    public RecyclerView recyclerView;
    public CardView progressContainer;
    public Button btnSave;

    TextView txtLevel, txtCourse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rasd_non_student_details, container, false);
        homeActivity = (HomeActivity) getContext();
        txtLevel = (TextView) rootView.findViewById(R.id.classTxt);
        txtCourse = (TextView) rootView.findViewById(R.id.subjectTxt);
        txtNoStudent = (TextView) rootView.findViewById(R.id.noStudentTxt);
        txtLevel.setText(Level);
        txtCourse.setText(course);
        txtNoStudent.setText(noStudent);
        // The progress card shows until NotifySkillStudent has the rows listed.
        progressContainer = (CardView) rootView.findViewById(R.id.progressContainer);
        txtProgress = (TextView) rootView.findViewById(R.id.progressTxt);
        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        btnSave = (Button) rootView.findViewById(R.id.saveBtn);

        items = new ArrayList<>();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MharatStudentAdapter(getContext(), items, this);
        recyclerView.setAdapter(adapter);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hide the list and save button and show the progress card without its text;
                // HomeActivity's RsdSkillStudentSave case brings them back with the page's result.
                btnSave.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                txtProgress.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);

                homeActivity.operation = OperationType.RsdSkillStudentSave;
                Javascript.SaveRsdSkillStudentEval(homeActivity.webview);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume so the static field points to the visible instance.
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "مهارات لم تتقن", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }
}
