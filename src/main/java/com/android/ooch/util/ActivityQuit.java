/*
 * Keeps a static list of open activities so they can all be finished at once, plus a process flag
 * that starts true until setProcStarted clears it.
 */
package com.android.ooch.util;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityQuit {

    private static final LinkedList<Activity> QuitActList = new LinkedList<Activity>();
    private static boolean sProcKilled = true;

    public static boolean isProcKilled() {
        return sProcKilled;
    }

    public static void setProcStarted() {
        sProcKilled = false;
    }

    public static void addActivity(Activity act) {
        QuitActList.add(act);
    }

    public static void removeActivity(Activity act) {
        QuitActList.remove(act);
    }

    public static LinkedList<Activity> getQuitActList() {
        return QuitActList;
    }

    public static void exit() {
        finishAll();
    }

    /**
     * Finishes each listed activity, then empties the list; the list is cleared after the loop
     * because removing inside a for-each would throw ConcurrentModificationException.
     */
    public static void finishAll() {
        for (Activity act : QuitActList) {
            act.finish();
        }
        QuitActList.clear();
    }

    private ActivityQuit() {
    }
}
