/*
 * Small support screen with rows to dial a number, open a chat link or write an email. start packs
 * the email and link into the intent; onCreate sizes the window, finds the rows, sets their
 * listeners, then reads the extras. initViews must run before clickListener, because the listeners
 * are set on the fields it fills. The handlers read email and telegram only when tapped, so
 * set_data running last still fills them in time.
 */
package com.melledex.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.melledex.AAHelper;
import com.melledex.R;

public class ActivitySupport extends AppCompatActivity {

    View row_telegram, row_call, row_email;
    String email, telegram;

    /**
     * The extra keys here must match the ones read in set_data.
     */
    public static void start(Context context, String email, String telegram) {
        Intent i = new Intent(context, ActivitySupport.class);
        i.putExtra("ACTIVITY_SUPPORT_EMAIL", email);
        i.putExtra("ACTIVITY_SUPPORT_TELEGRAM", telegram);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        // Called after setContentView: full width, height fitted to the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        initViews();
        clickListener();
        set_data();
    }

    /**
     * A missing bundle, a missing key or a null value all fall back to the built-in defaults
     * below.
     */
    void set_data() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            email = bundle.getString("ACTIVITY_SUPPORT_EMAIL");
            telegram = bundle.getString("ACTIVITY_SUPPORT_TELEGRAM");
        }

        if (email == null)
            email = "support@company.example";
        if (telegram == null)
            telegram = "https://t.me/example_group";
    }

    public void close(View v) {
        finish();
    }

    void clickListener() {
        row_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:00000000000"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        row_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads telegram at tap time, so the value from set_data or its default is used.
                AAHelper.openUrl(ActivitySupport.this, telegram);
            }
        });

        row_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_SENDTO);
                // setData below clears this type, so the sent intent carries only the mailto URI
                // and SENDTO matches on its scheme.
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "پشتیبانی نرم افزار "+getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "");
                intent.setData(Uri.parse("mailto:" + email)); // only email apps should handle this
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });
    }

    void initViews() {
        row_call = findViewById(R.id.row_call);
        row_email = findViewById(R.id.row_email);
        row_telegram = findViewById(R.id.row_telegram);
    }
}
