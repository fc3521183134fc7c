/*
 * Network and launch helpers for the ad flow. An instance built with an activity and ad type
 * starts AdService, which calls getAd; the ad activities use getDensity to pick a cover folder and
 * run open_url, whose background step calls set_viewed and whose result decides whether the ad's
 * web URL is opened before the activity finishes. getAd and set_viewed post form fields with
 * OkHttp synchronously, so they must run off the main thread, as AdService and doInBackground do.
 */
package com.melledex.Avazegar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdHelper
{
    private Activity activity;
    private String ad_type, package_name;
    private static final String TAG = "avazegar_tag";

    AdHelper(Activity activity, String ad_type)
    {
        this.activity = activity;
        this.ad_type = ad_type;

        // Cached so the server can be told which app is asking for an ad.
        package_name = activity.getPackageName();
    }

    void start()
    {
        // Only "app_with_detail" starts AdService; any other type returns without doing anything.
        switch (ad_type)
        {
            case "app_with_detail":
                Intent i = new Intent(activity, AdService.class);
                // AdService only handles intents carrying its run action
                i.setAction("com.avazegar.action.RUN");
                // These extra keys must match the names AdService.onHandleIntent reads.
                i.putExtra("INTENT_AD_TYPE", ad_type);
                i.putExtra("INTENT_PACKAGE", package_name);
                activity.startService(i);
                break;
            case "banner_full_screen":
                break;
        }
    }
    /**
     * Posts ad_type and package and returns the raw response body; the call blocks, and OkHttp
     * returns HTTP error bodies as strings rather than throwing, so only network failures raise
     * IOException.
     */
    @NonNull
    public static String getAd(String package_name, String ad_type) throws IOException
    {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("ad_type", ad_type)
                .add("package", package_name)
                .build();
        Request request = new Request.Builder()
                .url("http://www.ads-host.example/agahi/get_agahi.php")
                .post(formBody)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
    /**
     * Maps display density to a folder name with slashes on both sides for direct concatenation;
     * comparisons are exact, so 0.75 and 1.0 give "/mdpi/" and any unlisted value such as 2.625
     * gives "/xxhdpi/".
     */
    public static String getDensity(Context context)
    {
        String str_density = "";
        double density  = context.getResources().getDisplayMetrics().density;
        if (density == 0.75)
            str_density = "/mdpi/";
        else if (density == 1.0)
            str_density = "/mdpi/";
        else if (density == 1.5)
            str_density = "/hdpi/";
        else if (density == 2.0)
            str_density = "/xhdpi/";
        else if (density == 3.0)
            str_density = "/xxhdpi/";
        else
            str_density = "/xxhdpi/";
        return str_density;
    }
    /**
     * Reports a view of ad_id; doInBackground parses the returned body for its "status" field.
     */
    public static String set_viewed(String ad_id) throws IOException
    {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("ad_id", ad_id)
                .build();
        Request request = new Request.Builder()
                .url("http://www.ads-host.example/agahi/agahi_viewed.php")
                .post(formBody)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }
    /**
     * Reports the view off the UI thread, then opens the ad URL or just closes the activity it
     * holds.
     */
    public static class open_url extends AsyncTask <Void, Void, Integer>
    {
        /**
         * Result codes used only between doInBackground and onPostExecute.
         */
        final int VIEWED_SUCCESSFUL = 10;
        final int VIEWED_UNSUCCESSFUL = 11;
        final int CONNECTION_ERROR = 12;
        String ad_id;
        String web_url;
        ProgressBar progress;
        Activity activity;

        public open_url(String ad_id, String web_url, ProgressBar progress, Activity activity)
        {
            this.ad_id = ad_id;
            this.web_url = web_url;
            this.progress = progress;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Shown on the UI thread before the network call starts.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids)
        {
            // Stays null when the status is neither "OK" nor "failed".
            Integer result = null;
            try
            {
                String str_response = set_viewed(ad_id);
                JSONObject obj_response = new JSONObject(str_response);
                switch (obj_response.getString("status"))
                {
                    case "OK":
                        result = VIEWED_SUCCESSFUL;
                        break;
                    case "failed":
                        result = VIEWED_UNSUCCESSFUL;
                        break;
                }
            }
            catch (SocketTimeoutException e)
            {
                e.printStackTrace();
                result = CONNECTION_ERROR;
            }
            catch (IOException | JSONException e)
            {
                e.printStackTrace();
                result = CONNECTION_ERROR;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            // A null result skips the switch and falls through to the final finish.
            if (result != null)
            {
                switch (result)
                {
                    case VIEWED_SUCCESSFUL:
                        try
                        {
                            // Opens web_url in whatever app handles ACTION_VIEW; if none does, the
                            // exception is caught and the activity still closes.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(web_url));
                            activity.startActivity(browserIntent);
                            activity.finish();
                        }
                        catch (ActivityNotFoundException e)
                        {
                            activity.finish();
                            e.printStackTrace();
                        }
                        break;
                    case VIEWED_UNSUCCESSFUL:
                        activity.finish();
                        break;
                    case CONNECTION_ERROR:
                        activity.finish();
                        break;
                }
            }
            // Runs on every path, including a null result, so the activity closes once the task
            // ends.
            activity.finish();
        }
    }
}
