/*
 * Renders the ImageView's normal drawing into an offscreen bitmap the size of the view, then
 * paints the largest centred circle through a shader on that bitmap.
 */
package com.mellavo.jssclubee.view.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把 ImageView 原本画出的图片裁成内切圆再画出来。
 */
public class CircleImageView extends ImageView {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn without a drawable, or before layout has given the view a size.
        if (getDrawable() == null || w == 0 || h == 0) {
            return;
        }
        // 先按 scaleType 画到离屏 bitmap 上，再用它做圆形的 shader
        if (mBitmap == null || mBitmap.getWidth() != w || mBitmap.getHeight() != h) {
            // The bitmap and shader are rebuilt only when the view size changes; otherwise the
            // same bitmap is cleared and reused.
            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            mPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        } else {
            mBitmap.eraseColor(Color.TRANSPARENT);
        }
        super.onDraw(new Canvas(mBitmap));
        // Example: a 200×100 view draws a circle of radius 50 centred at (100, 50).
        canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, mPaint);
    }
}
