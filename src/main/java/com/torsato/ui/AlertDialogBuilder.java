/*
 * Adds nothing to AlertDialog.Builder; SDK code builds its dialogs through this one type.
 */
package com.torsato.ui;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The SDK's dialog builder; context must be an Activity for the dialog to show.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context) {
        super(context);
    }
}
