/*
 * Fetches an ad on a worker thread and opens the screen that shows it. onHandleIntent accepts only
 * intents carrying the run action, reads the package and ad type extras, and get_ad calls
 * AdHelper.getAd; the "ad_type" in the server reply picks the activity, which receives the whole
 * reply as "AD_JSON". IntentService handles queued intents one at a time.
 */
package com.melledex.Avazegar;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AdService extends IntentService
{
    private static final String TAG = "avazegar_tag";
    /**
     * Must match the action string AdHelper.start sets.
     */
    private static final String ACTION_RUN = "com.avazegar.action.RUN";

    public AdService()
    {
        super("AdService");
    }
    /**
     * Builds the same intent that AdHelper.start sends.
     */
    public void start(Context context, String package_name, String ad_type)
    {
        Intent intent = new Intent(context, AdService.class);
        intent.setAction(ACTION_RUN);
        intent.putExtra("INTENT_PACKAGE", package_name);
        intent.putExtra("INTENT_AD_TYPE", ad_type);
        context.startService(intent);
    }
    @Override
    protected void onHandleIntent(Intent intent)
    {
        // IntentService may deliver a null intent, which is ignored.
        if (intent != null)
        {
            final String action = intent.getAction();
            if (ACTION_RUN.equals(action))
            {
                final String package_name = intent.getStringExtra("INTENT_PACKAGE");
                final String ad_type = intent.getStringExtra("INTENT_AD_TYPE");
                get_ad(package_name, ad_type);
            }
        }
    }
    private void get_ad(String package_name, String ad_type)
    {
        try
        {
            String str_response = AdHelper.getAd(package_name, ad_type);
            JSONObject obj_response = new JSONObject(str_response);
            // The reply's own ad_type chooses the screen, not the requested one; "disable",
            // "server_error" and unknown values open nothing.
            switch (obj_response.getString("ad_type"))
            {
                case "disable":
                    Log.e(TAG, "ad is not available for this app");
                    break;
                case "banner_full_screen":
                    open_activity_fullscreen_image(str_response);
                    break;
                case "app_with_detail":
                    open_activity_app_with_details(str_response);
                    break;
                case "server_error":
                    Log.e(TAG, "known error in receiving data");
                    break;
            }
        }
        catch (IOException | JSONException e)
        {
            Log.e(TAG, "unknown error in receiving data : " + e);
            e.printStackTrace();
        }
    }

    void open_activity_app_with_details(String ad_json_string)
    {
        Intent i = new Intent(this, ActivityAdsAppWithDetail.class);
        // Needed because the activity is started from a service context rather than an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The full reply is passed on; the activity re-parses it for ad_id and ad_info.
        i.putExtra("AD_JSON", ad_json_string);
        startActivity(i);
    }
    void open_activity_fullscreen_image(String ad_json_string)
    {
        Intent i = new Intent(this, ActivityAdsFullscreenBanner.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("AD_JSON", ad_json_string);
        startActivity(i);
    }
}
