/*
 * Shows one row per course with its name, student count and an evaluation field, and starts
 * evaluating a course once a choice is entered. Tapping the evaluation field opens a bottom sheet
 * that is shared by all rows and lists the options built in setupRsdData. Any change to that
 * field's text runs evaluate(). If the text is not empty, evaluate() fills shared fields on the
 * owning fragment, hides the list behind a progress view, removes the course from the list, and
 * calls a script on the HomeActivity webview. The context passed in must be a HomeActivity, which
 * is also an AppCompatActivity, because both casts depend on it.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.data.Course;
import net.pellemex.data.OperationType;
import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.fragment.NonSkillsRasdDetailsFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;

public class NonSkillsDetailsAdapter extends RecyclerView.Adapter<NonSkillsDetailsAdapter.ItemViewHolder> {
    Context context;
    List<Course> items;
    NonSkillsRasdDetailsFragment fragment;
    /**
     * The options offered in the bottom sheet; they are built once per adapter in the constructor.
     */
    public List<OptionData> rsdData;
    /**
     * A single bottom sheet instance serves every row; each tap re-targets it with setItems before
     * showing it.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;

    /**
     * Builds six options, each an Arabic label paired with a comma-separated value string; the
     * last value has nothing before its comma.
     */
    void setupRsdData(){
        rsdData=new ArrayList<>();
        rsdData.add(new OptionData("متقن للمعيار 100%","1,0"));
        rsdData.add(new OptionData("متقن للمعيار من 90% الى أقل من 100%","3,0"));
        rsdData.add(new OptionData("متقن للمعيار من 80% الى أقل من 90%","4,0"));
        rsdData.add(new OptionData("غير متقن للمعيار أقل من 80%","0,0"));
        rsdData.add(new OptionData("غائب","2,0"));
        rsdData.add(new OptionData("غير محدد",",0"));
    }

    public NonSkillsDetailsAdapter(Context context, List<Course> items, NonSkillsRasdDetailsFragment fragment) {
        this.context=context;
        this.items=items;
        setupRsdData();
        bottomSheetDialogFragment= new CustomizedBottomSheet();
        this.fragment = fragment;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with a null parent, so it gets no layout parameters from the
        // RecyclerView.
        View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_non_skills_details,null);
        ItemViewHolder itemViewHolder=new ItemViewHolder(view);
        return itemViewHolder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.itemName.setText(items.get(position).Name);
        holder.itemNoStudents.setText(items.get(position).NoStudents);
        // Courses start with an empty Eval, so binding an unevaluated course sets empty text, and
        // evaluate() then does nothing for it.
        holder.itemEval.setText(items.get(position).Eval);
    }

    @Override
    public int getItemCount() {
        return  items.size() ;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView itemName;
        public TextView itemNoStudents;
        public TextView itemEval;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemName=itemView.findViewById(R.id.systemTxt);
            itemNoStudents=itemView.findViewById(R.id.itemStudentNo);
            itemEval=itemView.findViewById(R.id.evalTxt);
            // Only the evaluation field opens the picker; the holder's own onClick is empty and is
            // never registered.
            itemEval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    evalSelectClick(v);
                }
            });
            itemEval.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This fires on every text change, including the setText call in
                    // onBindViewHolder, so evaluate() must tolerate empty text.
                    evaluate();
                }
            });
        }

        @Override
        public void onClick(View v) {

        }

        void evalSelectClick(View v){
            // The tapped TextView is passed as the target, with an Arabic title for the sheet.
            bottomSheetDialogFragment.setItems(rsdData,(TextView)v, "التقييم");
            // Throws ClassCastException if the adapter's context is not an AppCompatActivity.
            bottomSheetDialogFragment.show(((AppCompatActivity)context).getSupportFragmentManager()
                    , bottomSheetDialogFragment.getTag());

        }

        /**
         * Returns at once on empty text; otherwise it sets up the fragment state for loading
         * skills and starts the script call.
         */
        void evaluate(){
            if(!itemEval.getText().toString().equals("")){
                fragment.txtProgress.setText("جاري تقييم "+ NonSkillsDetailsAdapter.this.items.get(getPosition()).Name);
                fragment.progressContainer.setVisibility(View.VISIBLE);
                fragment.recyclerView.setVisibility(View.GONE);
                fragment.CourseName= NonSkillsDetailsAdapter.this.items.get(getPosition()).Name;
                // Reads the field's tag as the chosen value, so the tag must be non-null whenever
                // the text is non-empty, or toString() throws.
                fragment.eval =itemEval.getTag().toString().trim();
                // Resets the skill counters to 0 and 1 before the skills load begins.
                fragment.noSkills=0;
                fragment.currentSkill=1;
                // Removes the evaluated course from the list, so it disappears from the view after
                // the refresh.
                NonSkillsDetailsAdapter.this.items.remove(getPosition());

                NonSkillsDetailsAdapter.this.notifyDataSetChanged();
                ((HomeActivity)(context)).operation= OperationType.RsdSectionLoadSkills;
                // Passes the holder's position plus one to the script.
                Javascript.LoadRsdSectionSkills(((HomeActivity)(context)).webview, getPosition()+1);
            }
        }
    }
}
