/*
 * Shows progress and alert dialogs. showProgress returns the dialog that the caller later passes
 * to closeProgress. showDialog uses the platform AlertDialog buttons, which close the dialog on
 * click. showAlertDialog fills the alert_common layout and wires its own buttons with
 * View.OnClickListener, and those clicks do not close the dialog by themselves.
 */
package com.android.ooch.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.ooch.R;

/**
 * dialog、progressDialog
 *
 */
public class DialogUtil {

    private static final String TAG = "DialogUtil";

    /**
     * 进度条加载
     *
     * @param context
     * @param msg
     * @return
     */
    public static ProgressDialog showProgress(Context context, String msg) {
        ProgressDialog progress = new ProgressDialog(context);
        progress.setMessage(msg);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 选择形状
        progress.setIndeterminate(true);
        // A BadTokenException, thrown when the context's window cannot host a dialog, is printed,
        // and the dialog is still returned unshown.
        try {
            progress.show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        return progress;
    }

    /**
     * 关闭进度条
     *
     * @param progress
     */
    public static void closeProgress(ProgressDialog progress) {
        progress.dismiss();
    }

    /**
     * A message with one OK button.
     */
    public static AlertDialog showDialog(Context context, String title, String msg) {
        return showDialog(context, title, msg, null);
    }

    /**
     * A message with an OK button, which calls ok, and a cancel button.
     */
    public static AlertDialog showDialog(Context context, String title, String msg, DialogInterface.OnClickListener ok) {
        AlertDialog.Builder build = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton("确定", ok);
        // The cancel button is added only with a listener; with null, OK just closes the dialog.
        if (ok != null) {
            build.setNegativeButton("取消", null);
        }
        return build.show();
    }

    /**
     * dialog提示信息
     *
     * @param title      dialog显示的标题
     * @param confrimStr 右按钮的文字
     * @param subject    提示内容
     * @param c          点击取消按钮
     * @param confirm    点击确认按钮
     */
    public static AlertDialog showAlertDialog(Context context, String title, String confrimStr, String subject, View.OnClickListener c, View.OnClickListener confirm) {
        return showAlertDialog(context, title, confrimStr, subject, c, confirm, false);

    }

    public static AlertDialog showAlertDialog(Context context, String title, String confrimStr, String subject, View.OnClickListener c, View.OnClickListener confirm, boolean type) {
        LayoutInflater factory = LayoutInflater.from(context);
        AlertDialog.Builder build = new AlertDialog.Builder(context);
        View view = factory.inflate(R.layout.alert_common, null);
        build.setView(view);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((Button) view.findViewById(R.id.cancel)).setText("取消");
        // type true hides cancel, leaving only the confirm button; the six-argument overload
        // passes false.
        if (type) {
            view.findViewById(R.id.cancel).setVisibility(View.GONE);
        }

        ((Button) view.findViewById(R.id.confirm)).setText(confrimStr);
        // The layout holds both an edit field and a text view, and this dialog shows only the text
        // view.
        view.findViewById(R.id.edittext).setVisibility(View.GONE);
        TextView view1 = (TextView) view.findViewById(R.id.textview);
        view1.setVisibility(View.VISIBLE);
        view1.setText(subject);
        view.findViewById(R.id.cancel).setOnClickListener(c);
        view.findViewById(R.id.confirm).setOnClickListener(confirm);
        AlertDialog ad = build.create();
        ad.show();
        // Setting this after show still takes effect, so a touch outside closes the dialog without
        // either listener running.
        ad.setCanceledOnTouchOutside(true);
        return ad;

    }
}
