/*
 * Shows a text block that collapses to a set number of lines and expands inside a fixed-height
 * scroll view, toggled by taps on its arrow, its text or its scroll area. setDesc or a tap clears
 * flag and requests layout. The next onLayout checks the line count and either hides the arrow or
 * posts InnerRunnable, which flips mState between SPREAD and SHRINKUP. Each flip resizes descSv,
 * swaps the arrow image and broadcasts an ADD or REMOVE intent carrying position. New text starts
 * in SPREAD, so long text collapses on its first layout.
 */
package com.android.ooch.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.Logger;

public class FSDetailTextView extends LinearLayout implements
        View.OnClickListener {

    /**
     * The Constant STATE_NONE.
     */
    public static final int COLLAPSIBLE_STATE_NONE = 0;

    /**
     * The Constant STATE_SHRINKUP.
     */
    public static final int COLLAPSIBLE_STATE_SHRINKUP = 1;

    /**
     * The Constant STATE_SPREAD.
     */
    public static final int COLLAPSIBLE_STATE_SPREAD = 2;

    /**
     * The m state.
     */
    private int mState;

    /**
     * Used to send the ADD and REMOVE broadcasts and to size the expanded scroll view.
     */
    private Context context;
    /**
     * The default numbers of the max line
     */
    private int DEFAULT_MAX_LINE_COUNT = 1;

    /**
     * The desc tv.
     */
    private TextView desc;

    /**
     * The desc op tv.
     */
    private ImageView descOp;

    /**
     * False means the next onLayout must run the line check; onLayout sets it back to true so
     * later layout passes do not toggle again.
     */
    private boolean flag;
    /**
     * Wraps desc; its parent must be a RelativeLayout, because InnerRunnable casts its layout
     * params to that type.
     */
    private ScrollView descSv;

    /**
     * Sent as the "position" extra on every broadcast; stays 0 if setPosition is never called.
     */
    private int position;

    public void setColorSize(ColorStateList color, float size) {
        desc.setTextSize(size);
        desc.setTextColor(color);
    }

    /**
     * Instantiates a new collapsible text view.
     *
     * @param context the context
     */
    public FSDetailTextView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new collapsible text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public FSDetailTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.fsdetail_textview, this);
        view.setPadding(0, -1, 0, 0);
        descSv = (ScrollView) findViewById(R.id.desc_sv);
        desc = (TextView) findViewById(R.id.desc_tv);
        descOp = (ImageView) view.findViewById(R.id.desc_op_tv);
        this.descOp.setOnClickListener(this);
        // All three views share this listener, so a tap anywhere on the text area acts like a tap
        // on the arrow.
        this.desc.setOnClickListener(this);
        this.descSv.setOnClickListener(this);
        this.context = context;
    }

    /**
     * Sets the desc.
     *
     * @param charSequence the char sequence
     */
    public final void setDesc(CharSequence charSequence,
                              TextView.BufferType bufferType) {
        desc.setText(charSequence, bufferType);
        mState = COLLAPSIBLE_STATE_SPREAD;
        //该布局只要发现desc内容发生变化，立即调用父view的requestLayout方法，去检测父view的onLayout是否需要重绘
        flag = false;
        requestLayout();
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // The tapped view is not checked: clearing flag makes the next layout rerun the line check
        // and toggle the state.
        flag = false;
        requestLayout();
    }

    public void setmState(int state) {
        mState = state;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!flag) {
            flag = true;
            // Example: with the default limit of 1, a one-line text lands here, so the arrow is
            // hidden and mState becomes NONE, and InnerRunnable would take neither branch.
            if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
                mState = COLLAPSIBLE_STATE_NONE;
                descOp.setVisibility(View.GONE);
                Logger.i("FSDetailTextView", "view is gone");
                desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
            } else {
                // Posted rather than run now, so the max-line and layout-param changes happen
                // after this layout pass instead of inside it.
                post(new InnerRunnable());
            }
        }
    }


    /**
     * Takes effect only at the next line check, which needs flag cleared by setDesc or a tap.
     */
    public void setDefaultMaxLine(int maxLineCount) {
        this.DEFAULT_MAX_LINE_COUNT = maxLineCount;
    }

    class InnerRunnable implements Runnable {
        @Override
        public void run() {

            Intent intent = new Intent();

            intent.putExtra("position", position);
            if (mState == COLLAPSIBLE_STATE_SPREAD) {
                intent.setAction("REMOVE");
                context.sendBroadcast(intent);
                // Collapsing: limit the lines and let the scroll view shrink to wrap the shortened
                // text.
                desc.setMaxLines(DEFAULT_MAX_LINE_COUNT);
                descOp.setVisibility(View.VISIBLE);
                Logger.i("FSDetailTextView", "view is visible");
                RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) descSv.getLayoutParams();
                layParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                descSv.setLayoutParams(layParams);
                descOp.setImageResource(R.drawable.followstar_up);

                mState = COLLAPSIBLE_STATE_SHRINKUP;
            } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
                intent.setAction("ADD");
                context.sendBroadcast(intent);
                // Expanding: lift the line limit and cap the scroll view at a fixed height from
                // DensityUtil.dip2px(context, 200.0F), so long text scrolls inside it.
                desc.setMaxLines(Integer.MAX_VALUE);
                descOp.setVisibility(View.VISIBLE);
                Logger.i("FSDetailTextView", "view is visible");
                descOp.setImageResource(R.drawable.followstar_down);
                RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) descSv.getLayoutParams();
                layParams.height = DensityUtil.dip2px(context, 200.0F);
                descSv.setLayoutParams(layParams);
                mState = COLLAPSIBLE_STATE_SPREAD;


            }
        }
    }
}
