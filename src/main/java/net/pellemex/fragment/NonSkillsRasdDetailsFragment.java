package net.pellemex.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.util.List;

import net.pellemex.adapter.NonSkillsDetailsAdapter;
import net.pellemex.data.Course;

public class NonSkillsRasdDetailsFragment extends Fragment {
    public static NonSkillsRasdDetailsFragment fragment;
    public String department, section, noCourses, CourseName, eval;
    public TextView txtNoCourses, txtProgress, mharahTitleTxt, mharahTxt;
    public List<Course> items;
    public NonSkillsDetailsAdapter adapter;
    public RecyclerView recyclerView;
    public CardView progressContainer, mharahContainer;
    public int noSkills, currentSkill;
}
