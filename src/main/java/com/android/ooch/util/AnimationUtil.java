/*
 * Slides views vertically or horizontally with a 300 ms linear ObjectAnimator on the view's y or x
 * property, through one shared instance. Each method first makes a hidden view VISIBLE, wraps one
 * animator in an AnimatorSet, attaches the caller's listener or a default one, and starts it.
 * Vertical positions are given in dp and turned into pixels with DensityUtil.dip2px, while the
 * display height or width in pixels marks the off-screen edge. Only the hide methods' default
 * listeners set the view GONE at the end, and a caller's listener replaces that default instead of
 * adding to it.
 */
package com.android.ooch.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 动画
 *
 */
public class AnimationUtil {

    /**
     * Created on the first getInstance call, with no locking around the null check.
     */
    private static AnimationUtil instance;
    /**
     * Duration in milliseconds; setDuration on each AnimatorSet passes it to the one animator
     * inside.
     */
    private static final int ANIMATION_TIME = 300;

    /**
     * 获取动画实例
     * @return 单例
     */
    public static AnimationUtil getInstance(){
        if(instance == null)
            instance = new AnimationUtil();

        return instance;
    }

    private AnimationUtil(){

    }

    /**
     * Passes a null listener, so the empty default listener is attached.
     */
    public boolean showTop(Context context, View view, int yLocation) {
        return showTop(context,view, yLocation, null);

    }
    /**
     * Moves y from yLocation dp down to 0, the top of the parent; for example yLocation 100 starts
     * the view at dip2px(100) pixels. The result is false every time.
     */
    public boolean showTop(Context context, View view, int yLocation, Animator.AnimatorListener listener){
        if(!view.isShown())
            view.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "y", new float[] { DensityUtil.dip2px(context, yLocation), 0 });
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIMATION_TIME);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(oa);
        if(listener == null)
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        else
            animSet.addListener(listener);
        animSet.start();

        return false;
    }


    /**
     * Moves y from the display height in pixels, below the screen when the parent fills it, up to
     * yLocation dp; with yLocation 0 on a 1920-pixel-high display y goes from 1920 to 0. The view
     * stays visible afterwards.
     */
    public void showLocation(Context context, View view, int yLocation, Animator.AnimatorListener listener){
        if(!view.isShown())
            view.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "y", new float[] { context.getResources().getDisplayMetrics().heightPixels, DensityUtil.dip2px(context, yLocation) });
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIMATION_TIME);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(oa);
        if(listener == null)
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        else
            animSet.addListener(listener);
        animSet.start();
    }

    /**
     * Passes a null listener, so the empty default listener is attached.
     */
    public void showLocation(Context context, View view, int yLocation){
        showLocation(context,view, yLocation, null);
    }

    /**
     * Slides y from yLocation dp down to the display height. A null view returns true at once, and
     * a non-null view also returns true, so the result is the same either way.
     */
    public boolean hideView(Context context, View view, int yLocation, Animator.AnimatorListener listener) {
        if(view == null)
            return true;
        // A view that is not shown is made VISIBLE so the slide-out can be seen; the default
        // listener hides it again at the end.
        if(!view.isShown())
            view.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "y", new float[] { DensityUtil.dip2px(context, yLocation) ,context.getResources().getDisplayMetrics().heightPixels });
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIMATION_TIME);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(oa);
        if(listener == null)
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Also runs after a cancel, since Android animators call onAnimationEnd after
                    // onAnimationCancel; a caller's listener replaces this step entirely.
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        else
            animSet.addListener(listener);
        animSet.start();
        return true;
    }
    /**
     * Passes a null listener, so the default listener sets the view GONE when the slide ends.
     */
    public boolean hideView(Context context, View view, int yLocation) {
        return hideView(context, view, yLocation,null);

    }

    /**
     * Reverse of showTop: y moves from 0 down to yLocation dp, and the view is left VISIBLE
     * because no listener here hides it.
     */
    public void hideViewForLoca(Context context, View view, int yLocation, Animator.AnimatorListener listener){
        if(!view.isShown())
            view.setVisibility(View.VISIBLE);
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "y", new float[] { 0, DensityUtil.dip2px(context, yLocation) });
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIMATION_TIME);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(oa);
        if(listener == null)
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        else
            animSet.addListener(listener);
        animSet.start();
    }


    /**
     * Passes a null listener, so the empty default listener is attached.
     */
    public void hideViewForLoca(Context context, View view, int yLocation){
        hideViewForLoca(context,view, yLocation, null);
    }





    //从屏幕右边划出
    public void showViewForX(Context context, View view, Animator.AnimatorListener listener) {
        if(!view.isShown())
            view.setVisibility(View.VISIBLE);
        // x starts at the display width in pixels, for example 1080, so the view begins just past
        // the right edge when its parent spans the screen.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "x", new float[] { context.getResources().getDisplayMetrics().widthPixels, 0 });
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIMATION_TIME);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(oa);
        if(listener == null)
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {


                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        else
            animSet.addListener(listener);
        animSet.start();
    }
    /**
     * Passes a null listener, so the empty default listener is attached.
     */
    public void showViewForX(Context context, View view) {
        showViewForX(context,view,null);

    }




    //滑到屏幕右边
    public void hideViewForX(Context context, View view, Animator.AnimatorListener listener){
        if(!view.isShown())
            view.setVisibility(View.VISIBLE);
        // Reverse of showViewForX: x moves from 0 to the display width, and only the default
        // listener sets the view GONE afterwards.
        ObjectAnimator oa = ObjectAnimator.ofFloat(view, "x", new float[] { 0 ,context.getResources().getDisplayMetrics().widthPixels });
        AnimatorSet animSet = new AnimatorSet();
        animSet.setDuration(ANIMATION_TIME);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.playTogether(oa);

        if(listener == null)
            animSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        else
            animSet.addListener(listener);
        animSet.start();
    }

    /**
     * Passes a null listener, so the view ends GONE.
     */
    public void hideViewForX(Context context, View view){
        hideViewForX(context,view,null);
    }
}
