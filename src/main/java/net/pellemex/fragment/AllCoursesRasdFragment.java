/*
 * A screen that drives the WebView page held by HomeActivity. On creation it sets the activity's
 * operation to RsdCourseLoad and runs Javascript.OpenRsdStudent. The user picks a period and then
 * an evaluation through one shared CustomizedBottomSheet. Text watchers copy each picked
 * TextView's tag into periodValue or evalValue, and a chosen evaluation reveals the save button,
 * which starts Javascript.UpdateLevel. The data lists, indexes and views are public, and the
 * static fragment field points at the live instance between onResume and onDestroy, so other code
 * can fill them.
 */
package net.pellemex.fragment;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.ToolbarHelper;

public class AllCoursesRasdFragment extends Fragment {
    /**
     * Set in onResume and nulled in onDestroy; outside that window it is null.
     */
    public static AllCoursesRasdFragment fragment;
    public TextView sectionTxt, levelTxt, courseTxt,mharahTitleTxt,mharahTxt;
    public Button btnRsd;
    public ProgressBar progress;
    public List<OptionData> levelsData,classData,departmentData,coursesData,periodData,rsdData,skillsData;
    /**
     * -1 means nothing chosen; the save button resets levelIndex to -1.
     */
    public int levelIndex=-1,departmentIndex=-1,classIndex=-1,courseIndex=-1,mharahPosition;
    public String evalValue;
    public String periodValue="";

    public boolean isPeriod=false;

    public CardView rsdInfoContainer,mharahContainer,progressContainer;

    LinearLayout test;
    TextView txtPeriod,txtEval;

    /**
     * One sheet is reused for both pickers, and each call to setItems switches its list, target
     * TextView and title.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;

    HomeActivity homeActivity;

    public AllCoursesRasdFragment() { }

    public int skillIndex=-1;

    /**
     * Each option pairs a label with a comma-separated value string that is passed on unchanged;
     * the last entry has an empty part before the comma.
     */
    void setupRsdData(){
        rsdData.add(new OptionData("متقن للمعيار 100%","1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%","3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%","4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%","0,0"));
        rsdData.add(new OptionData("غائب","2,0"));
        rsdData.add(new OptionData("غير محدد",",0"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rasd_all_courses, container, false);
        // Assumes the host activity is HomeActivity, since the cast would throw otherwise.
        homeActivity=(HomeActivity)getContext();

        // The operation is set before the script runs, so it is already current when the page
        // starts loading.
        homeActivity.operation=OperationType.RsdCourseLoad;
        Javascript.OpenRsdStudent(homeActivity.webview);

        bottomSheetDialogFragment = new CustomizedBottomSheet();

        progress=(ProgressBar)view.findViewById(R.id.progressBar1);
        progressContainer=(CardView)view.findViewById(R.id.progressContainer);
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        test=(LinearLayout)view.findViewById(R.id.test);
        txtPeriod=(TextView)view.findViewById(R.id.periodTxt);
        txtEval=(TextView)view.findViewById(R.id.evalTxt);

        btnRsd=(Button)view.findViewById(R.id.saveBtn);
        mharahContainer=(CardView)view.findViewById(R.id.mharahContainer);
        mharahTitleTxt =(TextView)view.findViewById(R.id.mharahTitleTxt);
        mharahTxt =(TextView)view.findViewById(R.id.mharahTxt);

        rsdInfoContainer=(CardView)view.findViewById(R.id.rsdInfoContainer);
        levelTxt=(TextView)view.findViewById(R.id.levelTxt);
        sectionTxt=(TextView)view.findViewById(R.id.sectionTxt);
        courseTxt=(TextView)view.findViewById(R.id.courseTxt);

        levelsData=new ArrayList<>();
        classData=new ArrayList<>();
        departmentData=new ArrayList<>();
        coursesData=new ArrayList<>();
        periodData=new ArrayList<>();
        rsdData=new ArrayList<>();
        skillsData=new ArrayList<>();

        // Must run after rsdData is created and after txtPeriod and txtEval are found above,
        // because both methods use them.
        setupRsdData();
        setupListener();

        btnRsd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the result cards and shows progress while the page updates. levelsData
                // must hold at least one entry here, or get(0) throws.
                levelIndex=-1;
                btnRsd.setVisibility(View.GONE);
                progressContainer.setVisibility(View.VISIBLE);
                rsdInfoContainer.setVisibility(View.GONE);
                mharahContainer.setVisibility(View.GONE);

                Javascript.UpdateLevel(homeActivity.webview,levelsData.get(0).value);
            }
        });

        Button btnSave1=(Button)view.findViewById(R.id.saveBtn1);
        btnSave1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadPage();
            }
        });

        return view;
    }

    /**
     * Stores the current URL and sets operation to Reload before the reload script runs.
     */
    public void reloadPage(){
        homeActivity.url =homeActivity.webview.getUrl();
        homeActivity.operation= OperationType.Reload;
        Javascript.ReloadPage(homeActivity.webview);
    }

    void setupListener(){
        txtPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                periodClick(view);
            }
        });

        txtPeriod.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Cleared text is ignored. Otherwise the watcher relies on the tag already holding
                // the chosen value when the text changes, because a null tag would throw on
                // toString.
                if(txtPeriod.getText().toString().trim().equals("")){
                    return;
                }

                periodValue=txtPeriod.getTag().toString().trim();
            }
        });

        txtEval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evalClick(view);
            }
        });

        txtEval.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty evaluation hides the save button again, so saving is offered only with
                // an evaluation chosen.
                if(txtEval.getText().toString().trim().equals("")){
                    btnRsd.setVisibility(View.GONE);
                    return;
                }

                evalValue=txtEval.getTag().toString().trim();
                btnRsd.setVisibility(View.VISIBLE);
            }
        });


    }

    /**
     * The clicked view is cast to TextView and becomes the target the sheet writes into.
     */
    void periodClick(View view){
        bottomSheetDialogFragment.setItems(periodData,(TextView) view,"الفترة");
        bottomSheetDialogFragment.show(getFragmentManager(),bottomSheetDialogFragment.getTag());
    }

    void evalClick(View view){
        // Without a period, the period picker opens on txtPeriod instead of the evaluation picker.
        if(txtPeriod.getText().toString().equals("")){
            Toast.makeText(getContext(),"من فضلك اختر الفترة اولاً",Toast.LENGTH_SHORT).show();
            periodClick(txtPeriod);
            return;
        }

        bottomSheetDialogFragment.setItems(rsdData,(TextView) view,"التقييم");
        bottomSheetDialogFragment.show(getFragmentManager(),bottomSheetDialogFragment.getTag());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Publishes this instance for outside access and sets the toolbar title each time the
        // screen returns.
        fragment=this;

        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(),"إدخال نتائج",true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the static reference so it no longer points at a destroyed fragment.
        fragment=null;
    }
}
