/*
 * Shows an ad with a cover image, an icon, a header, details and an action button, all filled from
 * the JSON passed in the "AD_JSON" extra. onCreate finds the views and attaches listeners before
 * parsing, then starts a five-second countdown; until it ends, back presses only show a toast with
 * the seconds left. Tapping the button hands the ad id and target URL to AdHelper.open_url, which
 * reports the view to the server and then finishes this activity.
 */
package com.melledex.Avazegar;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AAHelper;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdsAppWithDetail extends AppCompatActivity
{
    private static final String TAG = "avazegar_tag";

    /**
     * Stays null until set_data reads the "web_url" key, so a parse failure before that key leaves
     * it null when the button is tapped.
     */
    String web_url;
    ImageView iv_icon, iv_cover;
    AATextView tv_header, tv_details, tv_btn, tv_timer;
    ViewSwitcher vs;
    ProgressBar progress;
    /**
     * Set only by the timer's onFinish; onBackPressed lets the user leave only once this is true.
     */
    boolean is_count_down_done = false;
    /**
     * Holds the last millisUntilFinished from onTick for the back-press toast; it is 0 until the
     * first tick arrives.
     */
    long remaining_time = 0;
    LinearLayout ll_close_ad;

    /**
     * Filled by set_data and sent by open_url to the server as the id of the ad that was viewed.
     */
    String ad_id;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ads_app_with_detail);
        // Views must be looked up before click_listener, which dereferences tv_btn and
        // ll_close_ad.
        init_views();
        click_listener();
        Bundle extras = getIntent().getExtras();
        // With no extras there is no ad JSON to show, so the activity closes at once.
        if (extras != null)
        {
            String ad_json_string = extras.getString("AD_JSON");
            set_data(ad_json_string);
            set_timer();
        } else finish();
    }

    void init_views()
    {
        tv_header = (AATextView) findViewById(R.id.tv_header);
        tv_details = (AATextView) findViewById(R.id.tv_details);
        tv_btn = (AATextView) findViewById(R.id.tv_btn);
        tv_timer = (AATextView) findViewById(R.id.tv_timer);
        vs = (ViewSwitcher) findViewById(R.id.vs);
        ll_close_ad = (LinearLayout) findViewById(R.id.ll_close_ad);
        iv_cover = (ImageView) findViewById(R.id.iv_cover);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        progress = (ProgressBar) findViewById(R.id.progress);
    }

    void click_listener()
    {
        tv_btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Runs on the UI thread: the task shows the progress bar, posts the view in the
                // background, and opens web_url only on an "OK" status.
                new AdHelper.open_url(ad_id, web_url, progress, ActivityAdsAppWithDetail.this).execute();
            }
        });
        ll_close_ad.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }

    void set_timer()
    {
        // Five seconds in total, ticking each second; integer division truncates, so a tick at
        // 4999 ms shows 4.
        new CountDownTimer(5000, 1000)
        {
            public void onTick(long millisUntilFinished)
            {
                remaining_time = millisUntilFinished;
                tv_timer.setText(millisUntilFinished / 1000 + " ثانیه");
            }
            public void onFinish()
            {
                // Advances the ViewSwitcher to its other child once the wait is over.
                vs.showNext();
                is_count_down_done = true;
            }
        }.start();
    }

    void set_data(String data_json)
    {
        try
        {
            JSONObject obj_main = new JSONObject(data_json);
            ad_id = obj_main.getString("ad_id");
            
            JSONObject obj_info = obj_main.getJSONObject("ad_info");
            // The cover URL is a fixed base, then the density folder from getDensity (for example
            // "/xhdpi/" at density 2.0), then the "cover" file name.
            Picasso.with(this).load("http://www.ads-host.example/agahi/assets/" + AdHelper.getDensity(this) + obj_info.getString("cover")).into(iv_cover);
            // Unlike the cover, the icon value is loaded as a complete URL.
            Picasso.with(this).load(obj_info.getString("icon")).into(iv_icon);
            // Any value other than "left" or "right" keeps the layout's anchor gravity; the casts
            // assume the icon's parent is a CoordinatorLayout.
            switch (obj_info.getString("icon_gravity"))
            {
                case "left":
                    ((CoordinatorLayout.LayoutParams)iv_icon.getLayoutParams()).anchorGravity = Gravity.BOTTOM|Gravity.LEFT;
                    break;
                case "right":
                    ((CoordinatorLayout.LayoutParams)iv_icon.getLayoutParams()).anchorGravity = Gravity.BOTTOM|Gravity.RIGHT;
                    break;
            }

            tv_header.setText(obj_info.getString("header"));
            tv_details.setText(obj_info.getString("details"));
            tv_btn.setText(obj_info.getString("button_type"));
            web_url = obj_info.getString("web_url");
        }
        catch (JSONException e)
        {
            // A missing key or bad JSON stops parsing at that point: fields set earlier keep their
            // values, later views keep layout defaults, and onCreate still starts the timer.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back is blocked during the countdown; with 3200 ms left the toast shows 3.
        if(is_count_down_done)
            super.onBackPressed();
        else
            AAHelper.showToast(remaining_time / 1000 + " ثانیه دیگر صبر کنید", this, this);
    }
}
