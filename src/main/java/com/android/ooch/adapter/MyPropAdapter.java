/*
 * Shows records of props received from other users. Each row holds the sender's avatar, a nickname
 * with verified badge and colour, a level icon, an age and gender tag, the received count and a
 * relative time. refreshData replaces the records and addData appends to them; both redraw the
 * list. Tapping the avatar sends a signed-out user to sign-in and otherwise opens the sender's
 * detail screen.
 */
package com.android.ooch.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.ooch.OochApplication;
import com.android.ooch.R;
import com.android.ooch.activity.OtherDetailActivity;
import com.android.ooch.activity.SignInActivity;
import com.android.ooch.entity.ReceiverPropRecordEntity;
import com.android.ooch.util.DateUtil;
import com.android.ooch.util.Emoticon1;
import com.android.ooch.util.Logger;
import com.android.ooch.util.OochImageLoader;
import com.android.ooch.util.SPUtil;
import com.android.ooch.view.CustomImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyPropAdapter extends BaseAdapter {
    private static final String TAG = MyPropAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<ReceiverPropRecordEntity> records;
    private Emoticon1 mEmoticon;
    private OochImageLoader oochImageLoader;
    public MyPropAdapter(Context context, List<ReceiverPropRecordEntity> records){
        mContext = context;
        this.records = records;
        oochImageLoader = OochApplication.getInstance().getImageLoader();
        mEmoticon = Emoticon1.getInstance(context);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null record list is shown as zero rows.
        return records == null ? 0:records.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void refreshData(List<ReceiverPropRecordEntity> records){
        this.records = records;
        this.notifyDataSetChanged();
    }
    /**
     * Creates the backing list when none exists yet, so appending works before any refreshData
     * call.
     */
    public void addData(List<ReceiverPropRecordEntity> records){
        if(this.records == null){
            this.records = new ArrayList<ReceiverPropRecordEntity>();
        }
        this.records.addAll(records);
        this.notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = mInflater.inflate(R.layout.item_lv_myprop,null);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.lv_prop_name_tv);
            holder.dateTv = (TextView) convertView.findViewById(R.id.lv_prop_date_tv);
            holder.countTv = (TextView) convertView.findViewById(R.id.lv_prop_count_tv);
            holder.portraitIv = (CustomImageView) convertView.findViewById(R.id.lv_prop_portrait_iv);
            holder.userAge = (TextView)convertView.findViewById(R.id.prop_age);
            holder.upV = (ImageView) convertView.findViewById(R.id.iv_upV);
            holder.level = (ImageView)convertView.findViewById(R.id.this_user_level_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The holder is filled before the record is read, and every field below is set on each
        // bind so recycled rows show the current record.
        ReceiverPropRecordEntity  recordEntity = records.get(position);
        holder.nameTv.setText(recordEntity.getNick_name());
        holder.portraitIv.setOnClickListener(new UserClick(recordEntity));

        int color = 0;
        if(recordEntity.isVerified()){
            holder.upV.setVisibility(View.VISIBLE);
            color = mContext.getResources().getColor(R.color.reply_link);
        }else{
            holder.upV.setVisibility(View.GONE);
            color = mContext.getResources().getColor(R.color.black);
        }
        holder.nameTv.setTextColor(color);

        // Levels 1 to 10 map to the matching v1..v10 drawables. Any other level sets background
        // resource 0, which clears a badge left over from a recycled row.
        switch (recordEntity.getUser_lv()){
            case 1:
                holder.level.setBackgroundResource(R.drawable.v1);
                break;
            case 2:
                holder.level.setBackgroundResource(R.drawable.v2);

                break;
            case 3:
                holder.level.setBackgroundResource(R.drawable.v3);
                break;
            case 4:
                holder.level.setBackgroundResource(R.drawable.v4);

                break;
            case 5:
                holder.level.setBackgroundResource(R.drawable.v5);

                break;
            case 6:
                holder.level.setBackgroundResource(R.drawable.v6);

                break;
            case 7:
                holder.level.setBackgroundResource(R.drawable.v7);

                break;
            case 8:
                holder.level.setBackgroundResource(R.drawable.v8);

                break;
            case 9:
                holder.level.setBackgroundResource(R.drawable.v9);

                break;
            case 10:
                holder.level.setBackgroundResource(R.drawable.v10);
                break;
            default:
                holder.level.setBackgroundResource(0);
                break;
        }
        String usergender = recordEntity.getGender();
        String age = recordEntity.getBirthday();
        // The age tag is shown only when the gender is non-null, non-empty and not "N", and the
        // birthday is neither "" nor "0".
        if (usergender !=null && !"".equals(usergender) && !age.equals("") && !age.equals("0") && !"N".equals(usergender)) {
            holder.userAge.setVisibility(View.VISIBLE);
            Calendar calendar = Calendar.getInstance();
            int currentY = calendar.get(Calendar.YEAR);
            // The birthday must parse with this pattern. If it fails, the tag stays visible with
            // empty text.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            try {
                Date date = sdf.parse(age);
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                // Only calendar years are subtracted. For example, a birth year 30 years before
                // the current year shows "30", whatever the month and day.
                int other_age = currentY-year;
                holder.userAge.setText(other_age+"");
            } catch (ParseException e) {
                holder.userAge.setText("");
                e.printStackTrace();
            }
            // Only "m" and "f" set a gender icon and background; any other gender keeps whatever
            // the tag already had.
            if ("m".equals(usergender)) {
                Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_man);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                holder.userAge.setCompoundDrawables(null, null, d, null);
                holder.userAge.setBackgroundResource(R.drawable.age_nan_bg);
            } else if ("f".equals(usergender)) {
                Drawable d = mContext.getResources().getDrawable(R.drawable.user_sex_fex);
                d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
                holder.userAge.setCompoundDrawables(null, null, d, null);
                holder.userAge.setBackgroundResource(R.drawable.age_nv_bg);
            }

        } else {
            holder.userAge.setVisibility(View.GONE);
        }

        int iCount = 0;
        try{
            // The amount is parsed as a double and truncated, so "3.7" shows 3. Unparseable or
            // null text is logged and shows 0.
            double dCount = Double.parseDouble(recordEntity.getReceive_amount());
            iCount = (int)dCount;
        }catch (Exception e){
            Logger.i("MyPropDetailAdapter","获取记录数量出错");
        }
        holder.countTv.setText(iCount+"个");
        // date_created must be a whole-number string, because Long.valueOf throws
        // NumberFormatException otherwise.
        holder.dateTv.setText(DateUtil.getInterval(Long.valueOf(recordEntity.getDate_created())));
        holder.portraitIv.setAdius(5);
        oochImageLoader.displayImage(holder.portraitIv, recordEntity.getAvatar());

        return convertView;
    }

    private static class ViewHolder{
        TextView nameTv;
        TextView dateTv;
        TextView countTv, userAge;
        CustomImageView portraitIv;
        ImageView upV, level;
    }
    class UserClick implements View.OnClickListener {
        private ReceiverPropRecordEntity propRecordEntity;

        public UserClick(ReceiverPropRecordEntity propRecordEntity) {
            this.propRecordEntity = propRecordEntity;
        }

        @Override
        public void onClick(View v) {
            String userId = SPUtil.getUserId();
            // A missing or empty stored user id counts as signed out. In that case a toast is
            // shown and the user is sent to SignInActivity instead of the profile.
            if(TextUtils.isEmpty(userId)){
                Toast.makeText(mContext, "请先登录！", Toast.LENGTH_SHORT).show();
                Intent i = new Intent(mContext, SignInActivity.class);
                mContext.startActivity(i);
            }else{
                Intent userIntent = new Intent(mContext, OtherDetailActivity.class);
                userIntent.putExtra("user_id", propRecordEntity.getUser_id());
                // The sender's id is passed as "user_id", and item_position is always -1 from this
                // screen.
                userIntent.putExtra("item_position", -1);
                mContext.startActivity(userIntent);
            }
        }
    }
}
