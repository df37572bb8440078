package net.pellemex.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.pellemex.adapter.NonSkillsAdapter;
import net.pellemex.data.OptionData;
import net.pellemex.data.RsdSection;
import net.pellemex.dialog.CustomizedBottomSheet;

public class NonSkillsRasdFragment extends Fragment {
    public static NonSkillsRasdFragment fragment;
    public List<OptionData> levelsData, periodData;
    public List<RsdSection> items;
    public NonSkillsAdapter adapter;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public CardView progress, msgContainer;
    public Button btnSave;
    public TextView txtMsg;
}
