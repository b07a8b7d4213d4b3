/*
 * Supplies MainProduct rows for a list view, inflating item_list_mainproduct and reusing rows
 * through a ViewHolder kept in each row's tag. For one position, getView fills in the title,
 * company, subtitle, price, sales volume and image, and hides each optional view when its data is
 * empty. The rate area appears only when the stored isShowAd flag is true and the product has a
 * show rate. The adapter keeps the caller's list reference, so after changing that list the caller
 * must call notifyDataSetChanged.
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
import com.mellavo.jssclubee.bean.MainProduct;
import com.mellavo.jssclubee.utils.SpUtil;
import com.mellavo.jssclubee.utils.StringUtils;

import java.util.List;

/**
 * product adapter
 */

public class MainProductAdapter extends BaseAdapter {
    private Context mContext;
    private List<MainProduct> mList;

    public MainProductAdapter(Context mContext, List<MainProduct> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // The count and the positions come straight from the caller's list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled row arrives with its ViewHolder in the tag; a new row is inflated and its
        // holder is built once.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_mainproduct, viewGroup, false);
            holder.productTitle = (TextView) view.findViewById(R.id.productTitle);
            holder.productCompany = (TextView) view.findViewById(R.id.productCompany);
            holder.subTitle = (TextView) view.findViewById(R.id.subTitle);
            holder.rateTxt = (TextView) view.findViewById(R.id.rateTxt);
            holder.originalPriceTxt = (TextView) view.findViewById(R.id.originalPriceTxt);
            holder.salesInfo = (TextView) view.findViewById(R.id.salesInfo);
            holder.productPic = (ImageView) view.findViewById(R.id.productPic);
            holder.priceLayout = view.findViewById(R.id.priceLayout);
            holder.adLayout = view.findViewById(R.id.adLayout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String productTitleTxt = mList.get(position).getLocal_product_name();
        // The name is normalised with toDBC and trimmed before it is shown.
        productTitleTxt = StringUtils.toDBC(productTitleTxt).trim();
        holder.productTitle.setText(productTitleTxt);

        String productCompany = mList.get(position).getCompany_short_name();
        // Each optional view is set to VISIBLE or GONE explicitly every time, because a recycled
        // row keeps the visibility it had for its previous item.
        if (TextUtils.isEmpty(productCompany)) {
            holder.productCompany.setVisibility(View.GONE);
        } else {
            holder.productCompany.setVisibility(View.VISIBLE);
            holder.productCompany.setText(productCompany);
        }
        String productsubTitleTxt = mList.get(position).getList_subtitle();
        if (TextUtils.isEmpty(productsubTitleTxt)) {
            holder.subTitle.setVisibility(View.GONE);
        } else {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(productsubTitleTxt);
        }

        // The price is turned into text by concatenation and shown in originalPriceTxt.
        String price = mList.get(position).getCurrent_price() + "";
        if (TextUtils.isEmpty(price)) {
            holder.priceLayout.setVisibility(View.GONE);
        } else {
            holder.priceLayout.setVisibility(View.VISIBLE);
            holder.originalPriceTxt.setText(price);
        }

        // The sales volume is appended after a fixed prefix.
        String salesInfoTxt = "销量 " + mList.get(position).getProduct_sales_volume();
        holder.salesInfo.setText(salesInfoTxt);


        String imgUrl = mList.get(position).getList_img_url();
        if (!imgUrl.startsWith("http")) {
            imgUrl = "http:" + imgUrl;
        }
        // Glide is bound to the application object rather than to an activity. The default image
        // shows while the picture loads and again if the load fails.
        Glide.with(JssApplication.app)
                .load(imgUrl)
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .error(R.drawable.default_image)
                .into(holder.productPic);
        // isShowAd defaults to false when it is unset, and the cast assumes it was stored as a
        // boolean.
        if ((boolean) SpUtil.get("isShowAd", false)) {
            if (!(StringUtils.isEmpty(mList.get(position).getShow_rate()))) {
                holder.adLayout.setVisibility(View.VISIBLE);
                holder.rateTxt.setText(mList.get(position).getShow_rate());
            } else {
                holder.adLayout.setVisibility(View.GONE);
            }
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Caches the row's child views so that findViewById runs only once per inflated row.
     */
    class ViewHolder {
        private TextView productTitle;
        private TextView subTitle;
        private TextView rateTxt;
        private TextView originalPriceTxt;
        private TextView productCompany;
        private TextView salesInfo;
        private View adLayout;
        private View priceLayout;
        private ImageView productPic;
    }
}
