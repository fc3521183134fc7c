/*
 * Runs an in-app purchase flow: on creation it posts the app code, parent code and imei to a
 * status endpoint, and the response's "status" field decides whether a result goes back to the
 * caller at once or product info is loaded and shown. Screens are fragments swapped into one
 * container through set_fragment, which acts only while is_showing is true, a flag the lifecycle
 * callbacks maintain. The fragments lead from the product info to entering a mobile number, after
 * which open_purchase_webView starts the payment web view with the stored transaction id and
 * number. When that web view reports it was finished by the browser, the status is queried again
 * after a pause and the final outcome is set for the caller. Each result this class sets uses
 * RESULT_OK, with a result_type extra telling the outcomes apart.
 */
package com.melledex.Purchase;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.melledex.Constants.Values;
import com.melledex.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPurchase extends AppCompatActivity {

    /**
     * Screen codes passed to set_fragment; MOBILE_NUMBER, WAITING and PURCHASE_INFO each select a
     * fragment there.
     */
    public static final int MOBILE_NUMBER = 10;
    public static final int PURCHASED = 20;
    public static final int PURCHASE_INFO = 30;
    public static final int WAITING = 40;
    private static final String TAG = "UtilLibrary";
    /**
     * Transaction id taken from the first status response when it reports transaction_created;
     * forwarded to the web view as JSON_PAY_ID.
     */
    int CreatedTransactionId;
    String app_code;
    String app_code_parent;
    String imei;
    public String mobileNumber;
    /**
     * True from onCreate or onResume until the next onPause, onStop or onDestroy; set_fragment and
     * the status handling check it so nothing is committed or acted on while the activity is not
     * in front.
     */
    boolean is_showing = false;
    /**
     * Request code for the payment web view; onActivityResult only handles results carrying it.
     */
    final int REQUEST_ACTIVITY_WEB_VIEW = 35;

    /**
     * Extra keys and values shared with the fragments and the caller; RESULT_TYPE always carries
     * one of the ResultType strings.
     */
    public class PURCHASE_INTENT
    {
        public final static int PURCHASE_REQUEST_CODE = 10;
        public final static String RESULT_TYPE = "result_type";
        public final static String RESULT_CODE = "result_code";
        public final static String APP_PRICE = "app_price";
        public final static String APP_INFO = "app_title";
        public final static String APP_DESCRIPTION = "app_description";
        public final static String MOBILE_NUMBER = "USER_MOBILE_NUMBER";
        public final static String WAITING_TYPE = "WAITING_TYPE";
        public final static String WAITING_TYPE_RESULT = "WAITING_TYPE_RESULT";
        public final static String WAITING_TYPE_PURCHASE = "WAITING_TYPE_PURCHASE";
        public class ResultType
        {
            public final static String RESULT_SUCCESS = "RESULT_SUCCESS";
            public final static String RESULT_SERVER_ERROR = "RESULT_SERVER_ERROR";
            public final static String RESULT_CONNECTION_ERROR = "RESULT_CONNECTION_ERROR";
            public final static String RESULT_FINISHED_BY_USER = "RESULT_FINISHED_BY_USER";
            public final static String RESULT_PURCHASE_CANCELED = "RESULT_PURCHASE_CANCELED";

        }
    }

    /**
     * Extra the payment web view sets to say whether the user closed it or the bank page finished
     * it.
     */
    public class PURCHASE_WEB_VIEW_INTENT
    {
        public final static String FINISH_TYPE = "FINISH_TYPE";
        public final static String FINISHED_BY_USER = "FINISHED_BY_USER";
        public final static String FINISHED_BY_BROWSER = "FINISHED_BY_BROWSER";
    }

    /**
     * Values of the "status" field in the status response, matched in
     * getPurchaseStatus.onPostExecute.
     */
    public class PURCHASE_STATUS
    {
        public final static String TRANSACTION_CREATED = "transaction_created";
        public final static String TRANSACTION_FAILED = "transaction_failed";
        public final static String PURCHASED = "purchased";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        is_showing = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        is_showing = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        is_showing = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        is_showing = true;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getCreatedTransactionId() {
        return CreatedTransactionId;
    }

    public void setCreatedTransactionId(int createdTransactionId) {
        CreatedTransactionId = createdTransactionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_util);
        is_showing = true;
        // Without extras no request is made and no fragment is ever shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            app_code = bundle.getString("app_code");
            app_code_parent = bundle.getString("app_code_parent");
            imei = bundle.getString("imei");
            // false marks the first check: it shows the waiting screen and, on
            // transaction_created, goes on to load product info.
            new getPurchaseStatus(false).execute();
        }
    }

    /**
     * Maps a screen code to a new fragment and opens it with the given arguments; does nothing
     * while the activity is not showing or for a code with no case.
     */
    void set_fragment(int TYPE,Bundle b)
    {
        if(is_showing)
        {
            switch (TYPE)
            {
                case MOBILE_NUMBER:
                    open_fragment(new FragmentEnterMobileNumber(),b);
                    break;
                case WAITING:
                    open_fragment(new FragmentWaiting(),b);
                    break;
                case PURCHASE_INFO:
                    open_fragment(new FragmentPurchaseInfo(),b);
                    break;
            }
        }

    }

    /**
     * Attaches the bundle as arguments, then after a 400 ms delay replaces whatever is in the
     * purchase container and adds the change to the back stack.
     */
    void open_fragment(final Fragment fragment, final Bundle bundle)
    {
        if(fragment!=null)
        {
            if(bundle!=null)
            {
                fragment.setArguments(bundle);
            }

            try
            {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        ft.replace(R.id.fragment_content_purchase,fragment).addToBackStack(null).commit();
                    }
                },400);

            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
                open_fragment(fragment,bundle);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
    }


    /**
     * Fetches the purchase status off the main thread and acts on it in onPostExecute;
     * is_check_purchase is false for the first check and true for the check after the browser
     * returns, which changes how transaction_created is read and whether the waiting screen is
     * shown first.
     */
    private class getPurchaseStatus extends AsyncTask<Void,Void,String> {

        boolean is_check_purchase = false;
        getPurchaseStatus(boolean is_from_browser)
        {
            this.is_check_purchase = is_from_browser;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(!is_check_purchase)
            {
                Bundle b = new Bundle();
                b.putString(PURCHASE_INTENT.WAITING_TYPE,PURCHASE_INTENT.WAITING_TYPE_PURCHASE);
                set_fragment(WAITING,b);
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String json = null;
            try {
                json = getPurchaseStatusJson(app_code,app_code_parent,imei);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            try
            {
                // A null body, from a failed request, or a hidden activity skips all handling, so
                // no result is set and the activity stays open.
                boolean check = (json!=null) & is_showing;
                if(check)
                {
                    // A body that is not JSON, or lacks "status", throws JSONException, which is
                    // reported to the caller as a connection error.
                    JSONObject object = new JSONObject(json);
                    switch (object.getString("status"))
                    {
                        // The purchase is complete: the "pref" value is returned as RESULT_CODE.
                        case PURCHASE_STATUS.PURCHASED:

                            Intent intent = new Intent();
                            intent.putExtra(PURCHASE_INTENT.RESULT_TYPE,PURCHASE_INTENT.ResultType.RESULT_SUCCESS);
                            intent.putExtra(PURCHASE_INTENT.RESULT_CODE,object.getString("pref"));
                            setResult(RESULT_OK,intent);
                            finish();
                            break;

                        // After the browser returns, a transaction still only created means
                        // payment did not go through, so it is reported as canceled; on the first
                        // check the id is kept and product info is requested.
                        case PURCHASE_STATUS.TRANSACTION_CREATED:
                            if(is_check_purchase)
                            {
                                Intent intent1 = new Intent();
                                intent1.putExtra(PURCHASE_INTENT.RESULT_TYPE,PURCHASE_INTENT.ResultType.RESULT_PURCHASE_CANCELED);
                                setResult(RESULT_OK,intent1);
                                finish();
                            }
                            else
                            {
                                setCreatedTransactionId(object.getInt("transaction_id"));
                                new getProductInfo().execute();
                            }
                            break;
                        case PURCHASE_STATUS.TRANSACTION_FAILED:
                            Intent intent2 = new Intent();
                            intent2.putExtra(PURCHASE_INTENT.RESULT_TYPE,PURCHASE_INTENT.ResultType.RESULT_SERVER_ERROR);
                            setResult(RESULT_OK,intent2);
                            finish();
                            break;
                    }

                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();

                Intent intent = new Intent();
                intent.putExtra(PURCHASE_INTENT.RESULT_TYPE,PURCHASE_INTENT.ResultType.RESULT_CONNECTION_ERROR);
                setResult(RESULT_OK,intent);
                finish();
            }

        }
    }

    /**
     * Loads the product title, price and description and shows the info screen; a failed request
     * or bad JSON only logs, leaving the waiting screen up.
     */
    private class getProductInfo extends AsyncTask<Void,Void,String> {

        @Override
        protected String doInBackground(Void... params) {
            String json = null;
            try {
                json = getProductInfoJson(app_code, app_code_parent);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "doInBackground: "+e );
            }
            return json;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);

            if(json!=null)
            {
                try {
                    JSONObject object = new JSONObject(json);
                    Bundle b = new Bundle();
                    b.putString(PURCHASE_INTENT.APP_INFO,object.getString("app_title"));
                    b.putString(PURCHASE_INTENT.APP_PRICE,object.getString("price"));
                    // An empty description is left out of the bundle, so FragmentPurchaseInfo
                    // reads null and hides its description view.
                    if(!object.getString("app_description").equals(""))
                        b.putString(PURCHASE_INTENT.APP_DESCRIPTION,object.getString("app_description"));
                    set_fragment(PURCHASE_INFO,b);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Blocking form POST, so it is only called from doInBackground; an HTTP error code does not
     * throw here, its body is returned and parsed like any other.
     */
    @NonNull
    public String getPurchaseStatusJson(String app_code, String app_code_parent, String imei) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("app_code", app_code)
                .add("app_code_parent", app_code_parent)
                .add("imei", imei)
                .build();
        Request request = new Request.Builder()
                .url(Values.Purchase.PURCHASE_STATUS_URL)
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    @NonNull
    public String getProductInfoJson(String app_code, String app_code_parent) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("app_code", app_code)
                .add("app_code_parent", app_code_parent)
                .build();
        Request request = new Request.Builder()
                .url(Values.Purchase.PRODUCT_INFO_URL)
                .post(formBody)
                .build();

        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * The web view's outcome comes back through onActivityResult with REQUEST_ACTIVITY_WEB_VIEW.
     */
    public void open_purchase_webView()
    {
        Intent intent = new Intent(this,ActivityPurchaseWebview.class);
        intent.putExtra("JSON_PAY_ID",getCreatedTransactionId());
        intent.putExtra(PURCHASE_INTENT.MOBILE_NUMBER,getMobileNumber());
        startActivityForResult(intent,REQUEST_ACTIVITY_WEB_VIEW);
    }

    /**
     * Back closes the activity without setting a result, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without data or from another request code are ignored.
        boolean is_browser_result = data != null & requestCode == REQUEST_ACTIVITY_WEB_VIEW;
        if(is_browser_result)
        {
            switch (data.getStringExtra(PURCHASE_WEB_VIEW_INTENT.FINISH_TYPE))
            {
                case PURCHASE_WEB_VIEW_INTENT.FINISHED_BY_BROWSER:
                    Bundle b = new Bundle();
                    b.putString(PURCHASE_INTENT.WAITING_TYPE,PURCHASE_INTENT.WAITING_TYPE_RESULT);
                    // The waiting screen uses WAITING_TYPE_RESULT here, not the purchase variant
                    // used on the first check.
                    if(is_showing)
                        set_fragment(WAITING,b);

                    // Give the server time to register the payment before checking its status
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // true means transaction_created now counts as a canceled purchase,
                            // and onPreExecute does not set the waiting screen again.
                            new getPurchaseStatus(true).execute();
                        }
                    },2000);

                    break;
                case PURCHASE_WEB_VIEW_INTENT.FINISHED_BY_USER:
                    Intent intent = new Intent();
                    intent.putExtra(PURCHASE_INTENT.RESULT_TYPE,PURCHASE_INTENT.ResultType.RESULT_FINISHED_BY_USER);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
            }
        }
    }
}
