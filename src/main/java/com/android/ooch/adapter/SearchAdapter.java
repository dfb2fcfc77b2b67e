/*
 * Renders mixed search results in one row layout that holds three blocks: users, lotteries and
 * gossip posts. getView hides all three blocks, then picks one from the result's
 * search_result_type string and fills only that block's views. Because of this, a recycled row
 * never shows leftovers of another type. Gossip content goes through Emoticon1, which turns smiley
 * text into images sized from the text view. The list is replaced through refreshList and read
 * back through getList, because getItem and getItemId return fixed values.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.entity.Search;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.OochImageLoader;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Search> searchList;
    private OochImageLoader mImageLoader;
    private Context context;
    /**
     * Shared instance from Emoticon1.getInstance, used only for gossip content.
     */
    private Emoticon1 mEmoticon;

	public SearchAdapter(Context context, List<Search> searchList) {
		mInflater = LayoutInflater.from(context);
		this.searchList = searchList;
		mImageLoader = OochApplication.getInstance().getImageLoader();
		this.context = context;
		mEmoticon = Emoticon1.getInstance(context);
	}

	public void refreshList(List<Search> searchList){
		this.searchList = searchList;
		notifyDataSetChanged();
	}
	
	public List<Search> getList(){
		return searchList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so refreshList(null) yields no rows instead of throwing.
		return searchList == null ? 0:searchList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns no item for any position; the data is reachable through getList.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder looks up the views of all three blocks, so any recycled row can be rebound to
		// any result type.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_search_result, null);
			holder = new ViewHolder();
			holder.gossipRlayut = (RelativeLayout) convertView.findViewById(R.id.search_gossiptype_rLayout);
	        holder.gossipLogoIv = (ImageView)convertView.findViewById(R.id.lv_search_gossip_item_portrait_iv);
	        holder.gossipNameTv = (TextView)convertView.findViewById(R.id.lv_search_gossip_item_name_tv);
	        holder.gossipDateTv = (TextView)convertView.findViewById(R.id.lv_search_gossip_item_date_tv);
	        holder.gossipContentTv = (TextView)convertView.findViewById(R.id.lv_search_gossip_item_content_tv);
	        holder.gossipCommentIb = (ImageView)convertView.findViewById(R.id.lv_search_gossip_item_comment_ib);
	        holder.gossipRepostIb = (ImageView)convertView.findViewById(R.id.lv_search_gossip_item_repost_ib);
	        holder.gossipCommentTv = (TextView)convertView.findViewById(R.id.lv_search_gossip_item_comment_tv);
	        
	        holder.lotteryRlayut = (RelativeLayout) convertView.findViewById(R.id.search_lotterytype_rLayout);
	        holder.lotteryLogoIv = (ImageView)convertView.findViewById(R.id.lv_search_lottery_item_portrait_iv);
	        holder.userCountTv = (TextView)convertView.findViewById(R.id.lv_search_lottery_item_usercount_tv);
	        holder.countTv = (TextView)convertView.findViewById(R.id.lv_search_lottery_item_count_tv);
	        holder.lotteryContentTv = (TextView)convertView.findViewById(R.id.lv_search_lottery_item_content_tv);
	        holder.lotteryStatusIv = (ImageView)convertView.findViewById(R.id.lv_search_lottery_item_state_iv);
	        
	        holder.userRlayut = (RelativeLayout) convertView.findViewById(R.id.search_usertype_rLayout);
	        holder.userLogoIv = (ImageView)convertView.findViewById(R.id.lv_search_user_item_portrait_iv);
	        holder.userNameTv = (TextView)convertView.findViewById(R.id.lv_search_user_item_name_tv);
	        holder.userContentTv = (TextView)convertView.findViewById(R.id.lv_search_user_item_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Search search = searchList.get(position);
		String type = search.getSearch_result_type();
		String nick_name = search.getNick_name();
		String signature = search.getSignature();
		
		String user_name = search.getUser_name();
		String avatar = search.getAvatar();
		
		String picture = search.getPicture();
		String title = search.getTitle();
		int total_users_count = search.getTotal_users_count();
		
		String content = search.getContent();
		double date_created = search.getDate_created();
		int reply_num = search.getReply_num();
		String user_logo = search.getUser_logo();
		
		// All blocks start hidden; only the branch taken below makes one visible.
		holder.userRlayut.setVisibility(View.GONE);
		holder.gossipRlayut.setVisibility(View.GONE);
		holder.lotteryRlayut.setVisibility(View.GONE);
		// equals is called on type, so a result with a null type throws. "type_user" and
		// "type_lottery" must match exactly; every other value falls to the gossip block.
		if(type.equals("type_user")){
			holder.userRlayut.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(holder.userLogoIv,avatar);
			holder.userNameTv.setText(nick_name);
			holder.userContentTv.setText(signature);
		} else if(type.equals("type_lottery")){
			holder.lotteryRlayut.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(holder.lotteryLogoIv,picture);
			// The count is turned into text by concatenation; setText with a bare int would be
			// treated as a resource id.
			holder.countTv.setText(total_users_count+"");
			holder.lotteryContentTv.setText(title);
			// The status icon shows only for a lottery that is inactive and published. INVISIBLE
			// rather than GONE keeps its space, so the layout does not shift between rows.
			if(!search.is_active() && search.is_lottery_published()) {
				holder.lotteryStatusIv.setVisibility(View.VISIBLE);
				holder.lotteryStatusIv.setImageDrawable((context.getResources().getDrawable(R.drawable.yikaijiang_icon)));
			} else {
				holder.lotteryStatusIv.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.gossipRlayut.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(holder.gossipLogoIv,user_logo);
			holder.gossipNameTv.setText(user_name);
			holder.gossipDateTv.setText(date_created+"");
			holder.gossipContentTv.setText(content);
			holder.gossipCommentTv.setText(reply_num+"");
		    // Replaces the raw number set above with DateUtil's display string for the created
		    // time.
		    holder.gossipDateTv.setText(DateUtil.getShowTimeStr(Double.valueOf(search.getDate_created())));
		    CharSequence contentEmoji = content;
			SpannableString ss = new SpannableString(contentEmoji);
			// Smiley images are sized at 1.2 times the text size, truncated to int; 20px text
			// gives 24px icons. The spanned result replaces the plain content set earlier.
			contentEmoji = mEmoticon.getSmileyCharSequence(ss, (int) (holder.gossipContentTv.getTextSize() * 1.2), true);
			holder.gossipContentTv.setText(contentEmoji);
			
		}
		return convertView;
	}
	static class ViewHolder {
		RelativeLayout gossipRlayut;
		ImageView gossipLogoIv;
	    TextView gossipNameTv;
	    TextView gossipDateTv;
	    TextView gossipContentTv;
	    ImageView gossipCommentIb;
	    ImageView gossipRepostIb;
	    TextView gossipCommentTv;
	    
	    RelativeLayout lotteryRlayut;
	    ImageView lotteryLogoIv;
		TextView userCountTv;
		TextView countTv;
		TextView lotteryContentTv;
		ImageView lotteryStatusIv;
		
		RelativeLayout userRlayut;
		ImageView userLogoIv;
		TextView userNameTv;
		TextView userContentTv;
	}
}
