package com.android.ooch.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.Message;

import java.util.List;

/**
 * Rows of the chat room: the sender's nickname and the line sent. A gift is shown in red. The
 * sender writes line breaks as "\b", which are shown as line breaks again.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

	private List<Message> mMessages;
	private LayoutInflater mInflater;
	private int mGiftColor;
	private onItemClcikListener mListener;

	public MessageAdapter(Context context, List<Message> messages) {
		mMessages = messages;
		mInflater = LayoutInflater.from(context);
		mGiftColor = context.getResources().getColor(R.color.red_sd);
	}

	/**
	 * Told about a tapped row, with the row's view and position.
	 */
	public interface onItemClcikListener {
		void onClick(View v, int postion);
	}

	public void setOnItemClickListener(onItemClcikListener listener) {
		mListener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_chat_message, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Message message = mMessages.get(position);
		holder.usernameTv.setText(message.getUsername());
		String text = message.getMessage() == null ? "" : message.getMessage().replace("\b", "\n");
		holder.messageTv.setText(text);
		if (message.isGift()) {
			holder.messageTv.setTextColor(mGiftColor);
		} else {
			holder.messageTv.setTextColor(holder.normalColor);
		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClick(v, holder.getAdapterPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mMessages.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView usernameTv;
		TextView messageTv;
		ColorStateList normalColor;

		ViewHolder(View itemView) {
			super(itemView);
			usernameTv = (TextView) itemView.findViewById(R.id.username);
			messageTv = (TextView) itemView.findViewById(R.id.message);
			normalColor = messageTv.getTextColors();
		}
	}
}
