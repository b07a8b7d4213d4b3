/*
 * Shows Notice message categories in item_list_msgtype rows, reusing rows through a ViewHolder
 * stored in the row tag. Each row shows the title, description and date, an unread badge, and an
 * icon loaded by Glide from the AppUtil.getWeb() base plus the notice's icon path.
 */
package com.mellavo.jssclubee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.bean.Notice;
import com.mellavo.jssclubee.utils.AppUtil;

import java.util.List;

/**
 * msg type adapter
 */

public class MsgTypeAdapter extends BaseAdapter {
    private Context mContext;
    private List<Notice> mList;

    public MsgTypeAdapter(Context mContext, List<Notice> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The count, the items and the ids all come from positions in the caller's list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_msgtype, viewGroup, false);
            holder.type_img = (ImageView) view.findViewById(R.id.type_img);
            holder.titleTxt = (TextView) view.findViewById(R.id.titleTxt);
            holder.inofTxt = (TextView) view.findViewById(R.id.inofTxt);
            holder.timeTxt = (TextView) view.findViewById(R.id.timeTxt);
            holder.countTxt = (TextView) view.findViewById(R.id.countTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.titleTxt.setText(mList.get(position).getTitle());
        holder.inofTxt.setText(mList.get(position).getDesc());
        holder.timeTxt.setText(mList.get(position).getDate());
        int unreadCount = mList.get(position).getUnread_count();
        // A count of zero uses INVISIBLE rather than GONE, so the badge still takes up its space
        // in the row.
        if (unreadCount == 0) {
            holder.countTxt.setVisibility(View.INVISIBLE);
        } else {
            holder.countTxt.setVisibility(View.VISIBLE);
            // Counts above 99 show "..." in place of the number: 99 shows as "99", while 100 shows
            // as "...".
            if (unreadCount > 99) {
                holder.countTxt.setText("...");
            } else {
                holder.countTxt.setText(unreadCount + "");
            }
        }
        // The base and the icon path are joined with nothing in between, so one of them must
        // supply the separating slash.
        String imgUrl = AppUtil.getWeb() + mList.get(position).getIcon();
        Glide.with(JssApplication.app)
                .load(imgUrl)
                .dontAnimate()
                .placeholder(R.drawable.ic_pic_weidian)
                .error(R.drawable.ic_pic_weidian)
                .into(holder.type_img);
        return view;
    }

    class ViewHolder {
        private ImageView type_img;
        private TextView titleTxt;
        private TextView inofTxt;
        private TextView timeTxt;
        private TextView countTxt;
    }
}
