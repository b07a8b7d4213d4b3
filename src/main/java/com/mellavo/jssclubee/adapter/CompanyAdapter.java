/*
 * Shows a RecyclerView of Company usernames and feeds a sticky-header decoration. Each row's
 * header id is the first char of its sortLetters, and the header shows the full sortLetters text.
 * Row taps go to the optional listener with the row's current position. getPositionForSection
 * returns the first row for a letter, so each letter's rows must sit together in mList for a jump
 * to land on the whole group.
 */
package com.mellavo.jssclubee.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mellavo.jssclubee.R;
import com.mellavo.jssclubee.bean.Company;
import com.mellavo.jssclubee.interf.RecyclerItemClickListener;
import com.mellavo.jssclubee.view.sortlist.StickyRecyclerHeadersDecoration;

import java.util.List;

/**
 * company adapter：按首字母分组的保险公司列表，同一个字母的行共用一个吸顶头部
 */

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder>
        implements StickyRecyclerHeadersDecoration.StickyHeadersAdapter<CompanyAdapter.HeaderHolder> {
    private Context mContext;
    private List<Company> mList;
    private RecyclerItemClickListener mListener;

    /**
     * mList is kept by reference; changes to it show only after a notify call on this adapter.
     */
    public CompanyAdapter(Context mContext, List<Company> mList, RecyclerItemClickListener mListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = mListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_company, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.companyTxt.setText(mList.get(position).getUsername());
        // The position is read at click time with getAdapterPosition, not captured at bind, so a
        // row that has moved reports its current index. It is RecyclerView.NO_POSITION (-1) if the
        // holder has left the adapter.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps then do nothing.
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 头部 id 为该行首字母
     */
    @Override
    public long getHeaderId(int position) {
        // The char widens to a long, e.g. "A" gives 65. sortLetters must be non-null and
        // non-empty, or charAt(0) throws.
        return mList.get(position).getSortLetters().charAt(0);
    }

    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_header_company, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder holder, int position) {
        holder.headerTxt.setText(mList.get(position).getSortLetters());
    }

    /**
     * 首字母为 section 的第一行的位置，没有这个字母时返回 -1
     */
    public int getPositionForSection(int section) {
        // Linear scan comparing char codes with section, e.g. section 'B' (66) stops at the first
        // row whose sortLetters starts with B.
        for (int i = 0; i < getItemCount(); i++) {
            if (mList.get(i).getSortLetters().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView companyTxt;

        ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so later binds skip findViewById.
            companyTxt = (TextView) itemView.findViewById(R.id.companyTxt);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView headerTxt;

        HeaderHolder(View itemView) {
            super(itemView);
            headerTxt = (TextView) itemView.findViewById(R.id.headerTxt);
        }
    }
}
