/*
 * Lists OptionData choices inside a CustomizedBottomSheet and turns a tap into a selection on a
 * TextView used as a spinner. The trimmed value goes into the TextView's tag and the trimmed name
 * into its text, and then the sheet is dismissed. Entries flagged isMainMaharah are drawn with a
 * different text color and circle background.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OptionData;
import net.pellemex.dialog.CustomizedBottomSheet;
import net.pellemex.raced.R;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ItemViewHolder>{

    Context context;
    List<OptionData> items;
    TextView spinnerTxt;
    /**
     * The sheet that owns this list; it is dismissed after every selection.
     */
    CustomizedBottomSheet bottomSheet;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout circle;
        public TextView itemName;

        public ItemViewHolder(View itemView){
            super(itemView);
            circle = (RelativeLayout) itemView.findViewById(R.id.image1);
            itemView.setOnClickListener(this);
            itemName = (TextView) itemView.findViewById(R.id.spinnerTxt);
        }


        @Override
        public void onClick(View view){
            // The tag is written before the text. A text watcher on the spinner, such as the one
            // in MharatStudentAdapter, reads the tag in afterTextChanged, so it sees the new value
            // rather than the previous one.
            spinnerTxt.setTag(items.get(getPosition()).value.trim());
            spinnerTxt.setText(items.get(getPosition()).name.trim());
            bottomSheet.dismiss();
        }
    }

    public ItemAdapter(Context context,List<OptionData> items,TextView spinnerTxt, CustomizedBottomSheet bottomSheet){
        this.context = context;
        this.items = items;
        this.spinnerTxt = spinnerTxt;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_item, null);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position){
        holder.itemName.setText(items.get(position).name);
        // The hint carries the raw value; the text is set as well, so the hint stays hidden.
        holder.itemName.setHint(items.get(position).value);
        // Main-skill options use the mainMharah color and all others use mainBg; the circle
        // background at the next step follows the same flag.
        holder.itemName.setTextColor(items.get(position).isMainMaharah ?
                                        context.getResources().getColor(R.color.mainMharah) : context.getResources().getColor(R.color.mainBg));
        holder.circle.setBackgroundResource(items.get(position).isMainMaharah ? R.drawable.bottom_sheet_item_main_bg : R.drawable.bottom_sheet_item_bg);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

}
