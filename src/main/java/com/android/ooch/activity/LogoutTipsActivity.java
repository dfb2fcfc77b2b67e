/*
 * Tells the user their account was signed in on another device at the time given in the "VALUE"
 * extra, using a dialog that can't be cancelled. Its confirm button opens SignInActivity, and the
 * dialog's dismiss listener finishes this screen.
 */
package com.android.ooch.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

public class LogoutTipsActivity extends BaseActivity {
    private Dialog dialog;


    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {

    }

    @Override
    public void createView(View view, Bundle savedInstanceState) {
        String timeStr = getIntent().getStringExtra("VALUE");

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("提示");
        b.setMessage("您的账号于" + timeStr + "时间在其他设备登录，请确认账号安全!");
        // Without cancelling, the back key and outside taps can't close the dialog; only the
        // confirm button can.
        b.setCancelable(false);
        b.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
                startActivity(new Intent(LogoutTipsActivity.this, SignInActivity.class));
            }
        });

        b.create();
        // The dialog field is set here, before any tap can happen, so the button's
        // dialog.dismiss() always has a dialog to work on.
        dialog = b.show();
        // Pressing confirm dismisses the dialog, which in turn finishes this screen, so once
        // SignInActivity starts it is gone from the back stack.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LogoutTipsActivity.this.finish();
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_logout_tip;
    }
}
