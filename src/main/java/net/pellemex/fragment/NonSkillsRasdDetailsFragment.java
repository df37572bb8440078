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
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.NonSkillsDetailsAdapter;
import net.pellemex.data.Course;
import net.pellemex.raced.R;
import net.pellemex.utilities.ToolbarHelper;

/**
 * One section's courses, opened by NonSkillsAdapter's edit button, which sets department, section
 * and noCourses first. Choosing a course's evaluation in NonSkillsDetailsAdapter starts the walk
 * over its skills; HomeActivity moves currentSkill up to noSkills and shows each skill in the skill
 * card.
 */
public class NonSkillsRasdDetailsFragment extends Fragment {
    /**
     * Holds this instance from onResume until onDestroy, and is null outside that window.
     */
    public static NonSkillsRasdDetailsFragment fragment = null;
    public String department, section, noCourses, CourseName, eval;
    public TextView txtNoCourses, txtProgress, mharahTitleTxt, mharahTxt;
    public List<Course> items;
    public NonSkillsDetailsAdapter adapter;
    public RecyclerView recyclerView;
    public CardView progressContainer, mharahContainer;
    public int noSkills, currentSkill;

    TextView txtDepartment, txtSection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_rasd_non_skills_details, container, false);
        txtDepartment = (TextView) rootView.findViewById(R.id.departTxt);
        txtSection = (TextView) rootView.findViewById(R.id.sectionTxt);
        txtNoCourses = (TextView) rootView.findViewById(R.id.courseNoTxt);
        // The progress card shows until the page has sent the courses (RsdSectionCoursesNotify).
        progressContainer = (CardView) rootView.findViewById(R.id.progressContainer);
        txtProgress = (TextView) rootView.findViewById(R.id.progressTxt);
        ProgressBar bar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
        bar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        mharahContainer = (CardView) rootView.findViewById(R.id.mharahContainer);
        mharahTitleTxt = (TextView) rootView.findViewById(R.id.mharahTitleTxt);
        mharahTxt = (TextView) rootView.findViewById(R.id.mharahTxt);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        txtDepartment.setText(department);
        txtSection.setText(section);
        txtNoCourses.setText(noCourses);

        items = new ArrayList<>();
        adapter = new NonSkillsDetailsAdapter(getContext(), items, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fragment = this;
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "فصول غير مرصده", true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }
}
