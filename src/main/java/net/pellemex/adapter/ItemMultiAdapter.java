/*
 * Shows OptionData entries with checkboxes for picking several at once. Each row's checkbox
 * mirrors and updates the option's isSelected flag. While a WhdaRasdFragment is registered in its
 * static fragment field, every real check or uncheck also adjusts that fragment's noOfSkills
 * count. Tapping anywhere on a row toggles its checkbox.
 */
package net.pellemex.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.pellemex.data.OptionData;
import net.pellemex.fragment.WhdaRasdFragment;
import net.pellemex.raced.R;

public class ItemMultiAdapter extends RecyclerView.Adapter<ItemMultiAdapter.ItemViewHolder>{

    Context context;
    /**
     * Selection state is stored on these shared OptionData objects, so the caller sees the choices
     * directly in its own list.
     */
    List<OptionData> items;
    TextView spinnerTxt;

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout circle;
        public TextView itemName;
        public AppCompatCheckBox allChkBox;

        public ItemViewHolder(View itemView){
            super(itemView);
            itemView.setOnClickListener(this);
            itemName = (TextView) itemView.findViewById(R.id.spinnerTxt);
            allChkBox = (AppCompatCheckBox) itemView.findViewById(R.id.allChkBox);
            circle = (RelativeLayout) itemView.findViewById(R.id.image1);
            allChkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // This listener runs on every real state change, including the one caused by a
                    // row click. Binding a row to its option's own flag changes nothing and is
                    // skipped. When a WhdaRasdFragment instance is registered, its noOfSkills
                    // goes up by one on check and down by one on clear. With none registered, only
                    // the flag changes.
                    if(items.get(getPosition()).isSelected == b) return;
                    items.get(getPosition()).isSelected = b;
                    if(WhdaRasdFragment.fragment != null)
                        WhdaRasdFragment.fragment.noOfSkills += b ? 1 : -1;
                }
            });
        }


        @Override
        public void onClick(View view){
            // setChecked fires the change listener, which already updates isSelected and the
            // counter. The next line then writes the same value again. Example: tapping an
            // unchecked option makes the listener set isSelected to true and add one to
            // noOfSkills. The assignment below writes true again, so the count is added only once.
            allChkBox.setChecked(!allChkBox.isChecked());
            items.get(getPosition()).isSelected = allChkBox.isChecked();
        }

    }

    public ItemMultiAdapter(Context context,List<OptionData> items,TextView spinnerTxt){
        this.context = context;
        this.items = items;
        this.spinnerTxt = spinnerTxt;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_sheet_multi_item, null);
        ItemViewHolder holder = new ItemViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position){
        holder.itemName.setText(items.get(position).name);
        holder.itemName.setHint(items.get(position).value);
        // The checkbox state is restored from the option, so a recycled row shows its own
        // selection instead of the previous row's.
        holder.allChkBox.setChecked(items.get(position).isSelected);
        // Main-skill options get the mainMharah text color and the main circle background; all
        // others get mainBg and the plain background.
        holder.itemName.setTextColor(items.get(position).isMainMaharah ?
                context.getResources().getColor(R.color.mainMharah) : context.getResources().getColor(R.color.mainBg));
        holder.circle.setBackgroundResource(items.get(position).isMainMaharah ? R.drawable.bottom_sheet_item_main_bg : R.drawable.bottom_sheet_item_bg);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }

}
