/*
 * Measures and deletes Telegram media kept under a "telegram" folder on external storage, in a
 * fragment built around a ring progress view. Tapping the search view sums the sizes of four
 * subfolders on the main thread and formats them. It then reveals each figure with its delete
 * button at half-second steps, and finally swaps in the delete-all button. Each delete button
 * checks write permission, and four of the five also read a stored "buy" flag and open a purchase
 * dialog when it is false. Otherwise the button resets the shared count field and starts a delete
 * task, which ticks the ring from 0 to 100 on a timer, deletes the chosen tree recursively and
 * zeroes the matching labels.
 */
package com.ellatro.khakrobe;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.ellatro.khakrobe.example.R;
import com.melledex.AAHelper;
import com.melledex.Dialog.AADialog;
import com.melledex.HelperClasses.SP;
import com.melledex.Views.AATextView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.io.File;

public class FragmentDeleteFolderTelegram extends Fragment implements AADialog.positiveListener {
    ColorfulRingProgressView crpv;
    TextView tvPercent;
    private TextView delete_film;
    private TextView delete_Audio;
    private TextView delete_file;
    private TextView delete_pix;
    private AATextView btnAnimate;
    private AADialog dialog_purchase;
    TextView tv_pix;
    TextView tv_Audio;
    TextView tv_film;
    TextView tv_file;
    String telegramPath;
    View view;
    File folder_telegram;
    /**
     * Kilobyte totals from dirSize for the four subfolders, reassigned on every scan and
     * auto-unboxed in the range checks that pick a unit.
     */
    Long telegram_pix;
    Long telegram_film;
    Long telegram_Audio;
    Long telegram_file;
    /**
     * Display strings built from the kilobyte totals; they are fields because the delayed
     * runnables read them after the click handler has returned.
     */
    String size_telegram_pix,size_telegram_film,size_telegram_Audio,size_telegram_file;
    private AATextView search_file;
    boolean is_bazaar = false;
    private long mDelay = 500;
    private int mIndex;
    /**
     * Shared by the click handlers and the delete task; a task reads it once when doInBackground
     * starts, so a value above 100 there would skip the progress loop and go straight to deletion.
     */
    Integer count = 1;
    /**
     * Request id handed to AADialog and matched in AADialogClicks to attach the purchase button
     * listeners.
     */
    final int DIALOG_PURCHASE=10;

    View r_b;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in a field because the delayed runnables look up their
        // animation targets from it long after this method returns.
        view = inflater.inflate(R.layout.activity_delete_folder_telegram, container, false);
        // Without this call onCreateOptionsMenu and onOptionsItemSelected are not invoked for this
        // fragment.
        setHasOptionsMenu(true);

        ((ActivityMain) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getActivity(), R.color.acbar2)));
        ((ActivityMain) getActivity()).changeStatusBarColor("#090424");

        // Root of the delete-all action; it is the same directory as telegramPath, whose four
        // subfolders the other buttons target.
        folder_telegram = new File(Environment.getExternalStorageDirectory()
                +File.separator+ "telegram");

        crpv = (ColorfulRingProgressView) view.findViewById(R.id.crpv);
        tv_pix = (TextView) view.findViewById(R.id.tv_pix);
        tv_film = (TextView) view.findViewById(R.id.tv_film);
        tv_Audio = (TextView) view.findViewById(R.id.tv_Audio);
        tv_file = (TextView) view.findViewById(R.id.tv_file);
        delete_pix = (TextView) view.findViewById(R.id.delete_pix);
        delete_film = (TextView) view.findViewById(R.id.delete_film);
        delete_Audio = (TextView) view.findViewById(R.id.delete_audio);
        delete_file = (TextView) view.findViewById(R.id.delete_file);
        tvPercent = (TextView) view.findViewById(R.id.tvPercent);

        crpv.setStrokeWidthDp(5);
        tvPercent.setText("0%");
        btnAnimate = (AATextView)
                view.findViewById(R.id.animator_t);
        search_file = (AATextView)
                view.findViewById(R.id.search_file);
        btnAnimate.setTag(false);

        telegramPath = Environment.getExternalStorageDirectory() + File.separator + "telegram";


        crpv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the ring fill: ObjectAnimator drives the "percent" property through its
                // setter from 0 up to the value already shown, linearly over one second.
                ObjectAnimator anim = ObjectAnimator.ofFloat(v, "percent", 0.0f, ((ColorfulRingProgressView) v).getPercent());
                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(1000);
                anim.start();

            }
        });


        search_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without read access the request is made and nothing is measured; the user taps
                // again once it is granted.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission
                                        .READ_EXTERNAL_STORAGE},
                                10
                        );
                        return;
                    }
                }

                // dirSize walks each tree here on the main thread, so all four totals and strings
                // are ready before any delayed runnable runs; a missing folder gives 0.
                telegram_pix=dirSize(new File(telegramPath + "/Telegram Images"));
                telegram_film=dirSize(new File(telegramPath + "/Telegram Video"));
                telegram_Audio=dirSize(new File(telegramPath + "/Telegram Audio"));
                telegram_file=dirSize(new File(telegramPath + "/Telegram Documents"));

                // Totals are already in KB: below 1024 they stay KB, below 1024*1024 they are
                // divided once, otherwise twice, with integer division truncating. For example
                // 5,242,880 bytes gives 5120 KB and "5Mb", and 1536 KB also shows as "1Mb".
                if (telegram_pix<1024){
                    size_telegram_pix=telegram_pix + "Kb";
                }else if(telegram_pix<1024*1024){
                    size_telegram_pix = (telegram_pix/1024 )+ "Mb";
                }else {
                    size_telegram_pix=(telegram_pix/(1024*1024 ))+ "Gb";
                }

                if (telegram_film<1024){
                    size_telegram_film=telegram_film + "Kb";
                }else if(telegram_film<1024*1024){
                    size_telegram_film = (telegram_film/1024 )+ "Mb";
                }else {
                    size_telegram_film=(telegram_film/(1024*1024 ))+ "Gb";
                }

                if (telegram_Audio<1024){
                    size_telegram_Audio=telegram_Audio + "Kb";
                }else if(telegram_Audio<1024*1024){
                    size_telegram_Audio = (telegram_Audio/1024 )+ "Mb";
                }else {
                    size_telegram_Audio=(telegram_Audio/(1024*1024 ))+ "Gb";
                }

                if (telegram_file<1024){
                    size_telegram_file=telegram_file + "Kb";
                }else if(telegram_file<1024*1024){
                    size_telegram_file = (telegram_file/1024 )+ "Mb";
                }else {
                    size_telegram_file=(telegram_file/(1024*1024 ))+ "Gb";
                }
                // The Handler is created on the UI thread inside this click, so every runnable
                // runs there; the delays of 500 to 2000 ms reveal one row every half second, in
                // the order images, videos, audio, documents.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.tv_pix));
                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.delete_pix));
                        tv_pix.setText("عکس ها : " + size_telegram_pix);
                        delete_pix.setVisibility(View.VISIBLE);
                    }
                }, 500);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.tv_film));
                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.delete_film));
                        tv_film.setText("فیلم ها : " + size_telegram_film);
                        delete_film.setVisibility(View.VISIBLE);
                    }
                }, 1000);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.tv_Audio));

                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.delete_audio));
                        tv_Audio.setText("فایل های صوتی : " + size_telegram_Audio);
                        delete_Audio.setVisibility(View.VISIBLE);
                    }
                }, 1500);

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.tv_file));
                        YoYo.with(Techniques.BounceInUp)
                                .duration(700)
                                .repeat(0)
                                .playOn(view.findViewById(R.id.delete_file));
                        tv_file.setText("فایل ها : " + size_telegram_file);
                        delete_file.setVisibility(View.VISIBLE);
                    }
                }, 2000);

                // At 2500 ms, after the last row, the scan view is hidden and the delete-all
                // button shown; nothing in this fragment makes the scan view visible again.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        search_file.setVisibility(View.GONE);
                        btnAnimate.setVisibility(View.VISIBLE);
                    }
                }, 2500);

            }
        });

        btnAnimate.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                // Delete-all needs write permission; without it the request is sent and this tap
                // ends without deleting.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE},
                                10
                        );
                        return;
                    }
                }

                SP sp = new SP(getActivity());
                // A false "buy" value opens the purchase dialog instead of deleting; this fragment
                // is passed as its listener so AADialogClicks can wire the dialog's buttons.
                if (!sp.getBoolean("buy")) {
                    dialog_purchase = new AADialog(FragmentDeleteFolderTelegram.this, getActivity(), getActivity(),
                            "خرید نگارش حرفه\u200cای", "برای استفاده از این بخش باید نسخه حرفه را خریداری کنید",
                            "خرید نگارش حرفه\u200cای", "بیخیال", DIALOG_PURCHASE);
                    dialog_purchase.createDialog();
                }
                else {
                    // count must be 0 before the task starts, which copies it as the start of its
                    // progress loop.
                    count = 0;
                    crpv.setPercent(0);
                    // Type 0 deletes the whole telegram root and later zeroes all four labels; the
                    // argument 100 becomes params[0], the loop bound in doInBackground.
                    new delete(folder_telegram,0).execute(100);
                    crpv.animateIndeterminate();
                    btnAnimate.setTag(true);
                }



            }
        });

        // The images button deletes after only the permission check; no "buy" flag is read on this
        // path.
        delete_pix.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE},
                                10
                        );
                        return;
                    }
                }


                File f=new File(telegramPath + "/Telegram Images");
                count = 0;
                crpv.setPercent(0);
                // Type 1 limits the later label reset to the images row.
                new delete(f,1).execute(100);
                crpv.animateIndeterminate();
                btnAnimate.setTag(true);

            }
        });

        delete_film.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE},
                                10
                        );
                        return;
                    }
                }

                SP sp = new SP(getActivity());
                if (!sp.getBoolean("buy")) {
                    dialog_purchase = new AADialog(FragmentDeleteFolderTelegram.this, getActivity(), getActivity(),
                            "خرید نگارش حرفه\u200cای", "برای استفاده از این بخش باید نسخه حرفه را خریداری کنید",
                            "خرید نگارش حرفه\u200cای", "بیخیال", DIALOG_PURCHASE);
                    dialog_purchase.createDialog();
                }
                else {
                        // Type 2 with the video folder, so only the video row is zeroed
                        // afterwards.
                        File f=new File(telegramPath + "/Telegram Video");
                        count = 0;
                        crpv.setPercent(0);
                        new delete(f,2).execute(100);
                        crpv.animateIndeterminate();
                        btnAnimate.setTag(true);
                }

            }
        });
        delete_Audio.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE},
                                10
                        );
                        return;
                    }
                }

                SP sp = new SP(getActivity());
                if (!sp.getBoolean("buy")) {
                    dialog_purchase = new AADialog(FragmentDeleteFolderTelegram.this, getActivity(), getActivity(),
                            "خرید نگارش حرفه\u200cای", "برای استفاده از این بخش باید نسخه حرفه را خریداری کنید",
                            "خرید نگارش حرفه\u200cای", "بیخیال", DIALOG_PURCHASE);
                    dialog_purchase.createDialog();
                }
                else {
                        // Type 3 with the audio folder, so only the audio row is zeroed
                        // afterwards.
                        File f=new File(telegramPath + "/Telegram Audio");
                        count = 0;
                        crpv.setPercent(0);
                        new delete(f,3).execute(100);
                        crpv.animateIndeterminate();
                        btnAnimate.setTag(true);
                }




            }
        });

        delete_file.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= 23) {
                    if (ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission
                                        .WRITE_EXTERNAL_STORAGE},
                                10
                        );
                        return;
                    }
                }

                SP sp = new SP(getActivity());
                if (!sp.getBoolean("buy")) {
                    dialog_purchase = new AADialog(FragmentDeleteFolderTelegram.this, getActivity(), getActivity(),
                            "خرید نگارش حرفه\u200cای", "برای استفاده از این بخش باید نسخه حرفه را خریداری کنید",
                            "خرید نگارش حرفه\u200cای", "بیخیال", DIALOG_PURCHASE);
                    dialog_purchase.createDialog();
                }
                else {
                    // Type 4 with the documents folder, so only the documents row is zeroed
                    // afterwards.
                    File f=new File(telegramPath + "/Telegram Documents");
                    count = 0;
                    crpv.setPercent(0);
                    new delete(f,4).execute(100);
                    crpv.animateIndeterminate();
                    btnAnimate.setTag(true);
                }


            }
        });


        return view;
    }

    @Override
    public void AADialogClicks(View positive, View negative, int id) {
        try {
            // Recomputed on each callback; if the package lookup throws, is_bazaar keeps its last
            // value, false on first use, and the positive button then opens ActivityPurchasePre.
            is_bazaar = AAHelper.is_in_bazaar(getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        switch (id) {
            case DIALOG_PURCHASE:
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is closed before the purchase activity starts, on both
                        // branches.
                        dialog_purchase.dismiss();
                        if (is_bazaar) {
                            startActivity(new Intent(getActivity(), ActivityPurchaseBazaar.class));
                        } else {
                            startActivity(new Intent(getActivity(), ActivityPurchasePre.class));
                        }
                    }
                });
                negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog_purchase.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Depth-first: children are removed before their parent because File.delete fails on a
     * non-empty directory, and the boolean results are ignored, so failures are not reported to
     * the caller.
     */
    public void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            // listFiles() returns null when the directory cannot be read
            if (children != null)
                for (File child : children)
                    deleteRecursive(child);
        }

        // Runs for files and directories alike, including the root passed in, so a later scan of
        // that path gives 0 through the exists check in dirBytes.
        fileOrDirectory.delete();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Every permission request in this fragment uses code 10; neither branch acts on the
        // result, so the user has to repeat the tap that asked for permission.
        switch (requestCode) {
            case 10: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {

                }
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.menu2, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only state2 navigates: it replaces the main_f container with a new FragmentDeleteChash
        // without adding the transaction to the back stack. Every item, matched or not, is
        // reported as handled by returning true.
        switch (item.getItemId()) {
            case R.id.state2:

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                FragmentDeleteChash ls_fragment = new FragmentDeleteChash();
                fragmentTransaction.replace(R.id.main_f, ls_fragment);
                fragmentTransaction.commit();
                break;
        }

        return true;
    }

    // Total size of the directory tree in KB
    public static long dirSize(File dir) {
        // Integer division drops the remainder, so a tree under 1024 bytes reports 0 KB, and 2047
        // bytes reports 1 KB.
        return dirBytes(dir) / 1024;
    }

    // Total size of the directory tree in bytes
    static long dirBytes(File dir) {

        long result = 0;

        if(dir.exists()){

        File[] fileList = dir.listFiles();
        // listFiles gives null for a path that isn't a readable directory, and an empty directory
        // gives length 0; both add nothing to the total.
        if(fileList != null && fileList.length>0) {
            for (int i = 0; i < fileList.length; i++) {
                // Anything that is not a regular file is recursed into; for such an entry that
                // cannot be listed the recursion contributes 0.
                if (fileList[i].isFile()) {
                    result += fileList[i].length();
                } else {
                    // Recursive call if it's a directory
                    result += dirBytes(fileList[i]);
                }
            }
        }
        }
        // A missing or unreadable directory gives 0.
        return result;

    }

    /**
     * Background task holding the target tree and a type code from 0 to 4 that selects which
     * labels are reset afterwards; it is an inner class so it can reach count, deleteRecursive and
     * the views.
     */
    class delete extends AsyncTask<Integer, Integer, String> {

         int type;
         File dir;
        public delete(File dir,int type){
            this.dir=dir;
            this.type=type;
        }





        @Override
        protected String doInBackground(Integer... params) {
            // Counts up from the field count, which each click resets to 0 first, so the ring
            // shows 0 to 100 inclusive: 101 ticks of at least 10 ms, about one second, before any
            // file is deleted.
            int count = FragmentDeleteFolderTelegram.this.count;
            // The bound comes from execute(100); the ring already reads 100% while deleteRecursive
            // runs, so deletion time itself is not shown.
            while(count <= params[0])
            {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Each value is delivered to onProgressUpdate on the UI thread; the worker thread
                // never touches the views directly.
                publishProgress(count);
                // Each task advances its own copy, so a later click does not move this counter.
                count++;
            }

            // Runs on the worker thread, so walking and deleting a large tree does not block the
            // UI.
            deleteRecursive(dir);

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {

            // Runs on the UI thread after deletion; each label is set to 0Kb from the type code
            // alone, without measuring the folders again.
            if (type==0){
                tv_pix.setText("عکس ها : " +"0Kb");
                tv_film.setText("فیلم ها : " +"0Kb"+" ");
                tv_Audio.setText("فایل های صوتی : " +"0Kb");
                tv_file.setText("فایل ها : " +"0Kb"+" ");

            }else if (type==1){
                tv_pix.setText("عکس ها : " +"0Kb");
            }
            else if (type==2){
                tv_film.setText("فیلم ها : " +"0Kb"+" ");
            }
            else if (type==3){
                tv_Audio.setText("فایل های صوتی : " +"0Kb");
            }
            else if (type==4){
                tv_file.setText("فایل ها : " +"0Kb"+" ");
            }
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // Both the ring and the percent text follow the counter, so a run shows 0% through
            // 100% in steps of one.
            crpv.setPercent(values[0]);
            tvPercent.setText(values[0] + "%");
        }
    }


}
