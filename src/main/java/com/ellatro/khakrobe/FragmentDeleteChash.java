/*
 * Lets the user pick an app package, saves that choice in SP preferences and deletes that
 * package's cache folder under external storage's Android/data. onCreateView builds the folder
 * path from the saved name, or from a default when none is saved. It shows the progress panel when
 * the folder exists. Picking a package through ActivitySelectTelegram comes back in
 * onActivityResult, which saves the name and rebuilds the path. Tapping the animator view checks
 * write access, then starts the delete task, which counts the ring from 0 to 100 before it deletes
 * the folder held in file at that moment.
 */
package com.ellatro.khakrobe;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellatro.khakrobe.example.R;
import com.melledex.HelperClasses.SP;

import java.io.File;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.app.Activity.RESULT_OK;

public class FragmentDeleteChash extends android.app.Fragment {
    /**
     * Passed to requestPermissions; the same code is matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 10;

    /**
     * Cache folder of the chosen package, set in onCreateView and replaced in onActivityResult;
     * the background task reads it only after its count loop ends.
     */
    private File file ;

    /**
     * Start value of the delete task. The click handler resets it to 0, and each task counts its
     * own copy up to the limit it was started with.
     */
    Integer count = 1;

    private String namePackage;
    /**
     * Holds the preference key under which the package name is stored, not a package name itself.
     */
    String namePackageM = "name";
    View btnAnimate;
    ColorfulRingProgressView crpv;
    TextView tvTip;
    View view ;
    private LinearLayout ll_telegram;
    private LinearLayout ll_progress;
    private TextView tv_telegram;
    private View tv_telegram2;
    private LinearLayout ll_telegram_h;

    private SP sp;

    /**
     * Same value as REQUEST_PERMISSION_STORAGE, but the two arrive through different callbacks,
     * onActivityResult and onRequestPermissionsResult.
     */
    public static final int SELECT_telegram_CODE = 10;
    private String TAG = "fffff";

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {



        view = inflater.inflate(R.layout.activity_delete_chash, container, false);
        // Without this call the options menu methods below are not invoked for this fragment.
        setHasOptionsMenu(true);

        ((ActivityMain) getActivity())
                .getSupportActionBar()
                .setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.acbar)));

        ((ActivityMain)getActivity()).changeStatusBarColor("#000c1d");
        ll_telegram = (LinearLayout) view.findViewById(R.id.ll_telegram);
        ll_progress = (LinearLayout) view.findViewById(R.id.ll_progress);
        ll_telegram_h = (LinearLayout) view.findViewById(R.id.ll_telegram_h);
        tv_telegram = (TextView) view.findViewById(R.id.tv_telegram);
        tv_telegram2 = view.findViewById(R.id.telegram_p);
        sp = new SP(getActivity());
        // With nothing saved under the key, the default package name is used.
        namePackage = sp.getString(namePackageM,"org.telegram.messenger");
        crpv = (ColorfulRingProgressView) view.findViewById(R.id.crpv2);
        tvTip = (TextView) view.findViewById(R.id.tvPercent2);

        // For a stored name p, the path is the external storage root followed by
        // /Android/data/p/cache.
        file = new File(Environment.getExternalStorageDirectory() + "/Android/data/"+namePackage+"/cache");
        // When the folder is missing, the visibility set in the layout is kept, so the progress
        // panel stays as inflated.
        if (file.exists()){
            ll_telegram.setVisibility(View.GONE);
            ll_progress.setVisibility(View.VISIBLE);
            ll_telegram_h.setVisibility(View.VISIBLE);
        }



        crpv.setStrokeWidthDp(5);
        tvTip.setText("0%");
        // Both views start the same chooser with the same request code, so one case in
        // onActivityResult handles either tap.
        tv_telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),ActivitySelectTelegram.class),SELECT_telegram_CODE);
            }
        });

        tv_telegram2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(),ActivitySelectTelegram.class),SELECT_telegram_CODE);
            }
        });
        crpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replays the fill from 0 up to the current percent over one second;
                // ObjectAnimator reaches the value through the view's percent setter.
                ObjectAnimator anim = ObjectAnimator.ofFloat(view, "percent",
                        0, ((ColorfulRingProgressView) view).getPercent());
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1000);
                anim.start();
            }
        });
        btnAnimate = view.findViewById(R.id.animator2);
        btnAnimate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view ) {
                // Runtime permission checks exist only from API 23; on older versions the manifest
                // grant is enough and this is skipped.
                if (android.os.Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(getActivity(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    // Nothing is deleted until write access is granted; the user taps again then.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
                    return;

                }
                // The task copies this start value, so from 0 with limit 100 it publishes 101
                // updates, about one second at 10 ms each, before deleting.
                count = 0;
                crpv.setPercent(0);

                new delete().execute(100);
                crpv.animateIndeterminate();
                view.setTag(true);
            }
        });

        return view;
    }

    /**
     * Deletes depth-first, children before parent, because File.delete does not remove a directory
     * that still has entries; listFiles returns null on an I/O error, which the null check skips.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
        {
            File[] children = fileOrDirectory.listFiles();
            if (children != null)
            {
                for (File child : children)
                {
                    deleteRecursive(child);
                }
            }
        }

        // Also reached for plain files and for a path that does not exist, where delete returns
        // false and nothing is thrown.
        fileOrDirectory.delete();
    }



    // Counts the progress up to the given value, then deletes the cache folder
    class delete extends AsyncTask<Integer, Integer, String> {


        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Integer... params) {
            // Local copy shadows the field, so each task counts on its own counter even if another
            // tap resets the field.
            int count = FragmentDeleteChash.this.count;
            // The limit is inclusive: a start of 0 and a limit of 100 publish 0 through 100.
            while (count <= params[0]) {
                try {
                    // The sleep only paces the bar; an interrupt is logged and counting goes on.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                publishProgress(count);
                count++;
            }
            // Runs on the background thread after the bar reaches the limit, so the shown percent
            // follows the timer, not the deletion.
            deleteRecursive(file);
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // onProgressUpdate runs on the UI thread, which is why it may touch the views.
            crpv.setPercent(values[0]);
            tvTip.setText(values[0]+"%");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled chooser leaves the stored package and
        // path as they were.
        if (resultCode == RESULT_OK) {
            Log.d("ssssss", "onActivityResult: "+requestCode);
            switch (requestCode) {
                case SELECT_telegram_CODE:

                    // The key must match the one the chooser writes into its result intent.
                    String packageName = data.getStringExtra("packageNmae");
                    Log.d(TAG, "onActivityResult: "+packageName);
                    sp.putString(namePackageM,packageName);
                    namePackage = packageName;
                    ll_telegram.setVisibility(View.GONE);
                    ll_progress.setVisibility(View.VISIBLE);
                    ll_telegram_h.setVisibility(View.VISIBLE);
                    // Rebuilt so the next delete task targets the newly chosen package; the panel
                    // is shown whether or not that folder exists.
                    file = new File(Environment.getExternalStorageDirectory() + "/Android/data/"+namePackage+"/cache");
                    break;
            }
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_STORAGE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }

        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item with id state from this menu is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            case R.id.state:
                android.app.FragmentManager fragmentManager = getFragmentManager();
                android.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentDeleteFolderTelegram ls_fragment = new FragmentDeleteFolderTelegram();
                // Swaps the container's fragment without addToBackStack, so Back does not return
                // to this screen.
                fragmentTransaction.replace(R.id.main_f, ls_fragment);
                fragmentTransaction.commit();
                break;
        }
        // Returns true for every item, including unmatched ones, so the event stops here.
        return true;
    }


}
