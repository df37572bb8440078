/*
 * Purchase screen where two radio buttons choose an annual or a monthly product id. The buy button
 * hands that id to HomeActivity.openPurchasingView and then pops this fragment off the back stack.
 */
package net.pellemex.fragment;

import android.content.IntentSender;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.utilities.ToolbarHelper;

public class BuyFragment extends Fragment {
Button btnBuy;
    RadioButton btnAnnual,btnMonth;
    public BuyFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_buy, container, false);
        btnAnnual=(RadioButton) view.findViewById(R.id.annualBtn);
        btnMonth=(RadioButton) view.findViewById(R.id.monthBtn);
        btnBuy=(Button) view.findViewById(R.id.buyBtn);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyClick();
            }
        });
        return view;
    }

    void buyClick(){

        // Any state other than annual being checked, including neither button checked, picks the
        // monthly product.
        String productId=btnAnnual.isChecked() ? "add.marks.annual" : "add.marks.monthly";
        // The two checked exceptions from starting the purchase flow are only printed, and the
        // code carries on.
        try {
            ((HomeActivity)getContext()).openPurchasingView(productId);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The back stack is popped whether or not the purchase view opened.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resets the toolbar title and back arrow each time the fragment resumes.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(),"شراء البرنامج",true);
    }
}
