/*
 * Supplies ShopProduct rows for a list view, inflating item_list_minishop and reusing rows through
 * a ViewHolder kept in the row tag. getView builds the title, adding the short company name in
 * brackets, and sets the subtitle, the sales volume, the price, and an image taken from the share
 * image URL. The reward line and its container are shown together only when the stored isShowAd
 * flag is true and the product has a show rate. The caller's list is held by reference, so changes
 * to it need notifyDataSetChanged.
 */
package com.mellavo.jssclubee.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellavo.jssclubee.JssApplication;
import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.bean.ShopProduct;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;

import java.util.List;

/**
 * minishop adapter
 */

public class MiniShopAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopProduct> mList;

    public MiniShopAdapter(Context mContext, List<ShopProduct> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The count, the items and the ids are all based on positions in the caller's list.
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag; a new row is inflated and its holder
        // filled once.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_minishop, viewGroup, false);
            holder.adLayoutTxt = (TextView) view.findViewById(R.id.adLayoutTxt);
            holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
            holder.productPic = (ImageView) view.findViewById(R.id.productPic);
            holder.productTitle = (TextView) view.findViewById(R.id.productTitle);
            holder.originalPriceTxt = (TextView) view.findViewById(R.id.originalPriceTxt);
            holder.priceLayout = view.findViewById(R.id.priceLayout);
            holder.adLayoutLayout = view.findViewById(R.id.adLayoutLayout);
            holder.salesInfo = (TextView) view.findViewById(R.id.salesInfo);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String title = mList.get(position).getLocal_product_name();
        title = StringUtils.toDBC(title).trim();
        String company_short_name = mList.get(position).getCompany_short_name();
        // The company is added only when it is non-empty: the name "Plan A" with company "Co"
        // becomes "Plan A【Co】".
        if (!(StringUtils.isEmpty(company_short_name))) {
            title = title + "【" + company_short_name + "】";
        }
        holder.productTitle.setText(title);
        // The subtitle is always set and never hidden, unlike in MainProductAdapter.
        holder.subTitle.setText(mList.get(position).getList_subtitle());
        String salesInfoTxt = "销量 " + mList.get(position).getProduct_sales_volume();
        holder.salesInfo.setText(salesInfoTxt);

        // The price is turned into text by concatenation, and the price area is toggled on every
        // call because rows are recycled.
        String price = mList.get(position).getCurrent_price() + "";
        if (TextUtils.isEmpty(price)) {
            holder.priceLayout.setVisibility(View.GONE);
        } else {
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.originalPriceTxt.setText(price);
        }
        String imgUrl = mList.get(position).getShare_img();
        if (!imgUrl.startsWith("http")) {
            imgUrl = "http:" + imgUrl;
        }
        Glide.with(JssApplication.app)
                .load(imgUrl)
                .dontAnimate()
                .placeholder(R.drawable.ic_pic_weidian)
                .error(R.drawable.ic_pic_weidian)
                .into(holder.productPic);

        // The text and its container are switched together, so neither is left showing alone on a
        // recycled row. The text is a fixed prefix followed by the show rate.
        if ((boolean) SpUtil.get("isShowAd", false)) {
            if (!(StringUtils.isEmpty(mList.get(position).getShow_rate()))) {
                holder.adLayoutTxt.setVisibility(View.VISIBLE);
                holder.adLayoutLayout.setVisibility(View.VISIBLE);
                holder.adLayoutTxt.setText("下单奖励 " + mList.get(position).getShow_rate());
            } else {
                holder.adLayoutTxt.setVisibility(View.GONE);
                holder.adLayoutLayout.setVisibility(View.GONE);
            }
        } else {
            holder.adLayoutTxt.setVisibility(View.GONE);
            holder.adLayoutLayout.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views so that they are looked up only when the row is first inflated.
     */
    class ViewHolder {
        private TextView adLayoutTxt;
        private TextView subTitle;
        private ImageView productPic;
        private TextView productTitle;
        private TextView originalPriceTxt;
        private TextView salesInfo;
        private View priceLayout;
        private View adLayoutLayout;
    }
}
