/*
 * Backs a list of Rank rows, each showing the rank number, name and value as text. Rows are
 * recycled through a holder kept in the view's tag.
 */
package com.mellavo.jssclubee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.bean.Rank;

import java.util.List;

/**
 * team ranking adapter：团队排行榜的一行，名次、名字和数值。第 0 行是自己（名字为"我"）
 */

public class TeamRankingAdapter extends BaseAdapter {
    private Context mContext;
    private List<Rank> mList;

    /**
     * mList is kept by reference, so its order is the order shown.
     */
    public TeamRankingAdapter(Context mContext, List<Rank> mList) {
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
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ranking, viewGroup, false);
            holder.rankTxt = (TextView) view.findViewById(R.id.rankTxt);
            holder.nameTxt = (TextView) view.findViewById(R.id.nameTxt);
            holder.valueTxt = (TextView) view.findViewById(R.id.valueTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Rank rank = mList.get(position);
        // Concatenating with "" turns the int into text; an int passed straight to setText would
        // be read as a string resource id.
        holder.rankTxt.setText("" + rank.getRank());
        holder.nameTxt.setText(rank.getName());
        // value is already a String; a null value shows as "null" through this concatenation.
        holder.valueTxt.setText("" + rank.getValue());
        return view;
    }

    class ViewHolder {
        private TextView rankTxt;
        private TextView nameTxt;
        private TextView valueTxt;
    }
}
