/*
 * Gives gesture-password screens logout dialogs, a reusable toast and storage for each user's
 * gesture setting. When the user confirms either dialog, the app logs out of UserSession, opens
 * LoginActivity with CLEAR_TOP and SINGLE_TOP and finishes this activity. The two-button dialog
 * also clears the stored gesture switch and password first. The last dialog code is kept in index
 * and passed to delegate when the negative button is pressed. onDestroy writes false under OUT in
 * the onbackground preference file.
 */
package com.cylenor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cylenor.callback.DialogListener;
import com.cylenor.session.UserSession;
import com.cylenor.utils.PreferenceHelper;

public class GesturePasswordActivity extends FragmentActivity implements DialogListener {

    /**
     * okAndCancelDialog is kept so that showDialogOKCancel can close a still-visible earlier
     * dialog before it shows a new one.
     */
    AlertDialog okDialog, okAndCancelDialog;

    /**
     * This holds the code of the most recent dialog and is what the negative button reports to
     * delegate.
     */
    int index;
    /**
     * A single Toast is reused across calls, so a new message replaces the one on screen instead
     * of queuing behind it.
     */
    private Toast mToast;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PreferenceHelper preferenceHelper = new PreferenceHelper(GesturePasswordActivity.this, "onbackground");
        preferenceHelper.putBoolean("OUT", false);
    }

    /**
     * 退出登录
     */
    public void showDialogOK(Context context, String msg, String title, int index, String
            okString) {
        // The dialog cannot be closed by back or an outside touch, so its button, which logs out
        // and opens the login screen, is the only way out. index records the caller's code after
        // the dialog is shown.
        okDialog = new AlertDialog.Builder(context).setPositiveButton(okString, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int arg1) {
                        dlg.dismiss();
                        UserSession.getInstance().logout();

                        Intent i = new Intent(GesturePasswordActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(i, 1);
                        finish();
                    }
                }).setCancelable(false).setTitle(title).setMessage(msg).show();
        this.index = index;
    }

    @Override
    public void dialogOK(int mWhat) {
    }


    @Override
    public void dialogCancel(int mWhat) {
    }


    /**
     * This replaces any two-button dialog still showing and then stores what in index for the
     * negative callback. canCancel decides whether back or an outside touch can close the dialog.
     */
    public void showDialogOKCancel(Context context, String msg, String title, int what, String
            positive, String negative, boolean canCancel) {
        if (okAndCancelDialog != null && okAndCancelDialog.isShowing())
            okAndCancelDialog.dismiss();
        index = what;

        okAndCancelDialog = new AlertDialog.Builder(context).setPositiveButton(positive, new
                DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int arg1) {
                        // The gesture settings are cleared before logout(), and their keys are
                        // built from the user id the session holds at that moment.
                        saveGesturePsdSwitch(false);
                        saveGesturePassword(null);
                        dlg.dismiss();
                        UserSession.getInstance().logout();
                        Intent i = new Intent(GesturePasswordActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivityForResult(i, 1);
                        finish();
                    }
                }).setNegativeButton(negative, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dlg, int arg1) {
                // Without a delegate the negative button only closes the dialog.
                if (delegate != null) {
                    delegate.dialogCancel(index);
                }
                dlg.dismiss();
            }
        }).setCancelable(canCancel).setTitle(title).setMessage(msg).show();
    }

    DialogListener delegate;

    /**
     * Nothing happens for a null activity or message. Times under 2000 are raised to 2000, and
     * only times above 2000 give a long toast: 1500 becomes 2000 and shows short, while 3000 shows
     * long.
     */
    public void showToast(Activity context, String msg, int time) {
        if (context == null || msg == null)
            return;
        if (time < 2000) {
            time = 2000;
        }
        int duration = time > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        if (context != null && msg != null) {
            // The first call creates the toast with that call's activity; later calls reuse it and
            // change only its text and duration.
            if (mToast == null) {
                mToast = Toast.makeText(context, msg, duration);
            } else {
                mToast.setText(msg);
                mToast.setDuration(duration);
            }
            mToast.show();
        }
    }

    /**
     * 保存当前手势密码是否开启
     */
    private void saveGesturePsdSwitch(boolean isOpen) {
        // The flag is stored in the "gestrue" preference file under the user id followed by
        // "have_gestrue", so each user has a separate flag; for user id u1 the key is
        // u1have_gestrue.
        PreferenceHelper preferenceHelper = new PreferenceHelper(GesturePasswordActivity.this,
                "gestrue");
        preferenceHelper.putBoolean(UserSession.getInstance().getUserId() + "have_gestrue", isOpen);
    }

    /**
     * The password is written in the same file under the user id followed by "gestrue". The
     * positive button of the two-button dialog calls this with null.
     */
    private void saveGesturePassword(String psd) {
        PreferenceHelper preferenceHelper = new PreferenceHelper(GesturePasswordActivity.this,
                "gestrue");
        preferenceHelper.putString(UserSession.getInstance().getUserId() + "gestrue", psd);
    }
}
