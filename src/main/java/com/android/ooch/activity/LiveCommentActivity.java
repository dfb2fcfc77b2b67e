/*
 * Shows a scrolling comment list over a live view. Every change lands in the shared data list: 100
 * placeholder entries at start, a new entry each second from a Timer, and any text sent with the
 * send button. After each change, setdata triggers a refresh and the list jumps to the last row.
 * Any touch on the list closes the screen, and onDestroy cancels the Timer.
 */
package com.android.ooch.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class LiveCommentActivity extends BaseActivity {

    private static final String TAG = LiveCommentActivity.class.getSimpleName();
    EditText editText;
    InputMethodManager inputManager;
    ListView listView;
    TextView sendText;
    MyAdapter adapter;
    ArrayList<String> data = new ArrayList<String>();
    Timer timer;
    int count = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = (ListView) findViewById(R.id.comment_lv);
        editText = (EditText) findViewById(R.id.et_sendmessage);
        sendText = (TextView) findViewById(R.id.btn_send);
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is appended exactly as typed, and the field is cleared after the list
                // jumps to the new last row.
                String s = editText.getText().toString();
                data.add(s);
                adapter.setdata(data);
                listView.setSelection(data.size() - 1);
                editText.setText("");
            }
        });

        //弹出键盘
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN closes the screen and toggles the keyboard. Returning true
                // consumes every touch, so the list never scrolls by touch itself.
                if (event.getAction() == MotionEvent.ACTION_DOWN) { //只响应点击
                    LiveCommentActivity.this.finish();
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }

        });

        // Seeds 100 placeholder rows ("item0" to "item99") before the adapter is attached.
        for (int i = 0; i < 100; i++) {
            data.add("item" + i);
        }

        adapter = new MyAdapter(data);
        listView.setAdapter(adapter);



        timer = new Timer();
        // The TimerTask runs on the Timer's own thread, so each tick is posted to listView and
        // changes the list and adapter on the UI thread. The first tick comes after 1000 ms and
        // then one every 1000 ms. count starts at 1, so the first added entry ends in 2.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                listView.post(new Runnable() {
                    public void run() {
                        count++;
                        data.add("开始评论不停刷" + count);
                        adapter.setdata(data);
                        Log.d(TAG, "计数执行");
                        listView.setSelection(data.size() - 1);
                    }
                });
            }
        }, 1000, 1000);
    }

    /**
     * getCount and getView read the outer data list rather than d, so setdata mainly serves to
     * call notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<String> d;

        public MyAdapter(ArrayList<String> data) {
            d = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public void setdata(ArrayList<String> newdata) {
            d = newdata;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new TextView is built for every row and convertView is not reused.
            TextView textView = new TextView(LiveCommentActivity.this);
            textView.setText(data.get(position));
            textView.setTextColor(Color.BLACK);
            return textView;
        }
    }

    @Override
    protected void initActionbar(TextView title, RelativeLayout func, ImageView fIcon, TextView fTxt) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void createView(View view, Bundle savedInstanceState) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_comment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks once the screen is destroyed, so no more entries are
        // posted to a dead list.
        if (timer != null) {
            timer.cancel();
        }
    }
}
