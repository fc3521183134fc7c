/*
 * Collects the buyer's mobile number for the payment page. The keyboard is opened half a second
 * after the view is created if the fragment is still started by then. A number of at least 11
 * characters swaps in the waiting screen, stores the number in ActivityPurchase and starts the
 * payment web view; a shorter one only shows an error on the field.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melledex.AAHelper;
import com.melledex.R;

public class FragmentEnterMobileNumber extends BaseFragment {

    EditText et_mobile_number;
    TextView tv_btn;
    /**
     * True between onStart and onStop; the delayed keyboard call checks it.
     */
    boolean is_showing = false;

    @Override
    public void onStart() {
        super.onStart();
        is_showing = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        is_showing = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_enter_mobile_util,container,false);
        init_views(view);
        click_listener();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(is_showing)
                    AAHelper.show_keyboard(getContext(),et_mobile_number);
            }
        },500);
        return view;
    }

    void init_views(View view)
    {
        tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        et_mobile_number = (EditText) view.findViewById(R.id.et_mobile_number);
    }

    void click_listener()
    {
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile_number = et_mobile_number.getText().toString();
                // Only the length is checked: "0912123456" (10 characters) is rejected and any 11
                // or more characters are accepted.
                if(mobile_number.length()<11)
                {
                    et_mobile_number.setError("شماره موبایل ناقص است");
                }
                else
                {
                    Bundle b = new Bundle();
                    b.putString(ActivityPurchase.PURCHASE_INTENT.MOBILE_NUMBER,mobile_number);
                    b.putString(ActivityPurchase.PURCHASE_INTENT.WAITING_TYPE,ActivityPurchase.PURCHASE_INTENT.WAITING_TYPE_PURCHASE);
                    // The waiting screen is queued before the web view opens, so the activity
                    // shows it when the web view returns.
                    open_fragment(ActivityPurchase.WAITING,b);
                    ((ActivityPurchase)getActivity()).setMobileNumber(mobile_number);
                    ((ActivityPurchase)getActivity()).open_purchase_webView();


                }
            }
        });
    }
}
