/*
 * Shows a waiting dialog with a title and a description; it is not cancelable unless the third
 * constructor says otherwise. The constructors differ in where the LayoutInflater comes from: the
 * activity, or the context's system service when no activity is given. createDialog builds and
 * shows the dialog, and dismiss closes it, so dismiss needs createDialog to have run first. If a
 * dismiss callback was given, it runs however the dialog closes.
 */
package com.melledex.Dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.melledex.R;
import com.melledex.Views.AATextView;

public class AADialogWaiting {

    private String title;

    private String description;
    private Activity activity;
    private AATextView tv_positive;
    private AATextView tv_negative;
    private AATextView tv_dialog_title;
    private AATextView tv_dialog_description;

    private Context context;

    private AlertDialog alertDialog;
    /**
     * Set in every constructor, so createDialog never depends on activity.
     */
    LayoutInflater inflater;
    private int id;
    boolean is_cancelable = false;


    public AADialogWaiting(Context context, Activity activity, String title, String description, int id) {

        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.id = id;
        inflater = activity.getLayoutInflater();
    }

    /**
     * Here activity stays null. The inflater from the context's system service lets this dialog be
     * built without an activity.
     */
    public AADialogWaiting(Context context, String title, String description, int id) {
        this.context = context;
        this.title = title;
        this.description = description;
        this.id = id;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only the third constructor sets this. With the other two it stays null, and no dismiss
     * listener is added.
     */
    private onAADialogWaitingDismiss onDismiss;

    public AADialogWaiting(onAADialogWaitingDismiss onDismiss, Context context, Activity activity, String title, String description, int id, boolean is_cancelable) {
        this.context = context;
        this.activity = activity;
        this.title = title;
        this.description = description;
        this.id = id;
        this.is_cancelable = is_cancelable;
        this.onDismiss = onDismiss;
        inflater = activity.getLayoutInflater();
    }

    public String getTitle() {
        return title;
    }

    private String getDescription() {
        return description;
    }

    public void createDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        // inflate and set the layout for the dialog
        // pass null as the parent view because its going in the dialog layout
        final View dialogView = inflater.inflate(R.layout.alert_dialog_progress_waiting_util, null);

        tv_positive = (AATextView) dialogView.findViewById(R.id.tv_dialog_positive);
        tv_negative = (AATextView) dialogView.findViewById(R.id.tv_dialog_negative);

        tv_dialog_title = (AATextView) dialogView.findViewById(R.id.tv_dialog_title);
        tv_dialog_description = (AATextView) dialogView.findViewById(R.id.tv_dialog_description);

        tv_dialog_title.setText(getTitle());
        tv_dialog_description.setText(getDescription());

        dialogBuilder.setView(dialogView);

        alertDialog = dialogBuilder.create();
        alertDialog.setCancelable(is_cancelable);
        // The listener fires on any dismissal, including a call to dismiss() and a back-press
        // cancel when the dialog is cancelable.
        if (onDismiss != null)
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDismiss.onDismiss();
                }
            });
        alertDialog.show();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    /**
     * Lets the caller react when the waiting dialog closes.
     */
    public interface onAADialogWaitingDismiss {
        void onDismiss();
    }

}
