/*
 * Runs a room chat over a Socket.IO connection and shows its messages in a RecyclerView.
 * createView builds the socket address from the stored config, token and user id, registers the
 * listeners and connects, then initView binds the list. onActivityCreated reads the room from the
 * hosting DreamDetailActivity and shows either the list or the empty view, so the views must
 * already exist by then. Incoming "response" events are dispatched on the UI thread by their type
 * field: chat and gift entries are appended to mMessages, while "close" or a matching "force_quit"
 * finishes the activity. attemptSend emits outgoing text, and onDestroy leaves the room and
 * detaches the listeners.
 */
package com.android.ooch.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.activity.DreamDetailActivity;
import com.android.ooch.adapter.MessageAdapter;
import com.android.ooch.configration.OochConfig;
import com.android.ooch.entity.Message;
import com.android.ooch.util.AppHelper;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.HttpUtil;
import com.android.ooch.util.Logger;
import com.android.ooch.util.SPUtil;
import com.android.ooch.util.ToastUtils;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LiaoTaFragment extends BaseFragment {
    private final static String TAG = LiaoTaFragment.class.getSimpleName();
    private RecyclerView mMessagesView;
    /**
     * Backs the adapter directly; addMessage appends here and then notifies the adapter, and
     * addMessage is only reached from a Runnable run on the UI thread.
     */
    private List<Message> mMessages = new ArrayList<>();
    private MessageAdapter mAdapter;
    private View mEmpty;
    /**
     * Stays null when building the URI fails and is reset to null in onDestroy; onActivityCreated,
     * attemptSend and onDestroy check for that before using it.
     */
    private Socket mSocket;

    /**
     * Room id taken from the host activity; an empty value hides the message list and shows mEmpty
     * instead.
     */
    private String mRoom;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The adapter is created here, before the view exists, because initView attaches it and
        // its item-click listener to the RecyclerView.
        mAdapter = new MessageAdapter(activity, mMessages);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment only works inside a DreamDetailActivity.
        mRoom = ((DreamDetailActivity) getActivity()).getRoom();
        if(!TextUtils.isEmpty(mRoom)){
            Logger.d(TAG,"username-->"+SPUtil.getUserInfoJson().getNick_name()+"||||room--->"+mRoom);
            // Joins right away if the socket exists; the connect listener sends the same join
            // payload again on each connect event.
            if (mSocket != null) mSocket.emit("join", toJson("nickname", SPUtil.getUserInfoJson().getNick_name(), "room", mRoom));
            mMessagesView.setVisibility(View.VISIBLE);
        } else {
            mMessagesView.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void createView(LayoutInflater inflater, ViewGroup container, View parentView, Bundle savedInstanceState) {
        String socketURl = null;
        try {
            // Config 3 is the typed address, as for the other requests; another value from
            // SPUtil.getHttpConfig() is used as an index and must be within API_SOCKET_URL's bounds.
            socketURl = SPUtil.getHttpConfig() == 3 ? HttpUtil.getHttpsUrl() + "/popstar"
                    : OochConfig.API_SOCKET_URL[SPUtil.getHttpConfig()];
            socketURl = CommonUtils.appendUrl2(getActivity(),socketURl);
            // The token and user id are added as extra query parameters to whatever appendUrl2
            // returned.
            socketURl += "&token="+SPUtil.getToken()+"&user_id="+SPUtil.getUserId();
            Logger.d(TAG,"socketURl-->"+socketURl);
            mSocket = IO.socket(socketURl);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            // initView still runs on failure so that onActivityCreated finds its views; the socket
            // stays null and no listeners are registered.
            initView(parentView);
            return;
        }
        // Connect errors and connect timeouts share one listener, which only logs on the UI
        // thread.
        mSocket.on(Socket.EVENT_CONNECT, connect);
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        mSocket.on("response",onResponse);
        mSocket.connect();
        initView(parentView);
    }

    private void initView(View view) {
        mEmpty = view.findViewById(R.id.empty);
        mMessagesView = (RecyclerView) view.findViewById(R.id.messages);
        mMessagesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mMessagesView.setAdapter(mAdapter);
        // Reads the nickname from the clicked row's username TextView rather than from mMessages
        // and forwards it with the position; without a registered listener the click is only
        // logged.
        mAdapter.setOnItemClickListener(new MessageAdapter.onItemClcikListener() {
            @Override
            public void onClick(View v, int postion) {
                TextView tvNick = (TextView) v.findViewById(R.id.username);
                String nickname = tvNick.getText().toString();
                Logger.d(TAG, "username" + nickname);
                if(itemClickListener != null){
                    itemClickListener.onItemClick(v,postion,nickname);
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        if (mSocket != null) {
            // The leave request is emitted before disconnect so it still goes out on the open
            // connection; the listeners are then removed so late events do not reach this
            // fragment.
            mSocket.emit("disconnect request", toJson("room", mRoom));
            mSocket.disconnect();
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT, connect);
            mSocket.off("response", onResponse);
            mSocket = null;
        }
        super.onDestroy();
    }

    /**
     * Receives the delayed message posted by scrollToBottom and scrolls to the last item; each
     * added message posts its own, so a burst of messages causes several scrolls.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            mMessagesView.scrollToPosition(mAdapter.getItemCount() - 1);
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Logger.d(TAG, "socket 连接失败");
                }
            });
        }
    };

    private Emitter.Listener connect = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // 加入到房间中
            mSocket.emit("join", toJson("nickname", SPUtil.getUserInfoJson().getNick_name(), "room", mRoom));
            Logger.d(TAG, "conneckt-->" + args.toString());
        }

    };

    private Emitter.Listener onResponse = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Logger.d(TAG, "onResponse-->" + args.toString() + "args size-->" + args.length);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The payload is taken from the last event argument and cast to JSONObject; a
                    // missing type, data or nickname key throws JSONException and the event is
                    // dropped.
                    JSONObject data = (JSONObject) args[args.length - 1];
                    String nickname;
                    String message;
                    String type;
                    try {
                        type = data.getString("type");
                        if ("disconnected".equals(type)) {
                            Logger.d(TAG, "断开连接");
                        } else if ("gift".equals(type)) {
                            Logger.d(TAG, "送礼物");
                            message = data.getString("data");
                            nickname = data.getString("nickname");
                            addMessage(nickname, message, true);
                        } else if ("message".equals(type)) {
                            Logger.d(TAG, "发消息");
                            message = data.getString("data");
                            nickname = data.getString("nickname");
                            addMessage(nickname, message, false);
                        } else if ("join".equals(type)) {
                            Logger.d(TAG, "加入房间");
                        } else if ("leave".equals(type)) {
                            Logger.d(TAG, "离开房间");
                        } else if ("close".equals(type)) {
                            Logger.d(TAG, "关闭房间");
                            // The room was closed: AppHelper.refreshData runs first, then the
                            // activity is finished.
                            AppHelper.refreshData(getActivity());
                            getActivity().finish();
                        } else if ("force_quit".equals(type)) {
                            Logger.d(TAG, "踢人");
                            String resend_nickname = data.getString("nickname");
                            String self_nickname = SPUtil.getUserInfoJson().getNick_name();
                            // Only the user whose stored nickname matches the event's nickname is
                            // shown the toast and removed; other clients ignore the event.
                            if (self_nickname.equals(resend_nickname)) {
                                ToastUtils.show("因违规操作，你已被暂时移除聊天!");
                                getActivity().finish();
                            }
                        } else if ("connected".equals(type)) {
                            Logger.d(TAG, "连接成功");
                        }
                    } catch (JSONException e) {
                        return;
                    }
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_liaota;
    }


    public void attemptSend(String message,boolean isGift) {
        String type = "message";
        if(isGift){
            type = "gift";
        }
        if (mSocket != null && mSocket.connected()) {
            //格式  {"room":...,"data":...,"nickname":...,"type":"message"}
            String data = toJson("room", mRoom, "data", message.replaceAll("\n", "\b"), "nickname", SPUtil.getUserInfoJson().getNick_name(), "type", type);
            Logger.d(TAG, "发送消息信息-->" + data);
            mSocket.emit("my room event", data);
        }
    }


    /**
     * Builds a JSON object from alternating keys and values: toJson("room", "r1") gives
     * {"room":"r1"}; with an odd count the last key is skipped because i + 1 must stay in range,
     * and a null value is stored as the text "null" through String.valueOf.
     */
    private static String toJson(String... keyValues) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                object.put(keyValues[i], String.valueOf(keyValues[i + 1]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private void addMessage(String username, String message,boolean isGift) {
        mMessages.add(new Message.Builder(0).username(username).message(message).isGift(isGift).build());
        // Notifies only the inserted position, which is size - 1 after the add, e.g. index 4 once
        // the list holds 5 items.
        mAdapter.notifyItemInserted(mMessages.size() - 1);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Scrolling happens 500 ms later through handler instead of immediately; handleMessage
        // does not look at the what value 1.
        handler.sendEmptyMessageDelayed(1, 500);
    }

    public interface OnItemClickListener{
        public void onItemClick(View v,int position,String nickname);
    }

    private OnItemClickListener itemClickListener;
    /**
     * Only one listener is kept; a later call replaces it, and null stops the forwarding.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }
}
