/*
 * Backs a list of lottery options in which the user picks one row and sets a whole-number count,
 * either by typing or with plus and minus buttons. The fields countEt, selectedCountTv and
 * selectedCutIb track the views of the current row. Each touch, click or text listener marks its
 * own row as selected, sets the previous row's count to "0", hides that row's amount label and
 * then points those fields at its own views. After each interaction it broadcasts "ENABLE_TRUE"
 * when a row is selected with a count above zero, and "ENABLE_FALSE" otherwise. With status true,
 * every row is drawn read-only.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.LotteryOption;
import com.android.ooch.view.CustomLinearLayout;

import java.util.List;

public class BuyLotteryAdapter extends BaseAdapter {
	
	/**
	 * A null list makes getCount return 0, but getView and the id and answer getters index it
	 * directly.
	 */
	private List<LotteryOption> options;
	private LayoutInflater mInflater;
	
	private Context mContext;
	/**
	 * Index of the chosen row, or -1 while none is chosen; getLotteryOptionId and
	 * getLotteryOptionAnswer call List.get with it, so they need a real index first.
	 */
	private int selectedItem = -1;
	/**
	 * Count field of the row that last took interaction; getSelectedCount reads it, and listeners
	 * set it to "0" when another row takes over.
	 */
	private EditText countEt;
	private TextView selectedCountTv;
	private ImageButton selectedCutIb;
	/**
	 * Its no-argument setBackgroundColor() is called each time before the tapped row gets the
	 * selection colour.
	 */
	private  CustomLinearLayout rootLayout;
	/**
	 * Upper bound on a count; the plus button and the text watcher stop there and grey the plus
	 * icon.
	 */
	private final int MAX_VALUE=99999;
	/**
	 * When true, getView disables the field and both buttons, shows the _n drawables and attaches
	 * no row click listener.
	 */
	private boolean status;
	/**
	 * Multiplied by the count, then cast to int, so the fraction is dropped: a count of 3 at a
	 * price of 2.5 shows 7.
	 */
	double price;//竞猜单价
	
	
	public BuyLotteryAdapter(Context context,List<LotteryOption> options,CustomLinearLayout rootLayout,double price) {
		mContext  = context;
		mInflater = LayoutInflater.from(context);
		this.options = options;
		this.rootLayout=rootLayout;
		this.price  =price;
	}
	public BuyLotteryAdapter(Context context,List<LotteryOption> options,CustomLinearLayout rootLayout,double price,boolean status) {
		mContext  = context;
		mInflater = LayoutInflater.from(context);
		this.options = options;
		this.rootLayout=rootLayout;
		this.price  =price;
		this.status = status;
	}
	@Override
	public int getCount() {
		return options==null?0:options.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
	public int getSelectedItem(){
		return selectedItem;
	}
	
	public String getLotteryOptionId(){
		return options.get(selectedItem).getId();
	}
	public String getLotteryOptionAnswer(){
		return options.get(selectedItem).getOption_title();
	}
	
	
	/**
	 * Returns 0 when no row has taken interaction yet or the field is blank; DigitsKeyListener
	 * allows only 0-9, so parseInt gets no sign or decimal point.
	 */
	public int getSelectedCount(){
		int count = 0;
		if(countEt==null){
			return count;
		}
		String countStr = countEt.getText().toString().trim();
		if(countStr==null || countStr.equals("")){
			countStr = "0";
		}
		count = Integer.parseInt(countStr);
		return count;
	}

	private int lastFocussedPosition = -1;
	private Handler handler = new Handler();
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates a row once and caches its child views in the tag; a recycled view reuses its
		// holder.
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.item_buy_lottery, null);
			holder = new ViewHolder();
			holder.countTv = (TextView) convertView.findViewById(R.id.buy_lottery_countTv);
			holder.qubiTv = (TextView) convertView.findViewById(R.id.buy_lottery_soldQubiTv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.buy_lottery_nameTv);
			holder.users_countTv = (TextView) convertView.findViewById(R.id.buy_lottery_soldTv);
			holder.countEt = (EditText) convertView.findViewById(R.id.buy_lottery_countEt);
			holder.addIb = (ImageButton) convertView.findViewById(R.id.buy_lottery_addIb);
			holder.cutIb = (ImageButton) convertView.findViewById(R.id.buy_lottery_cutIb);
			holder.itemRlayout = (RelativeLayout) convertView.findViewById(R.id.buy_lottery_itemRlayout);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		String digists = "0123456789";
		holder.countEt.setKeyListener(DigitsKeyListener.getInstance(digists));
		// Listeners are built on each call with the current position, because a recycled view may
		// now show a different row.
		holder.countEt.addTextChangedListener(new MyTextWatcher(holder.itemRlayout ,holder.countEt, position, holder.countTv,holder.cutIb,holder.addIb));
		holder.countEt.setOnClickListener(new Et1OnClickListener(holder.countTv,holder.itemRlayout,holder.countEt,position));
		holder.countEt.setOnTouchListener(new EtOnClickListener(holder.countTv,holder.itemRlayout,holder.countEt,position));
		// A recycled field keeps its old text, so the minus icon is greyed only when that text is
		// empty or parses to 0.
		String countStr = holder.countEt.getText().toString().trim();
		if(countStr==null || countStr.equals("")){
			countStr = "0";
		}
		int count = Integer.parseInt(countStr);
		if(count <= 0){
			holder.cutIb.setBackgroundResource(R.drawable.cut_lottery_n);
		}
		holder.addIb.setOnClickListener(new MyOnClickListener(holder.countTv,holder.itemRlayout, holder.addIb, holder.cutIb, holder.countEt, 0,position));
		holder.cutIb.setOnClickListener(new MyOnClickListener(holder.countTv,holder.itemRlayout,holder.addIb, holder.cutIb, holder.countEt, 1,position));
		holder.nameTv.setText(options.get(position).getOption_title());
		// The amount is cast to int, so any fraction is not shown.
		holder.qubiTv.setText((int)options.get(position).getAmount()+"");
		holder.users_countTv.setText(options.get(position).getUsers_count() +"");
		// Rebinds the shared fields to this row's current views when it is the selected row, so
		// getSelectedCount reads the right field after scrolling.
		if(position==selectedItem){
			countEt = holder.countEt;
			selectedCountTv  = holder.countTv;
			selectedCutIb = holder.cutIb;
		}else{
			convertView.setBackgroundColor(Color.WHITE);
		}
		if(status){
			holder.countEt.setEnabled(false);//编辑框不可点
			holder.addIb.setEnabled(false); //+ 不可点
			holder.cutIb.setEnabled(false);//-不可点
			holder.addIb.setBackgroundResource(R.drawable.add_lottery_n);
			holder.cutIb.setBackgroundResource(R.drawable.cut_lottery_n);
		}else{
			// Tapping anywhere on the row runs the same selection steps as clicking the field.
			holder.itemRlayout.setOnClickListener(new Et1OnClickListener(holder.countTv,holder.itemRlayout,holder.countEt,position));
		}
		return convertView;
	}
	
	/**
	 * Acts only on ACTION_UP and returns false, so the EditText still handles the touch itself
	 * (focus, cursor).
	 */
	class EtOnClickListener implements View.OnTouchListener{
		RelativeLayout layout;
		int position;
		private EditText countREt;
		TextView countTv;
		public EtOnClickListener(final TextView countTv,RelativeLayout layout,final EditText countREt,final int position){
			this.countREt = countREt;
			this.layout  = layout;
			this.position = position;
			this.countTv = countTv;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				rootLayout.setBackgroundColor();
				layout.setBackgroundColor(mContext.getResources().getColor(R.color.lottery_selected_color));
				setSelectedItem(position);
				if(countEt != null){
				 // setText on the other field also runs that field's own TextWatchers.
				 if(countEt != countREt){
				   countEt.setText("0");//另外一个的数值
				  }
				}

				if(selectedCountTv!=null && selectedCountTv!=countTv){
					selectedCountTv.setVisibility(View.GONE);
				}
				countEt = countREt;
				selectedCountTv=countTv;
			    // Any interaction ends in this check, so the broadcast always reflects the state
			    // after the change.
			    if(getSelectedItem()!=-1&&getSelectedCount()>0){
			    	Intent intent=new Intent("ENABLE_TRUE");
			    	mContext.sendBroadcast(intent);//点击编辑框TextView高亮显示
			    }else{
			    	Intent intent=new Intent("ENABLE_FALSE");
			    	mContext.sendBroadcast(intent);//按键灰色显示
			    }
			}
			return false;
		}
	}
	
	/**
	 * Click form of the touch listener's selection steps; it is attached to both the field and the
	 * row container.
	 */
	class Et1OnClickListener implements View.OnClickListener{
		RelativeLayout layout;
		int position;
		private EditText countREt;
		TextView countTv;
		public Et1OnClickListener(final TextView countTv,RelativeLayout layout,final EditText countREt,final int position){
			this.countREt = countREt;
			this.layout  = layout;
			this.position = position;
			this.countTv = countTv;
		}

		@Override
		public void onClick(View v) {
			rootLayout.setBackgroundColor();
			layout.setBackgroundColor(mContext.getResources().getColor(R.color.lottery_selected_color));
			setSelectedItem(position);
			if(countEt != null){
				 if(countEt != countREt){
				   countEt.setText("0");//另外一个的数值
				  }
				}

			if(selectedCountTv!=null && selectedCountTv!=countTv){
				selectedCountTv.setVisibility(View.GONE);
			}
			countEt = countREt;
			selectedCountTv=countTv;
		    if(getSelectedItem()!=-1&&getSelectedCount()>0){
		    	Intent intent=new Intent("ENABLE_TRUE");
		    	mContext.sendBroadcast(intent);//点击编辑框TextView高亮显示
		    }else{
		    	Intent intent=new Intent("ENABLE_FALSE");
		    	mContext.sendBroadcast(intent);//按键灰色显示
		    }
		}
	}

	/**
	 * type 0 is the plus button and type 1 is the minus button; both first make this row current.
	 */
	class MyOnClickListener implements View.OnClickListener{
		RelativeLayout layout;
		int position;
		private EditText countREt;
		ImageButton cutIb;
		ImageButton addIb;
		TextView countTv;
		private int type;
		public MyOnClickListener(final TextView countTv,RelativeLayout layout,ImageButton addIb,ImageButton cutIb,final EditText countREt,final int type,final int position){
			this.countREt = countREt;
			this.type = type;
			this.cutIb = cutIb;
			this.addIb = addIb;
			this.layout  = layout;
			this.position = position;
			this.countTv = countTv;
		}

		@Override
		public void onClick(View v) {
			rootLayout.setBackgroundColor();
			layout.setBackgroundColor(mContext.getResources().getColor(R.color.lottery_selected_color));
			setSelectedItem(position);
			if(countEt != null){
			 if(countEt != countREt){
			   countEt.setText("0");//另外一个的数值
			  }
			}

			// Hands the current minus button over to this row, greying the previous one.
			if(selectedCutIb!=null){
				 if(selectedCutIb != cutIb){
				 selectedCutIb.setBackgroundResource(R.drawable.cut_lottery_n);//取消另外一个的颜色
				 selectedCutIb = cutIb;
				}
			 }else{
			    selectedCutIb = cutIb;
			}
			
			if(selectedCountTv!=null && selectedCountTv!=countTv){
				selectedCountTv.setVisibility(View.GONE);
			}
			countEt = countREt;
			selectedCountTv=countTv;
			if(type == 0){//加按钮
				countTv.setVisibility(View.VISIBLE);//显示金额+
				cutIb.setBackgroundResource(R.drawable.cut_lottery);//蓝色
				String countStr = countREt.getText().toString().trim();
				if(TextUtils.isEmpty(countStr)){
					countStr = "0";
				}
				int count = Integer.parseInt(countStr);
				// At 99998 a tap gives 99999, which equals MAX_VALUE and greys plus; later taps
				// stay at 99999.
				if(count >= MAX_VALUE){
					count = MAX_VALUE;
				}else{
					count++;
				}
				if(count == MAX_VALUE){
					addIb.setBackgroundResource(R.drawable.add_lottery_n);
				}
				countStr = count+"";
				countREt.setText(countStr);
				// The label is (int)(count*price) plus the escaped suffix; for example, count 4 at
				// price 10 gives "(40" followed by that suffix and ")".
				countTv.setText("("+(int)(count*price)+"\u8da3\u5e01)");//设置色彩金额
			}else if(type == 1){//减按钮
				String countStr = countREt.getText().toString().trim();
				if(TextUtils.isEmpty(countStr)){
					countStr = "0";
				}
				int  count = Integer.parseInt(countStr);
				// Stops at 0: from 1, a tap gives 0, greys minus and hides the label; further taps
				// leave it at 0.
				if(count <= 0){
					count = 0;
				}else{
					count--;
				}
				if(count == 0){
					cutIb.setBackgroundResource(R.drawable.cut_lottery_n);//灰色
				}
				countStr = count+"";
				// This setText also runs the field's MyTextWatcher, which rebuilds the label and
				// icons from the new text.
				countREt.setText(countStr);
				if(count==0){
					countTv.setVisibility(View.GONE);//不显示色彩金额
				}else{
					countTv.setText("("+(int)(count*price)+"\u8da3\u5e01)");
				}
			}
		    if(getSelectedItem()!=-1&&getSelectedCount()>0){
		    	Intent intent=new Intent("ENABLE_TRUE");
		    	mContext.sendBroadcast(intent);
		    }else{
		    	Intent intent=new Intent("ENABLE_FALSE");
		    	mContext.sendBroadcast(intent);
		    }
		}
	}
	
	/**
	 * Base for click listeners that carry a view, an edit field and an amount label; subclasses
	 * supply onClick.
	 */
	abstract class CustomLayoutClickListener implements View.OnClickListener{
		public View view;
		public EditText et;
		TextView countTv;
		public CustomLayoutClickListener(View view,EditText et,TextView countTv) {
			this.view = view;
			this.et = et;
			this.countTv = countTv;
		}
	}
	
	/**
	 * Watches one row's field; after each edit it strips leading zeros, makes its row current, and
	 * refreshes the label, icons and broadcast.
	 */
	class MyTextWatcher implements TextWatcher{
		private EditText et;
		int position;
		TextView countTv;
		ImageButton cutIb;
		ImageButton addIb;
		RelativeLayout layout;
		public MyTextWatcher(RelativeLayout layout,EditText et,int position,TextView countTv,ImageButton cutIb,ImageButton addIb){
			this.et = et;
			this.position = position;
			this.countTv = countTv;
			this.cutIb = cutIb;
			this.addIb = addIb;
			this.layout = layout;
		}
		
		String tempStr;
		int location = 0;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			tempStr = s.toString();
			location = et.getSelectionStart();
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			String str = s.toString();
			int  count;
			// Leaves a single "0" alone. "007" becomes "7", and "00" becomes "" and then "1". The
			// setText call runs this watcher again with the cleaned text.
			if(str.length()>1 && str.startsWith("0")){
				str = str.replaceAll("^(0+)", "");
				if(str.equals("")){
					str = "1";
				}
				et.setText(str);
			}
			// Same hand-over as the click listeners: another row's field is set to "0" and the
			// shared fields move to this row.
			if(countEt != null){
			 if(countEt != et){
			   countEt.setText("0");
			  }
			}
			if(selectedCutIb!=null){
				 if(selectedCutIb != cutIb){
					 selectedCutIb.setBackgroundResource(R.drawable.cut_lottery_n);//灰色
					 selectedCutIb = cutIb;
				}
			 }else{
			    selectedCutIb = cutIb;
			}
			if(selectedCountTv!=null && selectedCountTv!=countTv){
				selectedCountTv.setVisibility(View.GONE);
			}
			countEt = et;
			selectedCountTv=countTv;
			
			
			String countStr = et.getText().toString().trim();
			if(countStr==null || countStr.equals("")){
				countStr = "0";
			}
			count = Integer.parseInt(countStr);
			// A positive count shows the label, turns minus active and greys plus once the count
			// reaches MAX_VALUE. Zero makes the label INVISIBLE, which keeps its space, unlike the
			// GONE used elsewhere.
			if(count > 0){
				countTv.setVisibility(View.VISIBLE);
				countTv.setText("("+(int)(count*price)+"\u8da3\u5e01)");
				cutIb.setBackgroundResource(R.drawable.cut_lottery);
				if(count >= MAX_VALUE){
					addIb.setBackgroundResource(R.drawable.add_lottery_n);
				}else{
					addIb.setBackgroundResource(R.drawable.add_lottery);
				}
			}else{
				countTv.setVisibility(View.INVISIBLE);
				cutIb.setBackgroundResource(R.drawable.cut_lottery_n);
			}
		    if(getSelectedItem()!=-1&&getSelectedCount()>0){
		    	Intent intent=new Intent("ENABLE_TRUE");
		    	mContext.sendBroadcast(intent);
		    }else{
		    	Intent intent=new Intent("ENABLE_FALSE");
		    	mContext.sendBroadcast(intent);
		    }
		}
	}
	
	/**
	 * Child views of one row, kept in the row view's tag so getView looks them up only once.
	 */
	static class ViewHolder{
		TextView countTv;
		TextView qubiTv;
		EditText countEt;
		ImageButton addIb;
		ImageButton cutIb;
		RelativeLayout itemRlayout;
		TextView users_countTv;
		TextView nameTv;
	}
}
