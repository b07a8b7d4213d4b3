/*
 * Backs a drop-down list of ShopItem names and colors the selected row with the primary color and
 * every other row with c_33. The selection is not held here: each getView reads the saved index
 * under mKey, so the same class serves several lists that use different keys.
 */
package com.mellavo.jssclubee.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.bean.ShopItem;
import com.mellavo.jssclubee.utils.SpUtil;

import java.util.List;

/**
 * drop adapter：微店筛选、排序的下拉列表，选中的一行（下标存在 SpUtil 的 key 下）用主题色标出
 */

public class DropAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopItem> mList;
    /**
     * SpUtil 里保存选中下标的 key
     */
    private String mKey;

    public DropAdapter(Context mContext, List<ShopItem> mList, String mKey) {
        this.mContext = mContext;
        this.mList = mList;
        this.mKey = mKey;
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
        // The id is just the position; the list has no stable ids.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled rows reuse the holder stored in the view's tag, so findViewById runs only when
        // a row is first inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_drop, viewGroup, false);
            holder.dropTxt = (TextView) view.findViewById(R.id.dropTxt);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.dropTxt.setText(mList.get(position).getName());
        // 选中的下标每次都从 SpUtil 读，弹窗再次打开时显示最新的选择
        int chosen = (int) SpUtil.get(mKey, 0);
        // Both colors are set on every bind, because a recycled view may still carry the primary
        // color from the row it showed before.
        holder.dropTxt.setTextColor(ContextCompat.getColor(mContext, position == chosen ? R.color.colorPrimary : R.color.c_33));
        return view;
    }

    class ViewHolder {
        private TextView dropTxt;
    }
}
