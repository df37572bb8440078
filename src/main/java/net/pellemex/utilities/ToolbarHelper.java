package net.pellemex.utilities;

import android.app.Activity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;

/**
 * Puts a screen's title on the activity's toolbar. In HomeActivity the toolbar's button is the
 * drawer icon, or a back arrow for screens opened on top of another.
 */
public class ToolbarHelper {

    public static void setTitle(Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.toolbarTitle)).setText(title);
    }

    public static void CustomizeToolbar(AppCompatActivity activity, String title, boolean showBack) {
        if (activity.getSupportActionBar() == null)
            activity.setSupportActionBar((Toolbar) activity.findViewById(R.id.toolbar));
        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        setTitle(activity, title);
        if (activity instanceof HomeActivity) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            ((HomeActivity) activity).drawerToggle.setDrawerIndicatorEnabled(!showBack);
            ((HomeActivity) activity).drawerToggle.syncState();
        } else {
            actionBar.setDisplayHomeAsUpEnabled(showBack);
        }
    }
}
