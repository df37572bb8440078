/*
 * Posts a JSON update request in the background. It only complains when the reply cannot be parsed
 * as JSON. Like the other tasks, it cancels itself when offline, so no toast appears in that case.
 */
package net.pellemex.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;

import net.pellemex.utilities.NetworkStatus;
import net.pellemex.utilities.Server;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateTask extends AsyncTask<String, String, String> {
    JSONObject input;
    Context context;

    public UpdateTask(Context context, JSONObject input){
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
        // An empty result here always fails the JSON check below, so a network error shows up as
        // the server-unavailable toast.
        return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        try {
            // Only checks that the server answered with valid JSON
            new JSONObject(result);
        } catch (JSONException e) {
            Toast.makeText(context, "نأسف! السرفر غير متاح حاليا. من فضلك حاول التواصل مع الادارة.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        // A reply that parses as JSON is only logged; its contents, including any error code, are
        // not examined.
        Log.d("Server",result);
    }
}
