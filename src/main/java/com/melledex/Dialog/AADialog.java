/*
 * Shows a confirm dialog built from a custom layout, with a title, a description and two text
 * views that act as buttons. The class does not wire clicks itself. After showing the dialog,
 * createDialog passes both button views and the id to the positiveListener, which must attach the
 * click handlers. Each createDialog call builds a new dialog and replaces alertDialog, so dismiss
 * closes only the latest one.
 */
package com.melledex.Dialog;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.melledex.R;
import com.melledex.Views.AATextView;

public class AADialog {

    private String title;
    private String description;
    private Activity activity;
    private AATextView tv_positive;
    private AATextView tv_negative;
    private AATextView tv_dialog_title;
    private AATextView tv_dialog_description;
    private Context context;
    private AlertDialog alertDialog;
    private String positiveTitle;
    private String negativeTitle;
    private positiveListener ps;
    private int id;
    /**
     * Stays true when the eight-argument constructor is used. Only the nine-argument constructor
     * can turn off cancelling by back press and outside touch.
     */
    private boolean is_cancelable = true;

    public AADialog(positiveListener ps, Context context, Activity activity, String title, String description, String positiveTitle, String negativeTitle, int id) {
        this.ps = ps;
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.positiveTitle = positiveTitle;
        this.negativeTitle = negativeTitle;
        this.id = id;
    }

    public AADialog(positiveListener ps, Context context, Activity activity, String title, String description, String positiveTitle, String negativeTitle, int id, boolean is_cancelable) {
        this.ps = ps;
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.positiveTitle = positiveTitle;
        this.negativeTitle = negativeTitle;
        this.id = id;
        this.is_cancelable = is_cancelable;
    }

    public String getTitle() {
        return title;
    }

    private String getDescription() {
        return description;
    }

    private String getPositiveTitle() {
        return positiveTitle;
    }

    private String getNegativeTitle() {
        return negativeTitle;
    }


    public void createDialog() {
        // setup the alert builder
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setCancelable(is_cancelable);
        // get the layout inflater
        LayoutInflater inflater = activity.getLayoutInflater();

        // inflate and set the layout for the dialog
        // pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.alert_dialog_confirm_util_util, null);

        // The layout must contain these four ids as AATextView views, or the casts fail.
        tv_positive = (AATextView) dialogView.findViewById(R.id.tv_dialog_positive);
        tv_negative = (AATextView) dialogView.findViewById(R.id.tv_dialog_negative);

        tv_dialog_title = (AATextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_dialog_description = (AATextView) dialogView.findViewById(R.id.tv_dialog_description);

        tv_dialog_title.setText(getTitle());
        tv_dialog_description.setText(getDescription());
        tv_negative.setText(getNegativeTitle());
        tv_positive.setText(getPositiveTitle());

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();

        alertDialog.show();

        // Called after show, once the views have been inflated. Unless the listener sets click
        // handlers, the two buttons do nothing.
        ps.AADialogClicks(tv_positive, tv_negative, id);

    }

    public void dismiss() {
        // Guards the case where createDialog never ran.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    /**
     * The id lets one listener serve several dialogs and tell them apart.
     */
    public interface positiveListener {
        void AADialogClicks(View tv_positive, View tv_negative, int id);
    }
}
