package net.pellemex.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import java.util.List;

import net.pellemex.adapter.MharatAdapter;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdMhara;
import net.pellemex.dialog.CustomizedBottomSheet;

public class NonStudentRasdFragment extends Fragment {
    public static NonStudentRasdFragment fragment;
    public static CardView progress;
    public List<OptionData> levelsData, departmentData, classData, semesterData, periodData;
    public List<RsdMhara> items;
    public MharatAdapter adapter;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public CardView msgContainer;
    public TextView txtMsg;
}
