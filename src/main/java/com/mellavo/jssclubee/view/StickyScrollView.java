/*
 * A ScrollView that reports its vertical offset to an OnScrollListener, both while touched and as
 * it keeps moving after release. Each touch event reports the current scrollY, and ACTION_UP
 * starts a Handler poll that reports scrollY again until two successive reads match. lastScrollY
 * is shared between the touch path and the poll.
 */
package com.mellavo.jssclubee.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StickyScrollView extends ScrollView {

    /**
     * Each message re-reads scrollY; while it differs from lastScrollY it stores it and polls
     * again 5 ms later, so with lastScrollY at 300, reads of 340 then 340 report twice and stop.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = StickyScrollView.this.getScrollY();
            // 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }
        }
    };

    private int lastScrollY;

    public StickyScrollView(Context context) {
        super(context, null);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            lastScrollY = this.getScrollY();
            onScrollListener.onScroll(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // The first poll waits 20 ms after the finger lifts; the listener also runs on the
                // final, unchanged read.
                handler.sendMessageDelayed(handler.obtainMessage(), 20);
                break;
        }
        return super.onTouchEvent(ev);
    }

    private OnScrollListener onScrollListener;

}
