/*
 * Builds a plain ListView of every installed app and returns the tapped app's package to the
 * caller. The rows and the apps list are filled in the same order, so a row's position indexes
 * straight into apps.
 */
package com.ellatro.khakrobe;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps, label and package; a tap answers RESULT_OK with the package in the
 * extra "packageNmae". Back answers canceled.
 */
public class ActivitySelectTelegram extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PackageManager pm = getPackageManager();
        // Flag 0 asks only for the basic ApplicationInfo of each app, which is enough for the
        // label and the package.
        final List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        List<String> rows = new ArrayList<>();
        for (ApplicationInfo app : apps) {
            rows.add(pm.getApplicationLabel(app) + "\n" + app.packageName);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extra key is spelled "packageNmae", and the caller must read it with that
                // exact spelling.
                setResult(RESULT_OK, new Intent().putExtra("packageNmae", apps.get(position).packageName));
                finish();
            }
        });
        setContentView(list);
    }
}
