package net.pellemex.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.pellemex.adapter.HomeAdapter;
import net.pellemex.data.AccountType;
import net.pellemex.data.Home;
import net.pellemex.data.UserData;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.R;
import net.pellemex.tasks.RegisterTask;
import net.pellemex.tasks.UpdateTask;
import net.pellemex.utilities.ToolbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home grid with three columns. The tiles depend on the account type and on supportGrade.
 */
public class HomeFragment extends Fragment {

    RecyclerView recyclerView;
    HomeAdapter adapter;
    List<Home> items;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        // The RecyclerView's own size does not depend on adapter content.
        recyclerView.setHasFixedSize(true);

        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Must run before the adapter is created, because items is only built inside loadData.
        loadData();
        adapter = new HomeAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);

        checkData();

        return view;
    }

    /**
     * Builds the request body from stored preferences, using "" for any missing value. An
     * unverified user gets a register task; a verified user gets an update_password task.
     */
    void checkData() {
        JSONObject data = new JSONObject();
        try {
            data.put("password", getContext().getSharedPreferences(UserData.Raced.toString().trim(), Context.MODE_PRIVATE).getString(UserData.Password.toString().trim(), ""));
            data.put("user_name", getContext().getSharedPreferences(UserData.Raced.toString().trim(), Context.MODE_PRIVATE).getString(UserData.Username.toString().trim(), ""));
            data.put("order_id", ((HomeActivity) getContext()).purchaseToken);
            data.put("name", getContext().getSharedPreferences(UserData.Raced.toString().trim(), Context.MODE_PRIVATE).getString(UserData.Name.toString().trim(), ""));
        } catch (JSONException e) {
            // Fields put before a JSONException stay in data, and the task below still runs with
            // that partial object.
            e.printStackTrace();
        }

        boolean verify = getContext().getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).getBoolean(UserData.isVerified.toString(), false);
        if (!verify) {
            RegisterTask mTask = new RegisterTask(getContext(), data);
            // From API 11, plain execute() runs tasks one at a time. The thread pool lets this
            // task run alongside others.
            if (Build.VERSION.SDK_INT >= 11) {
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "register");
            } else {
                mTask.execute("register");
            }
        } else {
            UpdateTask mTask = new UpdateTask(getContext(), data);
            if (Build.VERSION.SDK_INT >= 11) {
                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "update_password");
            } else {
                mTask.execute("update_password");
            }
        }
    }

    /**
     * The third argument is a tile id, not a position. For example, id 1 is added after ids 8 and
     * 9. Nursery gets only id 7. Any other account type gets only the grade tiles, or an empty
     * grid when supportGrade is false.
     */
    void loadData() {
        items = new ArrayList<>();

        if (((HomeActivity) getContext()).account == AccountType.Primary || ((HomeActivity) getContext()).account == AccountType.Mhw) {
            items.add(new Home("رصد جميع المواد", R.mipmap.icon_teacher, 0));
            items.add(new Home("رصد نتائج ماده", R.mipmap.icon_result, 2));
            items.add(new Home("رصد نتائج طالب", R.mipmap.icon_student, 3));
            items.add(new Home("تعديل المهارات", R.mipmap.icon_skill, 4));
            // Tile 5 is added for Primary only, not for Mhw.
            if (((HomeActivity) getContext()).account == AccountType.Primary)
                items.add(new Home("فصول غير مرصده", R.mipmap.icon_wrong, 5));
            items.add(new Home("مهارات لم تتقن", R.mipmap.icon_mharah, 6));
        } else if (((HomeActivity) getContext()).account == AccountType.Nursery) {
            items.add(new Home("رصد نتائج بالوحدة", R.mipmap.icon_teacher, 7));
        }

        if (((HomeActivity) getContext()).supportGrade) {
            items.add(new Home("إدخال الدرجات", R.mipmap.icon_student, 8));
            items.add(new Home("كشف الدرجات", R.mipmap.icon_report, 9));
        }

        if (((HomeActivity) getContext()).account == AccountType.Primary || ((HomeActivity) getContext()).account == AccountType.Mhw) {
            items.add(new Home("كشف المهارات", R.mipmap.icon_report, 1));
            items.add(new Home("كشف الطلاب", R.mipmap.icon_report, 10));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //--------------- Customize Toolbar -----------------//
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(), "الصفحة الرئيسية", false);
        //---------------------------------------------------//
    }
}
