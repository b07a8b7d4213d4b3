/*
 * Base for pop-up menus that slide up from the bottom of an activity. The subclass builds the
 * content from the data passed to the constructor. show dims the activity window to half opacity
 * and anchors the popup to the decor view, and the dismiss listener restores full opacity.
 */
package com.mellavo.jssclubee.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.mellavo.jssclubee.R;

/**
 * 底部弹出菜单。子类在 generateCustomView 里生成菜单内容，show 时从屏幕底部弹出并把背景调暗，
 * 关闭后恢复。
 */
public abstract class BottomPushPop<T> extends PopupWindow {

    protected Context context;
    private Activity mActivity;

    public BottomPushPop(Context context, T data) {
        super(context);
        this.context = context;
        // generateCustomView runs inside this constructor, before the subclass's own fields are
        // initialised, so it should rely only on its argument.
        setContentView(generateCustomView(data));
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable together with outside-touchable lets a touch outside the popup
        // dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimBottom);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * 生成弹出的菜单内容
     */
    protected abstract View generateCustomView(T data);

    /**
     * 在 activity 底部弹出
     */
    public void show(Activity activity) {
        mActivity = activity;
        setBackgroundAlpha(0.5f);
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void setBackgroundAlpha(float alpha) {
        // Before show sets mActivity there is no window to change, so a dismiss at that point
        // leaves the opacity alone.
        if (mActivity == null) {
            return;
        }
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }
}
