package net.pellemex.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;

public class ReportGradeFragment extends Fragment {
    public static ReportGradeFragment fragment;
    public List<OptionData> systemData, levelsData, departmentData, classData, coursesData, periodData, studentData;
    public CustomizedBottomSheet bottomSheetDialogFragment;
    public CardView progress, msgContainer;
    public TextView msgTxt;
    public String period = "", semester = "";
    public int[] gradePositions;
    public String[] gradeTypes, gradeTitles;
    public List<Double> gradeMax;
    public boolean isOneGrade, isFirstTermShow;
    public double maxShort, maxTool, maxFinal;
    public String shortTitle, toolTitle, finalTitle, totalTitle, firstTermTitle;

    public void generatePdf() {
    }
}
