package com.android.ooch.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.ooch.R;

/**
 * @描述 可收缩的TextView
 */
public class CollapsibleTextView extends LinearLayout implements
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

    private Context context;
    /**
     * The default numbers of the max line
     */
    private int DEFAULT_MAX_LINE_COUNT = 2;

    /**
     * The desc tv.
     */
    private TextView desc;

    /**
     * The desc op tv.
     */
    private ImageView descOp;

    private boolean flag;

    private int position;


    private View bottomView;

    public void setColorSize(ColorStateList color, float size) {
        desc.setTextSize(size);
        desc.setTextColor(color);
    }

    /**
     * Instantiates a new collapsible text view.
     *
     * @param context the context
     */
    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new collapsible text view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate with this as root attaches the layout and returns this view, so the -1 top
        // padding applies to this layout itself.
        View view = inflate(context, R.layout.collapsible_textview, this);
        view.setPadding(0, -1, 0, 0);
        desc = (TextView) findViewById(R.id.desc_tv);
        descOp = (ImageView) view.findViewById(R.id.desc_op_tv);
        bottomView = findViewById(R.id.desc_bottom_view);
        this.descOp.setOnClickListener(this);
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
        // New text starts in SPREAD, so the first toggle after layout collapses it and broadcasts
        // REMOVE. flag is cleared here so the line check reruns for the new text.
        mState = COLLAPSIBLE_STATE_SPREAD;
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
        // flag limits the line-count check to the first layout after it is cleared (initially
        // false, or reset by onClick or setDesc); later passes skip it.
        if (!flag) {
            flag = true;
            if (desc.getLineCount() <= DEFAULT_MAX_LINE_COUNT) {
                mState = COLLAPSIBLE_STATE_NONE;
                descOp.setVisibility(View.GONE);
            } else {
                descOp.setVisibility(View.VISIBLE);
                // Posted so the toggle runs after this layout pass rather than inside it.
                post(new InnerRunnable());
            }
        }
    }

    public void setDefaultMaxLine(int maxLineCount) {
        this.DEFAULT_MAX_LINE_COUNT = maxLineCount;
    }

    /**
     * Toggles between SPREAD and SHRINKUP, broadcasting REMOVE when collapsing and ADD when
     * expanding, with the item position as extra. In NONE it does nothing.
     */
    class InnerRunnable implements Runnable {
        @Override
        public void run() {

            Intent intent = new Intent();

            intent.putExtra("position", position);
            if (mState == COLLAPSIBLE_STATE_SPREAD) {
                intent.setAction("REMOVE");
                context.sendBroadcast(intent);
                descOp.setImageResource(R.drawable.followstar_down);
                mState = COLLAPSIBLE_STATE_SHRINKUP;
            } else if (mState == COLLAPSIBLE_STATE_SHRINKUP) {
                intent.setAction("ADD");
                context.sendBroadcast(intent);
                descOp.setImageResource(R.drawable.followstar_up);
                mState = COLLAPSIBLE_STATE_SPREAD;


            }
        }
    }
}
