/*
 * Draws grouped list headers for a RecyclerView: getItemOffsets reserves a header's height above
 * each row that starts a group, and onDrawOver paints those headers plus a pinned one for the top
 * visible row, which the next group's header pushes up. Both paths go through getHeader, which
 * creates, binds and measures one view per header id and keeps it in mHeaderViews until
 * invalidateHeaders clears the map. isFirstInGroup finds group starts by comparing the header ids
 * of adjacent positions.
 */
package com.mellavo.jssclubee.view.sortlist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 按字母分组的吸顶头部：每组第一行上方留出头部的高度并画出头部，列表最上面一直画着当前组的头部，
 * 下一组的头部到达时把它顶上去。头部视图按 header id 缓存，数据整体变化后调用 invalidateHeaders。
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    /**
     * 提供头部的 adapter
     */
    public interface StickyHeadersAdapter<VH extends RecyclerView.ViewHolder> {
        /**
         * 同一组的行返回相同的 id
         */
        long getHeaderId(int position);

        VH onCreateHeaderViewHolder(ViewGroup parent);

        void onBindHeaderViewHolder(VH holder, int position);
    }

    private final StickyHeadersAdapter mAdapter;
    /**
     * Keyed by header id, not position, so every row of a group shares the view that was bound for
     * the first position that asked for it.
     */
    private final Map<Long, View> mHeaderViews = new HashMap<>();

    public StickyRecyclerHeadersDecoration(StickyHeadersAdapter adapter) {
        this.mAdapter = adapter;
    }

    /**
     * 清掉缓存的头部，下次绘制时重新生成
     */
    public void invalidateHeaders() {
        mHeaderViews.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION, and such a view gets no offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInGroup(position)) {
            // getHeader measures the header before its height is read; while the list has no width
            // yet, the width is measured as unspecified.
            outRect.set(0, getHeader(parent, position).getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The first child is always handled, even mid-group, so the current group's header
            // stays pinned; later children draw only when they start a group.
            if (position == RecyclerView.NO_POSITION || (i > 0 && !isFirstInGroup(position))) {
                continue;
            }
            View header = getHeader(parent, position);
            // This places the header directly above its row, in the gap that getItemOffsets
            // reserved.
            int top = child.getTop() - header.getHeight();
            if (i == 0) {
                // 最上面的一行：头部停在顶部，遇到下一组的头部时被顶上去
                top = Math.max(parent.getPaddingTop(), top);
                // Only the first later visible row that starts a group can push the pinned header.
                // Example: header height 40, pinned top 0, next header top 25; since 25 < 0 + 40,
                // top becomes -15 and the pinned header slides up by 15.
                for (int j = 1; j < count; j++) {
                    View next = parent.getChildAt(j);
                    int nextPosition = parent.getChildAdapterPosition(next);
                    if (nextPosition != RecyclerView.NO_POSITION && isFirstInGroup(nextPosition)) {
                        int nextTop = next.getTop() - getHeader(parent, nextPosition).getHeight();
                        if (nextTop < top + header.getHeight()) {
                            top = nextTop - header.getHeight();
                        }
                        // The loop stops at the first group start whether or not it overlaps.
                        break;
                    }
                }
            }
            c.save();
            // Headers are laid out at 0,0 in getHeader, so the canvas is moved to the target spot;
            // save and restore undo the move before the next header.
            c.translate(parent.getPaddingLeft(), top);
            header.draw(c);
            c.restore();
        }
    }

    private boolean isFirstInGroup(int position) {
        // Position 0 always starts a group, so getHeaderId is never asked for position -1.
        return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
    }

    @SuppressWarnings("unchecked")
    private View getHeader(RecyclerView parent, int position) {
        long id = mAdapter.getHeaderId(position);
        View header = mHeaderViews.get(id);
        if (header == null) {
            RecyclerView.ViewHolder holder = mAdapter.onCreateHeaderViewHolder(parent);
            mAdapter.onBindHeaderViewHolder(holder, position);
            header = holder.itemView;
            mHeaderViews.put(id, header);
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // The header is re-measured only when the usable width changed or a layout was requested,
        // so a cached header follows changes in the list's width.
        if (header.getWidth() != width || header.isLayoutRequested()) {
            ViewGroup.LayoutParams lp = header.getLayoutParams();
            // A positive fixed height in the layout params is used exactly; wrap, match or missing
            // params let the header choose its own height.
            int heightSpec = lp != null && lp.height > 0
                    ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // 列表还没有宽度时（第一次测量）先按内容测量，有了宽度再撑满
            int widthSpec = width > 0
                    ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
