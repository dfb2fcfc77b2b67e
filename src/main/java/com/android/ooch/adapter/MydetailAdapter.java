/*
 * Binds a list of ObjectEntity items to rows built from the me_setting_item layout. Each row shows
 * the entity's desc as label text and its content as a hint in a second text view, and shows or
 * hides the row image according to hideImage. Row views handed back for reuse are filled in again
 * rather than inflated anew.
 */
package com.android.ooch.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ooch.R;
import com.android.ooch.entity.ObjectEntity;

import java.util.List;

public class MydetailAdapter extends BaseAdapter {

    private List<ObjectEntity> dataSourceArray;
    private Context activityContext;

    public MydetailAdapter(List<ObjectEntity> array, Context context) {
        this.dataSourceArray = array;
        this.activityContext = context;
    }

    @Override
    public int getCount() {
        return this.dataSourceArray.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the entity at that
        // position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ObjectEntity data = this.dataSourceArray.get(pos);

        if (convertView == null) {
            // The cast needs the context to be an Activity, or it throws ClassCastException; a
            // null parent means the root's layout params from the XML are not applied.
            convertView = ((Activity) activityContext).getLayoutInflater().inflate(R.layout.me_setting_item, null);
        }

        TextView entryTtextLabel = (TextView) convertView.findViewById(R.id.me_setting_ttext);
        entryTtextLabel.setText(data.desc);

        TextView entryCtextLabel = (TextView) convertView.findViewById(R.id.me_setting_ctext);
        entryCtextLabel.setHint(data.content);

        ImageView entryInfoImage = (ImageView) convertView.findViewById(R.id.me_setting_image);
        // Both branches set visibility because a reused row may still carry the previous row's
        // state; INVISIBLE keeps the image's space in the layout.
        if (data.hideImage) {
            entryInfoImage.setVisibility(View.INVISIBLE);
        } else {
            entryInfoImage.setVisibility(View.VISIBLE);
        }
        entryInfoImage.setImageResource(data.imgId);
        return convertView;
    }
}
