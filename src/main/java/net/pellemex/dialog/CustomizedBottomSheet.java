/*
 * Shows a bottom-sheet dialog that lists OptionData items in a RecyclerView and writes the user's
 * choice back to a TextView that the caller supplies. Single-choice mode uses ItemAdapter, which
 * is given this fragment and the TextView. Multi-choice mode uses ItemMultiAdapter plus a
 * select-all checkbox, and on dismiss it copies the selection into the TextView and into
 * WhdaRasdFragment.fragment. Callers must call setItems before show, because setupDialog reads
 * items, title and isMulti while it builds the view. Once the list has been filled, refresh
 * redraws whichever adapter exists.
 */
package net.pellemex.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.ItemAdapter;
import net.pellemex.adapter.ItemMultiAdapter;
import net.pellemex.data.OptionData;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.R;

import org.json.JSONArray;

public class CustomizedBottomSheet extends BottomSheetDialogFragment {
    CoordinatorLayout.Behavior behavior;
    DisplayMetrics displayMetrics;

    /**
     * Starts empty, so setupDialog shows the progress spinner until entries arrive and refresh is
     * called.
     */
    List<OptionData> items=new ArrayList<>();

    TextView spinnerTxt;

    /**
     * Dismisses the fragment when the sheet is dragged fully hidden, so the fragment closes
     * together with the sheet.
     */
    private BottomSheetBehavior.BottomSheetCallback
            mBottomSheetBehaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {

        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss();
            }

            bottomSheet.getLayoutParams();
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    ItemAdapter mAdapter;
    ItemMultiAdapter mMultiAdapter;

    ProgressBar progress;

    String title;
    AppCompatCheckBox allChkBox;

    boolean isMulti=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only multi mode gathers the selection here; single mode leaves the TextView to
        // ItemAdapter.
        if(isMulti){
            JSONArray array=new JSONArray();
            // Cleared first so that selectedPositions holds exactly the current selection and none
            // of the earlier picks.
            if(WhdaRasdFragment.fragment != null)
                WhdaRasdFragment.fragment.selectedPositions.clear();

            // build a comma separated list of the selected names
            String allItems="";
            // Joins the selected names with commas, adding a comma only after the first one. For
            // example, if A and C are selected out of A, B and C, the text becomes "A,C" and the
            // positions become 0 and 2.
            for (int i=0;i<items.size();i++){
                if(items.get(i).isSelected){
                    allItems+=(allItems.trim().equals("") ? "" : ",") + items.get(i).name;
                    array.put(items.get(i).value);
                    if(WhdaRasdFragment.fragment != null)
                        WhdaRasdFragment.fragment.selectedPositions.add(i);
                }
            }

            // With nothing selected, the TextView keeps whatever text it had before.
            if(!allItems.trim().equals(""))
                spinnerTxt.setText(allItems.trim());
        }
    }

    /**
     * Resets isMulti, so an instance reused after a multi-choice list opens in single mode.
     */
    public void setItems(List<OptionData> items,TextView spinnerTxt,String title){
        this.items=items;
        this.spinnerTxt=spinnerTxt;
        this.title=title;

        isMulti=false;
    }

    public void setItems(List<OptionData> items,TextView spinnerTxt,String title, boolean isMulti){
        this.items=items;
        this.spinnerTxt=spinnerTxt;
        this.title=title;

        this.isMulti=isMulti;
    }

    /**
     * Either adapter may still be null if setupDialog has not run yet, hence the separate checks;
     * it also hides the spinner shown for an empty list.
     */
    public void refresh(){
        if(mAdapter != null)
            mAdapter.notifyDataSetChanged();

        if(mMultiAdapter != null)
            mMultiAdapter.notifyDataSetChanged();

        if(progress != null)
            progress.setVisibility(View.GONE);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // The view is set straight on the dialog, so its parent is the sheet container whose
        // layout params carry the BottomSheetBehavior used below.
        View contentView = View.inflate(getContext(), R.layout.bottom_sheet, null);
        dialog.setContentView(contentView);

        progress=(ProgressBar)contentView.findViewById(R.id.progressBar1);
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.mainBg), PorterDuff.Mode.SRC_ATOP);

        NestedScrollView container=(NestedScrollView) contentView.findViewById(R.id.container);

        // The spinner is visible only while the list is empty.
        if(items.size() > 0)
            progress.setVisibility(View.GONE);
        else
            progress.setVisibility(View.VISIBLE);

        TextView titleLbl=(TextView)contentView.findViewById(R.id.titleLbl);
        titleLbl.setText("اختر ("+title.trim()+")");

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        if(isMulti){
            mMultiAdapter = new ItemMultiAdapter(getContext(), items,spinnerTxt);

            allChkBox=(AppCompatCheckBox)contentView.findViewById(R.id.allChkBox);
            allChkBox.setVisibility(View.VISIBLE);
            // Sets isSelected on every item to the checkbox state. It also sets WhdaRasdFragment's
            // noOfSkills to the full count or zero, for example 5 with five items checked and 0
            // when unchecked.
            allChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    for (int i=0;i<items.size();i++){
                        items.get(i).isSelected=isChecked;
                    }

                    if(WhdaRasdFragment.fragment != null)
                        WhdaRasdFragment.fragment.noOfSkills=isChecked ? items.size() : 0;

                    mMultiAdapter.notifyDataSetChanged();
                }
            });
        }else{
            mAdapter = new ItemAdapter(getContext(), items,spinnerTxt,this);
        }

        recyclerView.setAdapter(isMulti ? mMultiAdapter : mAdapter);

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        behavior = params.getBehavior();

        // Makes the sheet container transparent and sets the collapsed height to half the screen
        // height, for example 960 px on a 1920 px display.
        if( behavior != null && behavior instanceof BottomSheetBehavior ) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(mBottomSheetBehaviorCallback);

            displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            ((View) contentView.getParent()).setBackgroundColor(getResources().getColor(android.R.color.transparent));
            ((BottomSheetBehavior) behavior).setPeekHeight(height / 2);
        }

        container.getParent().requestChildFocus(container, container);
    }

    /**
     * Multiplies by the system density and truncates, so at density 2.0, 16 dp gives 32 px.
     */
    private int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Divides by the density and truncates, so at density 2.0, 33 px gives 16 dp.
     */
    private int pxToDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density);
    }
}
