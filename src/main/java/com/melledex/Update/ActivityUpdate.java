/*
 * A dialog-styled activity that presents an available update and downloads it. onCreate reads the
 * version name, description, link and forced flag from the intent extras that UpdateService sends,
 * shows the description and wires the two buttons. The positive button flips the view switcher to
 * its progress page and starts a FileDownloader task. That task saves to the library's default
 * root under a name derived from the link. The listener drives the progress bar and label, and on
 * completion installs the saved file and closes. A forced update hides the cancel button and
 * ignores outside touches, and back presses are always ignored.
 */
package com.melledex.Update;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.melledex.AAHelper;
import com.melledex.R;
import com.melledex.Views.AATextView;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class ActivityUpdate extends AppCompatActivity {

    private static final String TAG = "melledex2";
    String newVersionName;
    String description;
    String downloadLink;
    /**
     * Only 1 means forced. Any other value, including the 0 that getInt returns when the extra is
     * missing, lets the user dismiss the dialog.
     */
    int isForced;
    AATextView tv_dialog_description, tv_dialog_positive, tv_dialog_negative;
    AATextView tv_percent;
    ViewSwitcher vs;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_util);
        // Makes the window stretch to full width but only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Views are bound before the extras are read because the extras branch writes to them and
        // sets their listeners.
        init_views();
        Bundle extras = getIntent().getExtras();
        // Without extras, no text is set and neither button gets a listener.
        if (extras != null) {
            newVersionName = extras.getString("INTENT_NEW_VERSION_NAME");
            description = extras.getString("INTENT_UPDATE_DESC");
            downloadLink = extras.getString("INTENT_UPDATE_DL_LINK");
            isForced = extras.getInt("INTENT_UPDATE_IS_FORCED");

            tv_dialog_description.setText(description);
            // Lets a long description scroll inside the text view instead of growing the dialog.
            tv_dialog_description.setMovementMethod(new ScrollingMovementMethod());

            if (isForced == 1) {
                setFinishOnTouchOutside(false);
                tv_dialog_negative.setVisibility(View.GONE);
            }

            tv_dialog_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start_download();
                }
            });

            tv_dialog_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }
    }

    void init_views() {
        tv_percent = (AATextView) findViewById(R.id.tv_percent);
        tv_dialog_description = (AATextView) findViewById(R.id.tv_dialog_description);
        tv_dialog_negative = (AATextView) findViewById(R.id.tv_dialog_negative);
        tv_dialog_positive = (AATextView) findViewById(R.id.tv_dialog_positive);
        vs = (ViewSwitcher) findViewById(R.id.vs);
        progress = (ProgressBar) findViewById(R.id.progress);

    }


    /**
     * Not calling super keeps back from closing the activity. It then ends through the negative
     * button, an outside touch when not forced, or a completed download.
     */
    @Override
    public void onBackPressed() {
        //does nothing
    }

    void start_download() {
        // Moves the switcher to its next child, replacing the buttons with the progress views
        // before the download begins.
        vs.showNext();
        tv_dialog_description.setText("در حال دریافت واپسین نگارش ، شکیبا باشید !");
        // The save path is built from AAHelper.get_file_name(downloadLink). completed() rebuilds
        // it the same way from task.getUrl(), so the two must stay in step.
        FileDownloader.getImpl().create(downloadLink)
                .setPath(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + AAHelper.get_file_name(downloadLink))
                .setListener(downloadFileListener())
                .start();
    }

    private FileDownloadLargeFileListener downloadFileListener() {
        return new FileDownloadLargeFileListener() {
            @Override
            protected void pending(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                progress.setIndeterminate(true);
                tv_percent.setText("در حال آماده‌سازی");
            }

            @Override
            protected void connected(BaseDownloadTask task, String etag, boolean isContinue, long soFarBytes, long totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, long soFarBytes, long totalBytes) {
                // The float division gives a fraction and the result is scaled to 0–100; for
                // example, 2,500,000 of 10,000,000 bytes gives 0.25 * 100 = 25.
                progress.setProgress((int) (((float) soFarBytes / (float) totalBytes) * 100.00f));
                tv_percent.setText(AAHelper.convert_bytes(soFarBytes, true) + "/" + AAHelper.convert_bytes(totalBytes, true));
                progress.setIndeterminate(false);
            }

            // The int-size callbacks only toggle the indeterminate state; the label and percentage
            // are set only in the long-size callbacks.
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progress.setIndeterminate(true);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                progress.setIndeterminate(false);

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                progress.setIndeterminate(false);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                progress.setIndeterminate(false);
                // Reconstructs the same path that start_download passed to setPath, using the task
                // URL.
                String filename = AAHelper.get_file_name(task.getUrl());
                File downloaded_file = new File(FileDownloadUtils.getDefaultSaveRootPath() + File.separator + filename);
                // If the file is not found, the activity stays open on the progress page.
                if (downloaded_file.exists()) {
                    AAHelper.install_apk(downloaded_file);
                    finish();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, long soFarBytes, long totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // Only a toast is shown; the activity remains on the progress page with no control
                // to restart the download.
                AAHelper.showToast("خطایی در دانلود رخ داد", ActivityUpdate.this, ActivityUpdate.this);
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };
    }
}
