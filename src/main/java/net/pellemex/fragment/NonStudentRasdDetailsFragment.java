package net.pellemex.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.pellemex.adapter.MharatStudentAdapter;
import net.pellemex.data.SkillStudent;

public class NonStudentRasdDetailsFragment extends Fragment {
    public static NonStudentRasdDetailsFragment fragment;
    public String Level, course, noStudent;
    public TextView txtNoStudent, txtProgress;
    public List<SkillStudent> items;
    public MharatStudentAdapter adapter;
    public RecyclerView recyclerView;
    public CardView progressContainer;
    public Button btnSave;
}
