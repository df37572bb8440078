/*
 * Posts a JSON registration request off the main thread and reports the server's answer in a
 * toast. If the device is offline, the task cancels itself before the request. AsyncTask then
 * calls onCancelled instead of onPostExecute, so nothing is shown. On a success code, the account
 * is marked as verified in the Raced preferences.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.data.UserData;
import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends AsyncTask<String, String, String> {
    JSONObject input;
    Context context;

    public RegisterTask(Context context, JSONObject input){
        this.context = context;
        this.input = input;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!NetworkStatus.isOnline(context)) {
            cancel(true);
            return;
        }

        Log.d("Request",input.toString());
    }

    @Override
    protected String doInBackground(String... url) {
        try {
            return Server.post(url[0], input.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On an IOException the result is an empty string. Parsing it in onPostExecute then throws
        // JSONException, which leads to the server-unavailable toast.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            JSONObject response = new JSONObject(result);
            // Any code other than 1 shows the server's own msg text. A missing code or msg field
            // throws and ends in the generic error toast.
            if (response.getLong("code") != 1) {
                Toast.makeText(context, response.getString("msg"), Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(context, "تم تسجيل اشتراكك بنجاح", Toast.LENGTH_SHORT).show();
                context.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), true).commit();
                context.getSharedPreferences(UserData.Raced.toString(), Context.MODE_PRIVATE).edit().putBoolean(UserData.isVerified.toString(), true).commit();
            }
        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // The raw result is logged whatever the outcome, including the empty string left by a
        // failed request.
        Log.d("Server",result);
    }
}
