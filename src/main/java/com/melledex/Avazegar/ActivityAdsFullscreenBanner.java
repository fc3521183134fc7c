/*
 * Shows a full-screen image ad described by the "AD_JSON" extra: the picture comes from the
 * "image" URL and tapping it runs AdHelper.open_url, which reports the view and opens the ad's web
 * address. A five-second countdown gates the back button as in the detail ad, and the timer is
 * kept in a field so onDestroy can cancel it.
 */
package com.melledex.Avazegar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AAHelper;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsFullscreenBanner extends AppCompatActivity
{
    private static final String TAG = "avazegar_tag";
    ImageView iv;
    ProgressBar progress;
    String web_url, ad_id;
    FrameLayout fl_close;
    ViewSwitcher vs;
    AATextView tv_timer;
    long remaining_time = 0;
    /**
     * Defaults to false and is set by onFinish; onBackPressed reads it.
     */
    boolean is_count_down_done;
    /**
     * Kept so onDestroy can cancel it; otherwise onFinish could still run after the activity is
     * gone and touch its views.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_fullscreen_banner);
        init_views();
        click_listener();
        Bundle extras = getIntent().getExtras();
        // Without extras there is no ad to show, so the activity closes at once.
        if (extras != null)
        {
            String ad_json_string = extras.getString("AD_JSON");
            set_data(ad_json_string);
            set_timer();
        } else finish();
    }

    void init_views()
    {
        iv = (ImageView) findViewById(R.id.iv);
        progress = (ProgressBar) findViewById(R.id.progress);
        fl_close = (FrameLayout) findViewById(R.id.fl_close);
        vs = (ViewSwitcher) findViewById(R.id.vs);
        tv_timer = (AATextView) findViewById(R.id.tv_timer);
    }

    void click_listener()
    {
        // The whole image is the tap target; ad_id and web_url are whatever set_data managed to
        // read.
        iv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                new AdHelper.open_url(ad_id, web_url, progress, ActivityAdsFullscreenBanner.this).execute();
            }
        });
        // Closing here finishes directly, without reporting a view.
        fl_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    void set_data(String data_json)
    {
        try
        {
            JSONObject obj_main = new JSONObject(data_json);
            ad_id = obj_main.getString("ad_id");
            JSONObject obj_info = obj_main.getJSONObject("ad_info");
            Log.d(TAG, "set_data: " + obj_info.getString("image"));
            Picasso.with(this).load(obj_info.getString("image")).into(iv);
            web_url = obj_info.getString("web_url");
            Log.d(TAG, "set_data: " + web_url);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    void set_timer()
    {
        // Same 5000 ms total with 1000 ms ticks; a tick at 2999 ms shows 2.
        timer = new CountDownTimer(5000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                remaining_time = millisUntilFinished;
                tv_timer.setText(millisUntilFinished / 1000 + " ثانیه");
            }
            public void onFinish()
            {
                vs.showNext();
                is_count_down_done = true;
            }
        }.start();
    }

    @Override
    protected void onDestroy()
    {
        // Null when onCreate finished without extras, since set_timer never ran.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored until the countdown completes; the toast shows whole seconds left.
        if(is_count_down_done)
            super.onBackPressed();
        else
            AAHelper.showToast(remaining_time / 1000 + " ثانیه دیگر صبر کنید", this, this);
    }
}
