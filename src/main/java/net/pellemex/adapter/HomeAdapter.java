/*
 * Shows a list of Home entries, each a title and an icon resource, in a RecyclerView, and switches
 * the activity's main screen when a row is tapped. The destination comes from the entry's index
 * field, not from its place in the list. Each tap first looks up the fragment held under the tag
 * "fragment" in the support fragment manager. It calls FragmentHelper.changeFragment only when
 * that fragment is of a different type, so tapping the screen already showing does nothing. The
 * context must be an AppCompatActivity, because the click handler casts it.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.Home;
import net.pellemex.fragment.AllCoursesRasdFragment;
import net.pellemex.fragment.ByCourseRasdFragment;
import net.pellemex.fragment.ByMharahStudentRasdFragment;
import net.pellemex.fragment.ByStudentsRasdFragment;
import net.pellemex.fragment.GradeRasdFragment;
import net.pellemex.fragment.NonSkillsRasdFragment;
import net.pellemex.fragment.NonStudentRasdFragment;
import net.pellemex.fragment.ReportFragment;
import net.pellemex.fragment.ReportGradeFragment;
import net.pellemex.fragment.ReportStudentFragment;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.R;
import net.pellemex.utilities.FragmentHelper;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ItemViewHolder>{

    /**
     * Serves both as the cast target for the support fragment manager and as the argument to
     * FragmentHelper; a context that is not an AppCompatActivity throws ClassCastException on the
     * first tap.
     */
    Context context;
    /**
     * The caller's list is kept by reference, so binding and getItemCount always read its current
     * contents.
     */
    List<Home> items;

    /**
     * Non-static inner class, so the click handler can reach the adapter's items and context
     * directly.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemTitle;
        public ImageView itemIcon;

        public ItemViewHolder(View itemView){
            super(itemView);
            // The whole row acts as the tap target.
            itemView.setOnClickListener(this);
            itemTitle = (TextView) itemView.findViewById(R.id.itemTitle);
            itemIcon = (ImageView) itemView.findViewById(R.id.itemImage);
        }


        @Override
        public void onClick(View view){
            // The destination is picked from the entry's index, not from the row position. For
            // example, an entry at position 0 with index 8 opens GradeRasdFragment. An index
            // outside 0 to 10 matches no case and the tap is ignored.
            switch (items.get(getPosition()).index){
                case 0:
                    // instanceof on null is false, so when nothing is registered under "fragment"
                    // the new screen is always opened.
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof AllCoursesRasdFragment))
                        FragmentHelper.changeFragment(context,new AllCoursesRasdFragment());
                    break;

                case 1:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportFragment))
                        FragmentHelper.changeFragment(context,new ReportFragment());
                    break;

                case 2:
                if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ByCourseRasdFragment))
                    FragmentHelper.changeFragment(context,new ByCourseRasdFragment());
                break;

                case 3:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ByStudentsRasdFragment))
                        FragmentHelper.changeFragment(context,new ByStudentsRasdFragment());
                    break;

                case 4:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ByMharahStudentRasdFragment))
                        FragmentHelper.changeFragment(context,new ByMharahStudentRasdFragment());
                    break;
                case 5:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof NonSkillsRasdFragment))
                        FragmentHelper.changeFragment(context,new NonSkillsRasdFragment());
                    break;
                case 6:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof NonStudentRasdFragment))
                        FragmentHelper.changeFragment(context,new NonStudentRasdFragment());
                    break;
                case 7:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof WhdaRasdFragment))
                        FragmentHelper.changeFragment(context,new WhdaRasdFragment());
                    break;
                case 8:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof GradeRasdFragment))
                        FragmentHelper.changeFragment(context,new GradeRasdFragment());
                    break;
                case 9:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportGradeFragment))
                        FragmentHelper.changeFragment(context,new ReportGradeFragment());
                    break;
                case 10:
                    if (!(((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("fragment") instanceof ReportStudentFragment))
                        FragmentHelper.changeFragment(context,new ReportStudentFragment());
                    break;
            }
        }
    }

    public HomeAdapter(Context context,List<Home> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Inflating with a null parent means the root layout_* attributes in item_home are not
        // applied by the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home, null);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position){
        holder.itemTitle.setText(items.get(position).title);
        // icon must be a drawable resource id, since it goes straight to setImageResource.
        holder.itemIcon.setImageResource(items.get(position).icon);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }


}
