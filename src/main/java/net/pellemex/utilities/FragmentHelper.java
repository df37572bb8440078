package net.pellemex.utilities;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import net.pellemex.raced.R;

/**
 * Shows a screen in HomeActivity's fragment container under the tag "fragment". A screen put on
 * the back stack keeps the one it replaced alive, so that screen's static handle stays usable.
 */
public class FragmentHelper {

    public static void changeFragment(Context context, Fragment fragment) {
        changeFragment(context, fragment, true);
    }

    public static void changeFragment(Context context, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragmentContainer, fragment, "fragment");
        if (addToBackStack)
            transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }
}
