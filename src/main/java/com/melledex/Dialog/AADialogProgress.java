/*
 * Shows a progress dialog the user cannot cancel, with a title, two percent labels and a bar on a
 * 0 to 100 scale. update_percentage and dismiss use the views and the dialog that createDialog
 * assigns, so createDialog must run first. Each update replaces both labels and moves the bar.
 */
package com.melledex.Dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.melledex.R;
import com.melledex.Views.AATextView;

public class AADialogProgress {

    private String title;
    private String percent_symbol;
    private String percent_text;

    private Activity activity;
    private Context context;

    private AATextView tv_dialog_title;
    private AATextView tv_dialog_percent_symbol;
    private AATextView tv_dialog_percent_text;
    private ProgressBar progress_bar;

    private AlertDialog alertDialog;

    private int id;


    public AADialogProgress(Context context, Activity activity, String title, String percent_symbol, String percent_text) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.percent_symbol = percent_symbol;
        this.percent_text = percent_text;
    }

    public void createDialog() {
        // setup the alert builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();

        // inflate and set the layout for the dialog
        // pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.alert_dialog_progressbar_util, null);


        tv_dialog_title = (AATextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_dialog_percent_symbol = (AATextView) dialogView.findViewById(R.id.tv_dialog_percent_symbol);
        tv_dialog_percent_text = (AATextView) dialogView.findViewById(R.id.tv_dialog_percent_text);

        tv_dialog_title.setText(title);
        tv_dialog_percent_symbol.setText(percent_symbol);
        tv_dialog_percent_text.setText(percent_text);

        progress_bar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
        // A maximum of 100 lets the value passed to update_percentage act directly as a
        // percentage. ProgressBar clamps values outside 0 to 100.
        progress_bar.setMax(100);
        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        // Back presses and outside touches leave the dialog open, so only dismiss closes it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The label texts are passed in ready-made and are not derived from the number here, so
     * callers must keep them in step with the bar.
     */
    public void update_percentage(String per_symbol, String per_text, int progress_bar_percentage) {
        tv_dialog_percent_symbol.setText(per_symbol);
        tv_dialog_percent_text.setText(per_text);
        progress_bar.setProgress(progress_bar_percentage);
    }

    public void dismiss() {
        alertDialog.dismiss();
    }
}
