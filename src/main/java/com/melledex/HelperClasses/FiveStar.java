/*
 * Decides, on each call of show_dialog, whether to ask the user to rate the app. It uses a launch
 * counter kept through SP, the install source, and whether the matching store button was already
 * pressed. The counter is read and then stored plus one. The prompt appears only when the old
 * value equals startCounter, or is a multiple of 5 no lower than startCounter, and that store
 * button has not been pressed yet. FiveStar acts as its own AADialog listener: the positive button
 * opens Bazaar or Google Play, while declining or skipping the prompt calls finishActivity.
 */
package com.melledex.HelperClasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.melledex.AAHelper;
import com.melledex.Dialog.AADialog;

public class FiveStar implements AADialog.positiveListener {
    String title;
    Activity activity;
    private final String IS_GOOGLE_PLAY_CLICKED = "IS_GOOGLE_PLAY_CLICKED";
    private final String IS_BAZAAR_CLICKED = "IS_BAZAAR_CLICKED";

    String description;
    private String positiveBtn;
    private String negativeBtn;

    private int startCounter;
    private final String STAR_COUNTER = "STAR_COUNTER";
    boolean is_in_bazaar = false;
    boolean show_bazaar;
    boolean show_google_play;
    AADialog dialog_five_star;
    private SP sp;

    private fiveStarResult starResult;

    public FiveStar(fiveStarResult starResult, int startCounter, Activity activity, String title, String description, String positiveBtn, String negativeBtn) {
        this.activity = activity;
        this.startCounter = startCounter;
        this.title = title;
        this.description = description;
        this.positiveBtn = positiveBtn;
        this.negativeBtn = negativeBtn;
        this.starResult = starResult;
    }

    public void show_dialog() {

        dialog_five_star = new AADialog(this, activity, activity, title, description, positiveBtn, negativeBtn, 1);
        sp = new SP(activity);
        boolean is_bazaar_shown, is_google_play_shown;

        is_google_play_shown = sp.getBoolean(IS_GOOGLE_PLAY_CLICKED, false);

        is_bazaar_shown = sp.getBoolean(IS_BAZAAR_CLICKED, false);
        // The check uses the value read before the increment. With startCounter 3, reads of 3, 5,
        // 10 and 15 show the prompt, while 0, 4 and 6 do not.
        int current_counter = sp.getInt(STAR_COUNTER);
        Log.d("avazegar_tag", "show_dialog: " + current_counter);
        sp.putInt(STAR_COUNTER, current_counter + 1);
        try {
            // is_in_bazaar is kept in a field because the positive button reads it later to choose
            // the store.
            is_in_bazaar = AAHelper.is_in_bazaar(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0));

            boolean b = is_in_bazaar & !is_bazaar_shown;
            b &= (current_counter % 5 == 0 & current_counter >= startCounter) | (current_counter == startCounter);

            if (b) {
                dialog_five_star.createDialog();
            } else {
                // Installs not from Bazaar are prompted for Google Play until that store was opened.
                b = !is_in_bazaar & !is_google_play_shown;
                b &= (current_counter % 5 == 0 & current_counter >= startCounter) | (current_counter == startCounter);
                //is_google_play_shown was false before
                if (b) {
                    dialog_five_star.createDialog();
                } else {
                    starResult.finishActivity();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

            starResult.finishActivity();
        }
    }

    @Override
    public void AADialogClicks(View tv_positive, View tv_negative, int id) {
        tv_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_five_star.dismiss();
                // The click flag for the matching store is stored, so later show_dialog calls stop
                // prompting for that store. finishActivity is not called on this path.
                if (is_in_bazaar) {
                    sp.putBoolean(IS_BAZAAR_CLICKED, true);
                    open_bazaar_rating();
                } else {
                    sp.putBoolean(IS_GOOGLE_PLAY_CLICKED, true);
                    open_google_play_rating();
                }
            }
        });

        tv_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_five_star.dismiss();
                starResult.finishActivity();
            }
        });
    }

    private void open_google_play_rating() {
        Uri uri = Uri.parse("market://details?id=" + AAHelper.get_package_name(activity));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_DOCUMENT needs API 21, so older versions get only the other two flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {   //if market is not found
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + AAHelper.get_package_name(activity))));
        }
    }

    private void open_bazaar_rating() {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + AAHelper.get_package_name(activity)));
        // setPackage limits the intent to the Bazaar app. When that app is absent, startActivity
        // throws and the Google Play path is tried instead.
        intent.setPackage("com.farsitel.bazaar");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            open_google_play_rating();
        }
    }


    /**
     * Called whenever the flow ends without opening a rating page: when the prompt is skipped,
     * when it is declined, or when the package lookup fails.
     */
    public interface fiveStarResult {
        void finishActivity();
    }
}
