/*
 * Shows the bank payment page in a WebView for the transaction id and mobile number passed in by
 * ActivityPurchase, and reports how it ended through the FINISH_TYPE extra. Page loads update an
 * address field, an icon shown only for https URLs and a progress bar, with
 * PurchaseWebChromeClient feeding load progress through onUpdateProgress. Starting to load any URL
 * containing the verify address finishes with FINISHED_BY_BROWSER, while pressing back opens a
 * dialog whose positive button finishes with FINISHED_BY_USER.
 */
package com.melledex.Purchase;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melledex.Constants.Values;
import com.melledex.Dialog.AADialog;
import com.melledex.R;

public class ActivityPurchaseWebview extends AppCompatActivity implements AADialog.positiveListener,PurchaseWebChromeClient.ProgressListener  {


    WebView web_view;
    TextView tv_address;
    Toolbar toolbar;
    ImageView iv_fav_icon;
    AADialog dialog_close;
    ProgressBar progress_bar;
    int transactionId;
    String mobile_number;
    /**
     * True between onStart and onStop; the delayed hiding of the progress bar checks it.
     */
    boolean is_showing = false;

    private static final String TAG = "UtilLibrary";

    @Override
    protected void onStart() {
        super.onStart();
        is_showing = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        is_showing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_webview_util);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Forces a right-to-left layout on API 17 and above, where setLayoutDirection exists.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1)
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
            // Missing extras leave transactionId at 0 and mobile_number null.
            transactionId = bundle.getInt("JSON_PAY_ID");
            mobile_number = bundle.getString(ActivityPurchase.PURCHASE_INTENT.MOBILE_NUMBER);
            Log.d(TAG, "onCreate: ");
        }

        // Close dialog, shown from onBackPressed; its buttons are wired in AADialogClicks.
        dialog_close = new AADialog(this,this,this,"بستن صفحه خرید","آیا می‌خواهید صفحه پرداخت بسته شود","بستن صفحه","ادامه خرید",1);
        initViews();

        init_web_view(transactionId);
    }

    void initViews()
    {
        tv_address = (TextView) findViewById(R.id.tv_address);
        iv_fav_icon = (ImageView) findViewById(R.id.iv_fav_icon);
        web_view = (WebView) findViewById(R.id.web_view);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    @SuppressLint("SetJavaScriptEnabled")
    void init_web_view(int payId)
    {
        // Cache and history are cleared so no earlier page or cached content carries into this
        // payment.
        web_view.clearCache(true);
        web_view.clearHistory();
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        web_view.setWebChromeClient(new PurchaseWebChromeClient(this));
        web_view.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPurchaseWebview.this);
                builder.setMessage("خطایی در ارتباط SSL با بانک رخ داده است");
                builder.setPositiveButton("ادامه دادن", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton("بیخیال", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                tv_address.setText(url);
                progress_bar.setProgress(0);
                progress_bar.setVisibility(View.VISIBLE);
                // The icon shows when "https" appears anywhere in the URL.
                if(url.contains("https"))
                    iv_fav_icon.setVisibility(View.VISIBLE);
                else
                    iv_fav_icon.setVisibility(View.GONE);

                // Reaching the verify page means the bank returned to the store
                if(url.contains(Values.Purchase.VERIFY_URL))
                {
                    Intent intent = new Intent();
                    intent.putExtra(ActivityPurchase.PURCHASE_WEB_VIEW_INTENT.FINISH_TYPE,ActivityPurchase.PURCHASE_WEB_VIEW_INTENT.FINISHED_BY_BROWSER);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is filled, then hidden 400 ms later so the full bar is briefly seen.
                progress_bar.setProgress(100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(is_showing)
                            progress_bar.setVisibility(View.GONE);
                    }
                },400);

            }
        });
        // The id is appended directly to PAYMENT_URL, then the encoded number as a mobile
        // parameter; for id 57 and number 09121234567 the URL is PAYMENT_URL +
        // "57&mobile=09121234567".
        web_view.loadUrl(Values.Purchase.PAYMENT_URL+payId+"&mobile="+Uri.encode(mobile_number));
    }

    @Override
    public void AADialogClicks(View positiveButton, View negativeButton, int type) {

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra(ActivityPurchase.PURCHASE_WEB_VIEW_INTENT.FINISH_TYPE,ActivityPurchase.PURCHASE_WEB_VIEW_INTENT.FINISHED_BY_USER);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_close.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it asks first through the close dialog.
        dialog_close.createDialog();
    }


    @Override
    public void onUpdateProgress(int progressValue) {
        progress_bar.setProgress(progressValue);
    }
}
