/*
 * Runs on the IntentService worker thread. It reads the app code name and current version code,
 * posts the name as form field "t" to the configured update URL, and parses the first element of
 * the returned JSON array. A higher server version_code opens the update screen with the version
 * name, description, link and forced flag as extras. IO and JSON errors are logged and dropped.
 */
package com.melledex.Update;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;

import com.melledex.Constants.Values;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the server for a newer version and opens {@link ActivityUpdate} when one exists.
 */
public class UpdateService extends IntentService {

    private static final String TAG = "update_service";
    private OkHttpClient client= new OkHttpClient();
    public UpdateService() {
        super("UpdateCheck");

    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        try {
            String app_code_name=workIntent.getStringExtra("APP_CODE_NAME");
            // A missing extra yields -1, so any server version code of 0 or above counts as newer.
            int current_version_code=workIntent.getIntExtra("CURRENT_VERSION_CODE",-1);
            String update=getUpdateJson(app_code_name);
            // Only the first object is used. An empty array or a body that is not an array throws
            // JSONException, which the catch below handles.
            JSONObject jb=new JSONArray(update).getJSONObject(0);
            if(current_version_code< jb.getInt("version_code")){
                Intent i= new Intent(this, ActivityUpdate.class);
                i.putExtra("INTENT_NEW_VERSION_NAME",jb.getString("version_name"));
                i.putExtra("INTENT_UPDATE_DESC",jb.getString("description"));
                i.putExtra("INTENT_UPDATE_DL_LINK",jb.getString("download_link"));
                i.putExtra("INTENT_UPDATE_IS_FORCED",jb.getInt("is_forced"));
                // NEW_TASK is required because the activity is started from a service context, not
                // from an activity.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);

            }

        } catch (IOException|JSONException e) {
            Log.e(TAG, "Error in parsing JSON update : " + e.getMessage());
            e.printStackTrace();
        }

        stopSelf();
    }


    @NonNull
    private String getUpdateJson(String app_name_code) throws IOException {

        RequestBody formBody = new FormBody.Builder()
                .add("t",app_name_code)
                .build();
        Request request = new Request.Builder()
                .url(Values.URLs.UPDATE_URL)
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }


}
