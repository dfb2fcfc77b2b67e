package com.android.ooch.network;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.util.Logger;

public class UnCeHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CatchExcep";
    /**
     * 系统默认的UncaughtException处理类
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    /**
     * 程序的Application对象
     */
    OochApplication application;

    /**
     * 取得Application,以便使用toast
     *
     * @param app
     */
    public UnCeHandler(OochApplication app) {
        // The default handler is read at construction, so build this before installing it as the
        // default. Otherwise the captured handler could be this one.
        application = app;
        // 获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.e(TAG, "Throwable" + ex.getLocalizedMessage() + ex.toString());

        boolean result = handleException(ex);

        // handleException returns false only for a null throwable, so the default handler is
        // reached only in that case. Otherwise the thread sleeps 2000 ms so the toast thread can
        // show its message before the process is ended.
        if (!result && mDefaultHandler != null) {
            // 如果该处理器没有处理，就交给系统来处理吧
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e(TAG, "error : ", e);
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * 自定义错误处理,显示异常提示.
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on the calling thread. loop() then keeps this thread
                // running to process the toast and does not return.
                Looper.prepare();
                Toast toast = Toast.makeText(application.getApplicationContext(), "很抱歉,程序出现异常,即将退出.",
                        Toast.LENGTH_SHORT);
                toast.show();
                Looper.loop();
            }

        }.start();
        return true;
    }
}
