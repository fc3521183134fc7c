/*
 * Shows the product title, price and optional description that getProductInfo passed as arguments,
 * and its button moves to the mobile-number screen.
 */
package com.melledex.Purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melledex.AAHelper;
import com.melledex.R;

public class FragmentPurchaseInfo extends BaseFragment {

    TextView tv_btn,tv_info,tv_description;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_info_util,container,false);
        init_views(view);
        click_listener();
        set_data();
        return view;
    }

    void set_data()
    {
        // Arguments are required here; ActivityPurchase always supplies them for this screen.
        String price = getArguments().getString(ActivityPurchase.PURCHASE_INTENT.APP_PRICE);
        String app_title = getArguments().getString(ActivityPurchase.PURCHASE_INTENT.APP_INFO);
        String app_description = getArguments().getString(ActivityPurchase.PURCHASE_INTENT.APP_DESCRIPTION);

        // The price string has its last character removed and thousand separators added before it
        // goes into the message.
        tv_info.setText("شما قصد خرید " + app_title + " به مبلغ \"" + AAHelper.thousandSeperator(AAHelper.remove_last_character(price)) + "\" تومان را دارید");
        // Null when the server sent an empty description.
        if(app_description!=null)
            tv_description.setText(app_description);
        else
            tv_description.setVisibility(View.GONE);
    }

    void init_views(View view)
    {
        tv_btn = (TextView) view.findViewById(R.id.tv_btn);
        tv_info = (TextView) view.findViewById(R.id.tv_info);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
    }

    void click_listener()
    {
        tv_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile-number screen takes no arguments.
                open_fragment(ActivityPurchase.MOBILE_NUMBER,null);
            }
        });
    }
}
