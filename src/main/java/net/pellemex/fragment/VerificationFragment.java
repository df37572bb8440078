/*
 * Shows a captcha image that arrives as a base64 data URI and collects the four-digit code the
 * user types for it. The host must be HomeActivity: the fragment marks the host's operation as
 * Captcha, asks it to refresh the page when a new image is needed, and reads its subscription
 * state and purchase token. setCaptcha receives the image, ShowError replaces it with an icon, and
 * both touch the views, so they only work after onCreateView has run. When the code is submitted,
 * the path depends on stored preferences. If the account is not yet verified, VerifyTask runs with
 * the user name and purchase token. Otherwise Javascript.Login runs with the stored user name and
 * password.
 */
package net.pellemex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.makeramen.roundedimageview.RoundedImageView;

import net.pellemex.data.OperationType;
import net.pellemex.data.UserData;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.LoginActivity;
import net.pellemex.raced.R;
import net.pellemex.tasks.VerifyTask;
import net.pellemex.utilities.ImageHelper;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.SoftKeyboard;
import net.pellemex.utilities.ToolbarHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VerificationFragment extends Fragment
{

    /**
     * Static handle to the live instance, set in onCreateView and cleared in both onDestroyView
     * and onDestroy, so any caller must null-check it before calling setCaptcha or ShowError.
     */
    public static VerificationFragment fragment;
    RoundedImageView imgVerify;
    public ProgressBar progress;
    public Button btnVerify;
    public Button btnLogout;
    public CardView progressContainer;
    EditText txtCode;
    SoftKeyboard keyboard;
    ImageButton btnReload;
    /**
     * Last accepted data URI, empty until setCaptcha stores one; it outlives the view, so
     * onCreateView can redraw it when the view is recreated.
     */
    String captcha = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_verify, container, false);
        imgVerify = (RoundedImageView) v.findViewById(R.id.imgCaptcha);
        progress = (ProgressBar) v.findViewById(R.id.progressBar1);
        // Tints the spinner with the primary colour; SRC_ATOP keeps the drawable's shape and
        // replaces its colour.
        progress.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);

        btnVerify = (Button) v.findViewById(R.id.veriftyBtn);
        btnLogout = (Button) v.findViewById(R.id.logoutBtn);
        progressContainer = (CardView) v.findViewById(R.id.progressContainer);
        ProgressBar progress2 = (ProgressBar) v.findViewById(R.id.progressBar2);
        progress2.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
        txtCode = (EditText) v.findViewById(R.id.txtCode);
        keyboard = new SoftKeyboard(getActivity());
        fragment = this;
        ((HomeActivity) getActivity()).operation = OperationType.Captcha;
        btnReload = (ImageButton) v.findViewById(R.id.leftImageView);
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Hides both buttons and blanks the image before the host refreshes; the buttons
                // reappear only when setCaptcha accepts a new image.
                loadingProcess();
                ((HomeActivity)getActivity()).refreshPage();
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadingProcess();
                ((HomeActivity)getActivity()).refreshPage();
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                verifyClick();
            }
        });

        txtCode.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the Done action submits; returning false leaves the editor's default
                // handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    verifyClick();
                }
                return false;
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // commit writes synchronously, so the stored credentials and verified flag are
                // gone before LoginActivity starts; finishing the host keeps Back from returning
                // here.
                getContext().getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().clear().commit();
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
            }
        });
        // Redraws a captcha kept from an earlier view. Because setCaptcha stored it only if it
        // contains ";base64,", the indexOf calls find their markers here.
        if (!captcha.trim().equals(""))
        {
            imgVerify.setBackgroundResource(0);
            String img2 = captcha.substring(0, captcha.indexOf(";"));
            Bitmap bitmapfinal = ImageHelper.getBitmap(captcha.substring(captcha.indexOf("base64,") + 7));
            imgVerify.setImageBitmap(bitmapfinal);
            progress.setVisibility(View.GONE);
        }
        return v;
    }

    public void verifyClick()
    {
        // After trimming, the code must be exactly four characters, all digits: "0123" passes,
        // "12a4" fails the pattern, "123" fails the length, and an empty string fails the length.
        if (!txtCode.getText().toString().trim().matches("[0-9]*") || txtCode.getText().toString().trim().length() != 4)
        {
            txtCode.requestFocus();
            keyboard.ShowKeyboard(txtCode);
            Toast.makeText(getContext(), "من فضلك ادخل كود التحقيق بشكل صحيح", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }
        keyboard.hideSoftKeyboard();
        // A missing flag reads as false, so a fresh install takes the VerifyTask path.
        boolean isVerified = getContext().getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).getBoolean(UserData.isVerified.toString(), false);
        // Subscription is checked first; an unsubscribed user gets a toast (duration 0 is
        // LENGTH_SHORT) and the purchase flow, and no verification runs.
        if (!((HomeActivity) getContext()).isSubscribed) {
            Toast.makeText(getContext(), "انت لست مشترك، من فضلك قم بشراء فترة اشتراك", 0).show();
            ((HomeActivity) getContext()).buyClick(null);
        } else if (!isVerified) {
            // The user name defaults to "" when not stored; on a JSONException the trace is
            // printed and the task still runs with whatever fields were set.
            JSONObject jsonObjectSubmit = new JSONObject();
            try {
                jsonObjectSubmit.put("user_name", getContext().getSharedPreferences(UserData.Raced.toString().trim(), getContext().MODE_PRIVATE).getString(UserData.Username.toString().trim(), ""));
                jsonObjectSubmit.put("order_id", ((HomeActivity) getContext()).purchaseToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The task gets the buttons, reload button and progress container so it can change
            // their state itself; the code is passed trimmed.
            VerifyTask googleTask = new VerifyTask(getContext(), btnVerify, btnLogout, progressContainer, btnReload,
                    txtCode.getText().toString().trim(), jsonObjectSubmit);
            // From API 11 on, the thread pool lets this task run alongside other AsyncTasks
            // instead of queuing behind them on the serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                googleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "login");
            else
                googleTask.execute("login");
        } else {
            // Shows the progress card and hides both buttons while the login script runs; user
            // name and password default to "" when absent.
            progressContainer.setVisibility(View.VISIBLE);
            btnVerify.setVisibility(View.GONE);
            btnLogout.setVisibility(View.GONE);
            String username = getContext().getSharedPreferences(UserData.Raced.toString().trim(), getContext().MODE_PRIVATE).getString(UserData.Username.toString().trim(), "");
            String password = getContext().getSharedPreferences(UserData.Raced.toString().trim(), getContext().MODE_PRIVATE).getString(UserData.Password.toString().trim(), "");
            Javascript.Login((HomeActivity) getContext(), username, password, txtCode.getText().toString().trim());
        }
    }

    /**
     * Hides both spinners, clears the typed code and shows the internet icon in place of the
     * captcha; the buttons' visibility is not changed.
     */
    public void ShowError()
    {
        progress.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        txtCode.setText("");
        imgVerify.setImageResource(R.mipmap.icon_internet);
    }

    /**
     * Puts the screen into a waiting state: hides the buttons, shows the spinner, clears the
     * bitmap and shows the bordered placeholder background.
     */
    public void loadingProcess()
    {
        btnVerify.setVisibility(View.GONE);
        btnLogout.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        imgVerify.setImageBitmap(null);
        imgVerify.setBackgroundResource(R.drawable.img_border);
    }

    public void setCaptcha(String captcha)
    {
        // An empty value, an HTML data URI or anything else that is no base64 data URI triggers a
        // page refresh instead of decoding. The previously stored captcha is kept.
        if (captcha.trim().equals("") || captcha.contains("data:text/html") || !captcha.contains(";base64,"))
        {
            ((HomeActivity) getActivity()).refreshPage();
            return;
        }

        // Stored only after validation, so onCreateView never sees a rejected value.
        this.captcha = captcha;
        Log.d("img", captcha);
        btnVerify.setVisibility(View.VISIBLE);
        btnLogout.setVisibility(View.VISIBLE);
        imgVerify.setBackgroundResource(0);
        String img2 = captcha.substring(0, captcha.indexOf(";"));
        String ext = img2.split(":")[img2.split(":").length - 1];
        // The "+ 7" skips the seven characters of "base64,": for "data:image/png;base64,iVBOR" the
        // decoded payload is "iVBOR".
        Bitmap bitmapfinal = ImageHelper.getBitmap(captcha.substring(captcha.indexOf("base64,") + 7));
        imgVerify.setImageBitmap(bitmapfinal);
        progress.setVisibility(View.GONE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reapplied on every resume so the toolbar shows this screen's title after returning from
        // another screen.
        ToolbarHelper.CustomizeToolbar((AppCompatActivity) getActivity(),"كود التحقيق",true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also cleared here in case onDestroyView was not followed by a new view before
        // destruction.
        fragment = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared as soon as the views go away, because setCaptcha and ShowError would otherwise
        // work on detached views.
        fragment = null;
    }

}
