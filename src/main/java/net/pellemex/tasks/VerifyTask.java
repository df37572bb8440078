/*
 * Sends a verification request for a subscription code from HomeActivity and drives that screen's
 * buttons and progress card while it runs. Success stores the verified flag and the user's name,
 * then hands the saved credentials to Javascript.Login. A failure code sends the user back to
 * LoginActivity. For network and parse errors, the buttons are restored so the user can try again.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.raced.HomeActivity;
import net.pellemex.raced.LoginActivity;
import net.pellemex.utilities.Javascript;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VerifyTask extends AsyncTask<String, String, String> {
    JSONObject input;
    Context context;
    Button btnVerify;
    CardView progressContainer;
    ImageButton btnReload;
    Button btnLogout;
    String code;

    /**
     * context is cast to HomeActivity in onPostExecute, so any other context fails there with a
     * ClassCastException.
     */
    public VerifyTask(Context context,Button btnVerify,Button btnLogout,CardView progressContainer, ImageButton btnReload, String code, JSONObject input){
        this.context = context;
        this.btnVerify = btnVerify;
        this.progressContainer = progressContainer;
        this.input = input;
        this.btnReload = btnReload;
        this.code = code;
        this.btnLogout = btnLogout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // When offline, the buttons are shown again and the task cancels itself, so neither
        // doInBackground nor onPostExecute runs.
        if(!NetworkStatus.isOnline(context)) {
            progressContainer.setVisibility(View.GONE);
            btnVerify.setVisibility(View.VISIBLE);
            btnLogout.setVisibility(View.VISIBLE);
            btnReload.setVisibility(View.VISIBLE);
            Toast.makeText(context, "خدمة الانترنت غير متوفره", Toast.LENGTH_SHORT).show();
            cancel(true);
            return;
        }
        else
            Log.d("Request", input.toString());

        // The progress card is shown while all three buttons are hidden. Only onPostExecute's
        // error paths, or the offline branch above, bring the buttons back.
        progressContainer.setVisibility(View.VISIBLE);
        btnVerify.setVisibility(View.GONE);
        btnLogout.setVisibility(View.GONE);
        btnReload.setVisibility(View.INVISIBLE);
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            return Server.post(url[0], input.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            JSONObject response = new JSONObject(result);
            if (response.getLong("code") == 1) {
                Object data = response.get("data");
                // The verified flag and name are stored only when data is a JSON object. An array,
                // a string or JSONObject.NULL skips storing, yet the login below still goes ahead.
                if (data instanceof JSONArray || !(data instanceof JSONObject)){

                }
                else{
                    context.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), true).commit();
                    context.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putString(UserData.Name.toString(), ((JSONObject) data).getString("name")).commit();
                }

                // These read the credentials LoginActivity saved, with an empty string if nothing
                // was stored.
                String username = context.getSharedPreferences(UserData.Raced.toString().trim(), Context.MODE_PRIVATE).getString(UserData.Username.toString().trim(), "");
                String password = context.getSharedPreferences(UserData.Raced.toString().trim(), Context.MODE_PRIVATE).getString(UserData.Password.toString().trim(), "");

                Javascript.Login((HomeActivity)context, username, password, code);
                // Returning here skips the view restore at the end, so the progress card stays
                // visible while the login takes over.
                return;
            }
            else{
                Toast.makeText(context, "عذراً، هذا الاشتراك مضاف عليه حساب اخر، من فضلك قم بادخال حسابك بشكل صحيح", Toast.LENGTH_SHORT).show();
                // Any code other than 1 opens the login screen and finishes HomeActivity. The view
                // restore below still runs on the closing screen.
                context.startActivity(new Intent(context, LoginActivity.class));
                ((HomeActivity) context).finish();
            }
        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // This part is reached only after a failure code or a JSON error, and it puts the buttons
        // back for another attempt.
        Log.d("Server", result);
        progressContainer.setVisibility(View.GONE);
        btnVerify.setVisibility(View.VISIBLE);
        btnLogout.setVisibility(View.VISIBLE);
        btnReload.setVisibility(View.VISIBLE);
    }
}
