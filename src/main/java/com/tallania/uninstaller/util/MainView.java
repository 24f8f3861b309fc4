/*
 * Draws a row item: an icon, a gray label and an optional red dot. The icon, text, text size and
 * dot radius are read from XML attributes at construction. setflag toggles the dot, which shows
 * the next time the view is drawn.
 */
package com.tallania.uninstaller.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.tallania.uninstaller.R;

public class MainView extends View {

    private Context context;
    private Paint paint;
    private Rect rect;
    private boolean flag;
    private Canvas canvas;

    private Drawable image; //图片
    private String message; //文字
    private float textSize; //文字大小

    private float radius = 0; //圆半径

    /**
     * attrs.xml中自定义的属性
     */
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initThis(context,attrs,true);
    }

    private void initThis(Context context, AttributeSet attrs, boolean flag) {

        this.context = context;
        paint = new Paint();
        rect = new Rect();

        //获取自定义属性，在XML文件中
        TypedArray typedArray =  context.obtainStyledAttributes(attrs,R.styleable.MyView);
        // Reads attributes by position in the MyView styleable: 0 is the icon, 1 the text, 2 the
        // text size (default 12) and 4 the radius (default 10).
        image = typedArray.getDrawable(0);
        message = typedArray.getString(1);
        textSize = typedArray.getDimension(2, 12);
        radius = typedArray.getDimension(4,10);

        typedArray.recycle(); //回收typedArray对象，避免内存浪费
    }

    /**
     * 设置是否显示红点
     * @param flag
     */
    public void setflag(boolean flag) {
        this.flag = flag;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*绘图*/
        Matrix matrix = new Matrix();
        matrix.postScale(0.56f, 0.56f);
        Bitmap bmp = DrawableUtils.drawable2Bitmap(context, image);
        int h = bmp.getHeight();
        int w = bmp.getWidth();
        // The icon is drawn with its left edge at x equal to its own width and is vertically
        // centred. With a 48-pixel-wide bitmap it starts at x 48, and the text starts at 2.5 × 48
        // = 120.
        canvas.drawBitmap(bmp, w, getHeight()/2 - h/2, null);
        paint.setTextSize(textSize);
        paint.getTextBounds(message, 0, message.length(), rect);
        float tWidth = rect.width();  //文字宽度
        float tHeight = rect.height(); //文字高度
        paint.setColor(Color.parseColor("#848383"));
        // The baseline sits at half the view height plus half the text height, which centres the
        // text vertically.
        canvas.drawText(message,(float) (w * 2.5),getHeight()/2+tHeight/2,paint);
        if(flag){
            paint.setColor(Color.parseColor("#e65144"));
            // The centre sits radius×4 from the right edge and radius×2 from the top, so radius 10
            // gives (width - 40, 20).
            canvas.drawCircle(getWidth() - radius*4, radius*2,radius, paint);
        }
        canvas.save();
        canvas.restore();
    }

}
