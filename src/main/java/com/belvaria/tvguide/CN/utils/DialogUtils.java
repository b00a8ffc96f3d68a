/*
 * Builds and shows MaterialDialog error and confirm dialogs and LoadingLayerDialog progress
 * dialogs from a Context. The shorter error overloads fall through to the five-argument one, which
 * substitutes a default message, while the loading helpers show the dialog and then return it to
 * the caller.
 */
package com.belvaria.tvguide.CN.utils;

import android.content.Context;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.belvaria.tvguide.CN.R;
import com.belvaria.tvguide.CN.view.LoadingLayerDialog;

public class DialogUtils {
    public static void showErrorDialog(final Context context, final String errorMsg) {
        showErrorDialog(context, errorMsg, context.getString(R.string.ok));
    }

    public static void showErrorDialog(Context context, String title, String errMsg, String positiveButton, String negativeButton) {
        // TextUtils.isEmpty is true for both null and "", so either one gets the
        // somethings_went_wrong text; the title and button labels are not checked.
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = context.getString(R.string.somethings_went_wrong);
        }

        new MaterialDialog.Builder(context)
                .title(title)
                .content(errMsg)
                .positiveText(positiveButton)
                .negativeText(negativeButton)
                .show();
    }

    public static void showErrorDialog(final Context context, final String errMsg, final String titleButton) {
        showErrorDialog(context, "", errMsg, titleButton, "");
    }

    public static LoadingLayerDialog showLoadingDialog(final Context context) {
        final LoadingLayerDialog dialog = new LoadingLayerDialog(context);
        dialog.show();
        return dialog;
    }

    public static LoadingLayerDialog showLoadingDialog(final Context context, final String message) {
        final LoadingLayerDialog dialog = new LoadingLayerDialog(context);
        // A null or empty message skips setTitle.
        if (!TextUtils.isEmpty(message)) {
            dialog.setTitle(message);
        }
        dialog.show();
        return dialog;
    }

    /**
     * The callback is passed to the builder unchanged, and MaterialDialog's ButtonCallback methods
     * tell which button was pressed.
     */
    public static void showConfirmDialog(Context context, String title, String message,
                                         String positiveButton, String negativeButton,
                                         MaterialDialog.ButtonCallback callback) {
        new MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(positiveButton)
                .negativeText(negativeButton)
                .callback(callback)
                .show();
    }
}
