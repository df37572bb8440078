/*
 * Lists SkillStudent rows with name, skill and evaluation for NonStudentRasdDetailsFragment.
 * Tapping the evaluation opens one shared CustomizedBottomSheet filled with that student's rsdData
 * options. Picking an option rewrites the evaluation TextView, and its text watcher then runs
 * evaluate. evaluate copies the chosen value and label into the SkillStudent, shows the fragment's
 * save button and pushes the change to the WebView through Javascript.ChangeRsdSkillStudentEval.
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

import java.util.List;

import net.pellemex.data.SkillStudent;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.fragment.NonStudentRasdDetailsFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.Javascript;

public class MharatStudentAdapter extends RecyclerView.Adapter<MharatStudentAdapter.ItemViewHolder>{

    Context context;
    List<SkillStudent> items;

    /**
     * Created once in the constructor and reused by every row; setItems refills it before each
     * show.
     */
    public CustomizedBottomSheet bottomSheetDialogFragment;
    /**
     * Its btnSave is made visible after any evaluation change, so it must be non-null whenever a
     * row is edited.
     */
    NonStudentRasdDetailsFragment fragment;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemEval;
        public TextView itemName;
        public TextView itemSkill;

        public ItemViewHolder(View itemView){
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.nameTxt);
            itemSkill = (TextView) itemView.findViewById(R.id.itemSkill);
            itemEval = (TextView) itemView.findViewById(R.id.evalTxt);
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
                public void afterTextChanged(Editable s){
                    evaluate();
                }
            });
        }

        void evalSelectClick(View view){
            // The tapped TextView is passed in as the selection target, so the chosen option's
            // value and label are written back onto this row's evaluation view.
            bottomSheetDialogFragment.setItems(items.get(getPosition()).rsdData,(TextView)view,"التقييم");
            bottomSheetDialogFragment.show(((AppCompatActivity)(context)).getSupportFragmentManager(), bottomSheetDialogFragment.getTag());
        }

        void evaluate(){
            // A missing or empty tag means no option value is set, so the row data is left alone
            // and nothing is sent.
            if(itemEval.getTag() == null || itemEval.getTag().toString().equals(""))
                return;
            // The tag holds the option value and the text holds its label; both are stored
            // trimmed.
            items.get(getPosition()).EvalValue = itemEval.getTag().toString().trim();
            items.get(getPosition()).Eval = itemEval.getText().toString().trim();
            fragment.btnSave.setVisibility(View.VISIBLE);
            // Sends the 1-based row number, the student's EvalIndex and the chosen value; position
            // 0 is sent as row 1.
            Javascript.ChangeRsdSkillStudentEval(((HomeActivity)context).webview,getPosition()+1,
                    items.get(getPosition()).EvalIndex,itemEval.getTag().toString().trim());
        }

        @Override
        public void onClick(View view){

        }
    }

    public MharatStudentAdapter(Context context,List<SkillStudent> items,NonStudentRasdDetailsFragment fragment){
        this.context = context;
        this.items = items;
        bottomSheetDialogFragment = new CustomizedBottomSheet();


        this.fragment = fragment;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_non_student_details, null);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position){
        holder.itemName.setText(items.get(position).Name);
        holder.itemSkill.setText(items.get(position).Skill);
        // The tag is set before the text because setText triggers afterTextChanged, and evaluate
        // reads the tag to decide whether to act.
        holder.itemEval.setTag(items.get(position).EvalValue);
        holder.itemEval.setText(items.get(position).Eval);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

}
