/*
 * Backs a grid of Feature entries, each an icon loaded by Glide above the feature's name. Views
 * are recycled through a holder kept in the view's tag, and the icon request is issued again on
 * every bind.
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
import com.mellavo.jssclubee.bean.Feature;

import java.util.List;

/**
 * team grid adapter：首页的功能入口格子，图标加名称
 */

public class TeamGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<Feature> mList;

    public TeamGridAdapter(Context mContext, List<Feature> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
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
        // A new view is inflated and its two children cached; a recycled view takes them from the
        // tag.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_grid_team, viewGroup, false);
            holder.featureImg = (ImageView) view.findViewById(R.id.featureImg);
            holder.featureTxt = (TextView) view.findViewById(R.id.featureTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.featureTxt.setText(mList.get(position).getName());
        // Glide ties each request to its target view, so loading into a recycled ImageView
        // replaces the earlier row's request. default_image shows while loading and on error, and
        // dontAnimate drops the fade. Using the application context ties the loads to the app
        // rather than to the activity's lifecycle.
        Glide.with(JssApplication.app)
                .load(mList.get(position).getIcon())
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(holder.featureImg);
        return view;
    }

    class ViewHolder {
        private ImageView featureImg;
        private TextView featureTxt;
    }
}
