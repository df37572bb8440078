package net.pellemex.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;

public class ByCourseRasdFragment extends Fragment {
    public static ByCourseRasdFragment fragment;
    public List<OptionData> levelsData, departmentData, classData, coursesData, periodData, skillsData;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public int mharahPosition;
    public String evalValue;
    public CardView mharahContainer, progress;
    public TextView mharahTitleTxt, mharahTxt;
    public Button btnSave;

    public void scrollToBottom() {
    }
}
