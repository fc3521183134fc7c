/*
 * Holds an app code name, the current version code and a context. start() launches UpdateService
 * with the name and version code as extras, but only when AAHelper reports the network as
 * available; otherwise nothing happens.
 */
package com.melledex.Update;

import android.content.Context;
import android.content.Intent;

import com.melledex.AAHelper;

public class UpdateCheck {

    private String APP_CODE_NAME;
    private int CURRENT_VERSION_CODE;
    private Context context;

    public UpdateCheck(String app_code_name, int current_version_code, Context context) {
        APP_CODE_NAME = app_code_name;
        CURRENT_VERSION_CODE = current_version_code;
        this.context = context;
    }

    public void start(){

        if(AAHelper.isNetworkAvailable(context)){
            Intent i=new Intent(context,UpdateService.class);
            i.putExtra("APP_CODE_NAME",APP_CODE_NAME);
            i.putExtra("CURRENT_VERSION_CODE",CURRENT_VERSION_CODE);
            context.startService(i);
        }
    }

}
