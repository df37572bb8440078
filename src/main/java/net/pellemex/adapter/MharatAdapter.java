/*
 * Lists RsdMhara rows showing system, level, course and a count, each with an edit area. Tapping
 * the edit area opens NonStudentRasdDetailsFragment filled with that row's level, course and
 * number. It then sets the HomeActivity's operation to RsdSkillStudentLoad and asks the activity's
 * WebView, through Javascript.LoadRsdMharatStudent, to load that row by its 1-based number. The
 * context must be a HomeActivity.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OperationType;
import net.pellemex.data.RsdMhara;
import net.pellemex.fragment.NonStudentRasdDetailsFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.Javascript;

public class MharatAdapter extends RecyclerView.Adapter<MharatAdapter.ItemViewHolder>{

    Context context;
    List<RsdMhara> items;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemSystem;
        public TextView itemLevel;
        public TextView itemCourse;
        public TextView itemStudentNo;
        public LinearLayout itemEdit;
        public ProgressBar progress;

        public ItemViewHolder(View itemView){
            super(itemView);
            itemSystem = (TextView) itemView.findViewById(R.id.systemTxt);
            itemLevel = (TextView) itemView.findViewById(R.id.levelTxt);
            itemCourse = (TextView) itemView.findViewById(R.id.courseTxt);
            itemStudentNo = (TextView) itemView.findViewById(R.id.studentNoTxt);
            itemEdit = (LinearLayout) itemView.findViewById(R.id.itemEdit);
            // Only the edit area is wired for clicks; the holder's own onClick is never attached
            // to the row.
            itemEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NonStudentRasdDetailsFragment fragment = new NonStudentRasdDetailsFragment();
                    // The details fragment's fields are filled before it is handed to
                    // FragmentHelper.
                    fragment.Level = items.get(getPosition()).level;
                    fragment.course = items.get(getPosition()).course;
                    fragment.noStudent = items.get(getPosition()).number;
                    FragmentHelper.changeFragment(context,fragment);
                    ((HomeActivity)context).operation = OperationType.RsdSkillStudentLoad;
                    // The script expects a 1-based row number, so the adapter position gets one
                    // added; the third row (position 2) sends 3.
                    Javascript.LoadRsdMharatStudent(((HomeActivity)context).webview,getPosition()+1);
                }
            });
        }

        @Override
        public void onClick(View view){
        }


    }

    public MharatAdapter(Context context,List<RsdMhara> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // With a null parent, the root layout_* attributes of item_non_student_rasd are not
        // applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_non_student_rasd, null);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position){
        holder.itemSystem.setText(items.get(position).system);
        holder.itemLevel.setText(items.get(position).level);
        holder.itemCourse.setText(items.get(position).course);
        // Only the count is trimmed, and it must be non-null or trim throws NullPointerException.
        holder.itemStudentNo.setText(items.get(position).number.trim());
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

}
