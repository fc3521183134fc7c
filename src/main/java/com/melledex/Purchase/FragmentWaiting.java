/*
 * Shows a waiting message whose text depends on the "WAITING_TYPE" argument. onCreate reads that
 * argument, and onCreateView inflates the layout, binds the description view and then fills it.
 * The class also has a blocking helper that posts two form fields to a fixed payment-status
 * endpoint and returns the raw response body.
 */
package com.melledex.Purchase;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.R;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FragmentWaiting extends BaseFragment {


    /**
     * Read from the fragment arguments in onCreate. It must be non-null before set_data runs,
     * because switching on a null String throws NullPointerException.
     */
    String type;

    TextView tv_dialog_description;

    public FragmentWaiting() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments must have been set by whoever creates the fragment. onCreate runs before
        // onCreateView, so type is ready when set_data reads it.
        type=getArguments().getString("WAITING_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_waiting_util, container, false);

        init_views(view);
        // init_views must run first so that tv_dialog_description is bound before set_data writes
        // to it.
        set_data();
        return view;
    }

    void init_views(View view){
        tv_dialog_description=(TextView)view.findViewById(R.id.tv_dialog_description);
    }

    void set_data(){

        // Each known type gets a fixed status message; any other value leaves the layout's own
        // text in place.
        switch (type){
            case "WAITING_TYPE_PURCHASE":
                tv_dialog_description.setText("در حال ارتباط با سرور");
                break;
            case "WAITING_TYPE_RESULT":
                tv_dialog_description.setText("در حال بررسی وضعیت خرید");
                break;
        }
    }


    @NonNull
    public String getPurchaseIdJson(String app_code,String app_code_parent) throws IOException {
        OkHttpClient client = new OkHttpClient();
        RequestBody formBody = new FormBody.Builder()
                .add("app_code", app_code)
                .add("app_code_parent", app_code_parent)
                .build();
        Request request = new Request.Builder()
                .url("https://www.devshop.example/payment/test_pay/purchase_status.php")
                .post(formBody)
                .build();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }


  private  class getPruchaseId extends AsyncTask<Void,Void,String>{

      @Override
      protected String doInBackground(Void... params) {
          return null;
      }
  }



}
