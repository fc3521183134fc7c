package com.ellatro.khakrobe;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.ellatro.khakrobe.example.R;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * The launcher: holds the two cleaner screens in main_f, starting with the Telegram cleaner; each
 * screen's menu switches to the other.
 */
public class ActivityMain extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the application context for the library's downloads and helpers.
        FileDownloader.setup(getApplicationContext());
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.main_f, new FragmentDeleteFolderTelegram()).commit();
        }
    }

    /**
     * color is "#rrggbb"; status bar colours exist from Lollipop on.
     */
    public void changeStatusBarColor(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor(color));
        }
    }
}
