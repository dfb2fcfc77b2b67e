/*
 * Lists follow offers (LotteryFollow) for a lottery, each with the creator's avatar, nickname,
 * matching option title, total and remaining shares, and a plus/minus count editor. The chosen
 * counts live in map keyed by row position, and set holds the same positions. MyTextWatcher writes
 * them as the count text changes, and getIndexs and getSelectedCount read them back to build
 * Follow orders. The plus and minus buttons only rewrite the text, so the watcher is where counts
 * are checked against the shares left. Each getView inflates a new row and restores its count from
 * map, so counts survive scrolling; clearFollows empties every selection.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.Follow;
import com.android.ooch.entity.LotteryFollow;
import com.android.ooch.entity.LotteryOption;
import com.android.ooch.util.CommonUtils;
import com.android.ooch.util.DensityUtil;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.view.CustomImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Name : FollowLotteryAdapter 
 * Description : 跟单adapter
 */
public class FollowLotteryAdapter extends BaseAdapter {
	
	/**
	 * Positions that currently have a positive count, kept in step with the keys of map.
	 */
	Set<Integer> set =new HashSet<Integer>();
	/**
	 * Row position mapped to the number of shares chosen; only positive counts are stored.
	 */
	Map<Integer, Integer> map = new HashMap<Integer,Integer>();
	
	private Context mContext;
	private LayoutInflater mInflater;
	
	private List<LotteryFollow> folows;
	private List<LotteryOption> options;
	
	private OochImageLoader mImageLoader;
	
	public FollowLotteryAdapter(Context context,
			List<LotteryFollow> folows, List<LotteryOption> options){
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		this.folows = folows;
		this.options = options;
		
		mImageLoader = OochImageLoader.getInstance();
	}
	
	/**
	 * Keys are positions in the current folows list, so they point to the right offers only while
	 * that list is unchanged; one Follow is built per positive entry.
	 */
	public List<Follow> getIndexs(){
		List<Follow> followList = new ArrayList<Follow>();
		Iterator<Map.Entry<Integer, Integer>> iter = map.entrySet().iterator();
		while(iter.hasNext()){
			Map.Entry<Integer, Integer> entry = iter.next();
			int key = entry.getKey();
			int val = entry.getValue();
			if(val > 0){
				LotteryFollow lotteryFollow = folows.get(key);
				Follow follow = new Follow(val, lotteryFollow.getLottery_option_id(), lotteryFollow.getCopay_id());
				followList.add(follow);
			}
		}
		return followList;
	}
	
	/**
	 * Adds up the amounts of every built Follow, so a map of {0:2, 3:1} gives 3.
	 */
	public int getSelectedCount(){
		List<Follow> followList = getIndexs();
		int count = 0;
		for(int i = 0; i < followList.size(); i ++){
			Follow follow = followList.get(i);
			count += follow.getAmount();
		}
		return count;
	}
	
	public List<LotteryFollow> getFollows(){
		return folows;
	}

	public void refeshFollows(List<LotteryFollow> folows){
		this.folows = folows;
		notifyDataSetChanged();
	}
	
	public void clearFollows(){
		set.clear();
		map.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return folows == null ? 0 : folows.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 得到列表视图
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Log.i("FollowLotteryAdapter",position+"");
		// A fresh row is inflated on every call because addTextChangedListener only adds, so a
		// recycled EditText would pile up watchers bound to old positions.
		View view = mInflater.inflate(R.layout.item_follow, parent, false);
		holder = new ViewHolder();
		holder.nameTv = (TextView) view.findViewById(R.id.follow_lottery_nameTv);
		holder.answerTv = (TextView) view.findViewById(R.id.follow_lottery_answerTv);
		holder.restTv = (TextView) view.findViewById(R.id.follow_lottery_restTv);
		holder.createTv = (TextView) view.findViewById(R.id.follow_lottery_createTv);
		holder.cutIb = (ImageView) view.findViewById(R.id.follow_lottery_cutIb2);
		holder.addIb = (ImageView) view.findViewById(R.id.follow_lottery_addIb2);
		holder.countEt = (EditText) view.findViewById(R.id.follow_lottery_countEt2);
		holder.itemRlayout = (RelativeLayout) view.findViewById(R.id.buy_follow_itemRlayout);
		holder.portraitIv = (CustomImageView) view.findViewById(R.id.follow_lottery_portraitIv);
		holder.upV = (ImageView) view.findViewById(R.id.iv_upV);
		view.setTag(holder);
		LotteryFollow follow = folows.get(position);
		
		mImageLoader.displayImage(holder.portraitIv, follow.getUser_avatar());
		holder.portraitIv.setAdius(DensityUtil.dip2px(mContext, 2));
		
		// This text is set before the watcher is attached below, so restoring a count does not
		// write to map again.
		if(map.containsKey(position)){ // 取记录中的值
			int countBuy=map.get(position);
			holder.countEt.setText(countBuy + "");
		}
		// Verified creators get the badge and the link color on their name.
		boolean isV = follow.isVerified();
		int color ;
		if(isV){
			holder.upV.setVisibility(View.VISIBLE);
			color = mContext.getResources().getColor(R.color.reply_link);
		}else{
			holder.upV.setVisibility(View.GONE);
			color = mContext.getResources().getColor(R.color.black);
		}
		holder.nameTv.setTextColor(color);
		
		// Only digits can be typed, so the count text never holds a sign or decimal point.
		String digits="0123456789";
		holder.countEt.setKeyListener(DigitsKeyListener.getInstance(digits));
		// A freshly inflated field is empty unless a count was just restored, so this is 0 or the
		// stored value.
		String countStr=holder.countEt.getText().toString().trim();
		if(TextUtils.isEmpty(countStr)){
			countStr = "0";
		}  
		int count=Integer.parseInt(countStr);
		if(count<=0)
		{
			holder.cutIb.setImageResource(R.drawable.cut_lottery_n);
		}else
		{
			holder.cutIb.setImageResource(R.drawable.cut_lottery);
		}
		
		// Type 0 is the plus button and type 1 the minus button; both share the same three views.
		holder.addIb.setOnClickListener(new MyOnClickListener(holder.addIb,holder.cutIb,holder.countEt,0));
		holder.cutIb.setOnClickListener(new MyOnClickListener(holder.addIb,holder.cutIb,holder.countEt,1));

		holder.nameTv.setText(follow.getUser_nickname());
		// Share counts are cut to whole numbers, so a maximum of 10.0 with 3.0 sold shows "10份"
		// and "剩余7份".
		holder.createTv.setText((int)follow.getMax_amount()+"份");
		holder.restTv.setText("剩余"+(int)(follow.getMax_amount()-follow.getAmount_sold())+"份");
		
		String optionId = follow.getLottery_option_id();
		// Linear search for the offer's option; with no match the answer text keeps its layout
		// default, and a null option id throws.
		for(int i = 0; i < options.size(); i ++){
			LotteryOption option = options.get(i);
			if(optionId.equals(option.getId())){
				holder.answerTv.setText("答案："+option.getOption_title());				
				break;
			}
		}
		
		holder.countEt.addTextChangedListener(new MyTextWatcher(holder.countEt, (int)follow.getMax_amount(),holder.cutIb,holder.addIb, position, holder.restTv, folows.get(position)));
		

		return view;
	}
	/**
	 * 给减号和加号设置点击监听
	 */
	
	class MyOnClickListener implements View.OnClickListener
	{
		private int type;
		private EditText countREt;
		ImageView cutIb,addIb;
		public MyOnClickListener(ImageView addIb,ImageView cutIb, EditText countREt, int type) {
			this.countREt = countREt;
			this.type = type;
			this.cutIb = cutIb;
			this.addIb=addIb;
		}

		@Override
		public void onClick(View v) {
			// Plus adds one with no upper check; the watcher caps it once the text changes.
			if (type == 0) {
				cutIb.setImageResource(R.drawable.cut_lottery);
				String countStr = countREt.getText().toString().trim();
				if(TextUtils.isEmpty(countStr)){
					countStr = "0";
				}
				int count = Integer.parseInt(countStr);
				++count;
				countStr = count + "";
				countREt.setText(countStr);
			}else if (type == 1) {	
				String countStr = countREt.getText().toString().trim();
				if(TextUtils.isEmpty(countStr)){
					countStr = "0";
				}
				int count = Integer.parseInt(countStr);
				// Minus stops at 0, and at 0 switches to the dimmed minus image.
				if (count <=0) {
					count = 0;
				}else {
					--count;
				}
				
				if (count == 0) {
					cutIb.setImageResource(R.drawable.cut_lottery_n);
				}
				countStr = count + "";
				countREt.setText(countStr);
			}		
		}		
	}
	class MyTextWatcher implements TextWatcher
	{
		private EditText et;
		private int maxCount;
		private ImageView cutIb;
		private ImageView addIb;
		int position;
		TextView countTv;
		LotteryFollow follow;
		public MyTextWatcher(EditText et,int maxCount, ImageView cutIb,
				ImageView addIb, int position, TextView countTv, LotteryFollow follow) {
			this.et=et;
			this.maxCount=maxCount;
			this.cutIb=cutIb;
			this.addIb=addIb;
			this.position=position;
			this.countTv=countTv;
			this.follow=follow;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Empty or unparsable text leaves followCount at 0, so clearing the field removes the
			// selection.
			String str = s.toString();
			int followCount = 0;
			try{
				followCount = Integer.parseInt(str);
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
			
			Log.i("follow", followCount + "");
			
			if(followCount > 0)
				cutIb.setImageResource(R.drawable.cut_lottery);
			else
				cutIb.setImageResource(R.drawable.cut_lottery_n);
			int soldCount = (int)follow.getAmount_sold();
			// The plus image dims when chosen plus sold shares reach the maximum and is bright
			// while below it.
			if(followCount + soldCount == maxCount)
			{
				addIb.setImageResource(R.drawable.add_lottery_n);
			}else if(followCount + soldCount < maxCount)
			{
				addIb.setImageResource(R.drawable.add_lottery);
			}
			// Too many shares: the text is reset to what is left, which re-enters this watcher
			// with that value. With maximum 10, sold 7 and 5 typed, 12 > 10, so the text becomes
			// "3", the nested call dims plus and stores 3, and this branch stores 3 again. With
			// nothing left the text becomes "0" and the position is removed.
			if(followCount + soldCount > maxCount){
				CommonUtils.UtilToast(mContext, "跟单数量不能大于剩余数量");
				et.setText((maxCount - soldCount)+"");
				if(maxCount - soldCount > 0){
					set.add(position);
					map.put(position, maxCount - soldCount);					
				}else{
					set.remove(position);
					map.remove(position);
				}
			}else {
				if(followCount > 0){
					set.add(position);
					map.put(position, followCount);
				}else{
					set.remove(position);
					map.remove(position);
				}
			}
			
		}
		
	}

	/**
	 * Set as the row's tag, though each row is newly inflated, so it only groups the lookups.
	 */
	static class ViewHolder {
		TextView nameTv, answerTv, restTv, createTv;
		ImageView addIb, cutIb;
		RelativeLayout itemRlayout;
		EditText countEt;
		CustomImageView portraitIv;
		ImageView upV;
	}
}
