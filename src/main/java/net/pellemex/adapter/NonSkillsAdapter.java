/*
 * Lists RsdSection rows showing system, department, section and a count, each with an edit area.
 * Tapping the edit area opens NonSkillsRasdDetailsFragment filled with that row's department,
 * section and count. It then sets the HomeActivity's operation to RsdSectionLoadCourses and asks
 * the activity's WebView, through Javascript.LoadRsdSectionCourses, to load that row by its
 * 1-based number. The context must be a HomeActivity for that path to work.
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
import net.pellemex.data.RsdSection;
import net.pellemex.fragment.NonSkillsRasdDetailsFragment;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.FragmentHelper;
import net.pellemex.utilities.Javascript;

public class NonSkillsAdapter extends RecyclerView.Adapter<NonSkillsAdapter.ItemViewHolder>{

    Context context;
    List<RsdSection> items;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemSystem;
        public TextView itemDepartment;
        public TextView itemSection;
        public TextView itemNumber;
        public LinearLayout itemEdit;
        public ProgressBar progress;

        public ItemViewHolder(View itemView){
            super(itemView);
            itemSystem = (TextView) itemView.findViewById(R.id.systemTxt);
            itemDepartment = (TextView) itemView.findViewById(R.id.departTxt);
            itemSection = (TextView) itemView.findViewById(R.id.sectionTxt);
            itemNumber = (TextView) itemView.findViewById(R.id.courseNoTxt);
            itemEdit = (LinearLayout) itemView.findViewById(R.id.itemEdit);
            // Only the edit area responds to taps; the holder's onClick is empty and never
            // attached to the row.
            itemEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NonSkillsRasdDetailsFragment fragment = new NonSkillsRasdDetailsFragment();
                    // The row's values are copied onto the new fragment before FragmentHelper
                    // receives it.
                    fragment.department = items.get(getPosition()).department;
                    fragment.noCourses = items.get(getPosition()).number;
                    fragment.section = items.get(getPosition()).section;
                    FragmentHelper.changeFragment(context,fragment);
                    ((HomeActivity)context).operation = OperationType.RsdSectionLoadCourses;
                    // The position gets one added because the script takes 1-based rows; the first
                    // row (position 0) sends 1.
                    Javascript.LoadRsdSectionCourses(((HomeActivity)context).webview,getPosition()+1);
                }
            });
        }

        @Override
        public void onClick(View view){
        }
    }

    public NonSkillsAdapter(Context context,List<RsdSection> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflated without a parent, so the root layout_* attributes of item_non_skill_rasd are
        // not applied.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_non_skill_rasd, null);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position){
        holder.itemSystem.setText(items.get(position).system);
        holder.itemDepartment.setText(items.get(position).department);
        holder.itemSection.setText(items.get(position).section);
        // The count is the only trimmed field and must be non-null, or trim throws
        // NullPointerException.
        holder.itemNumber.setText(items.get(position).number.trim());
    }

    @Override
    public int getItemCount(){
        // Reads the caller's list directly, so the row count always matches its current size.
        return items.size();
    }

}
