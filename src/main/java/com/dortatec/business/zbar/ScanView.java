package com.dortatec.business.zbar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dortatec.business.R;

public class ScanView extends View {

    private int maskColor;
    private int cornerColor;
    private int cornerLength;
    /**
     * Static, so every instance shares and overwrites it; set in initResources, which the
     * constructors run before any measure.
     */
    private static float density;
    /**
     * Top of the moving line in view pixels; it starts at the frame top and wraps back there.
     */
    private int lineY;
    private int viewWidth;
    private int viewHeight;
    private Rect scanRange;
    private Paint framePaint;
    private Paint textPaint;

    /**
     * Frame bottom recorded on the first draw; the line wraps when it reaches it.
     */
    private int lineBottom;

    public ScanView(Context context) {
        super(context);
        this.scanRange = new Rect();
        initResources(context);
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.scanRange = new Rect();
        initResources(context);
    }

    private void initResources(final Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // 这些都是静态的资源
        maskColor = context.getResources().getColor(R.color.viewfinder_mask);
        // 20dp of corner bar length, for example 60px at density 3.
        cornerLength = (int) (density * 20);

        framePaint = new Paint();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Paint text size is in raw pixels, so the caption does not scale with density.
        textPaint.setTextSize(24);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        cornerColor = getResources().getColor(R.color.ThemeColor);
    }

    /**
     * Set on the first onDraw so lineY and lineBottom take the frame bounds only once.
     */
    boolean initialized = false;

    public Rect getScanRange() {
        return scanRange;
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        if (null == scanRange) {
            return;
        }
        if (!initialized) {
            initialized = true; // 初始化
            lineY = scanRange.top; // 初始直线的位置是在扫描框的最上边
            lineBottom = scanRange.bottom; // 直线的底部不能超过扫描框的底部
        }
        // 画遮罩层
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        framePaint.setColor(maskColor);
        //扫描框四周遮罩
        canvas.drawRect(0, 0, width, scanRange.top, framePaint);
        // The side strips run to bottom + 1 and the lower strip starts there, so the four strips
        // meet without overlapping.
        canvas.drawRect(0, scanRange.top, scanRange.left, scanRange.bottom + 1, framePaint);
        canvas.drawRect(scanRange.right, scanRange.top, width, scanRange.bottom + 1, framePaint);
        canvas.drawRect(0, scanRange.bottom + 1, width, height, framePaint);

        framePaint.setColor(cornerColor);
        // 画四个角
        //左上角
        canvas.drawRect(scanRange.left, scanRange.top, scanRange.left + cornerLength,
                scanRange.top + 5, framePaint);
        // Each corner is two bars, cornerLength long and 5px thick, drawn inside the frame edges.
        canvas.drawRect(scanRange.left, scanRange.top, scanRange.left + 5, scanRange.top
                + cornerLength, framePaint);
        //右上角
        canvas.drawRect(scanRange.right - cornerLength, scanRange.top, scanRange.right,
                scanRange.top + 5, framePaint);
        canvas.drawRect(scanRange.right - 5, scanRange.top, scanRange.right, scanRange.top
                + cornerLength, framePaint);
        //左下角
        canvas.drawRect(scanRange.left, scanRange.bottom - 5,
                scanRange.left + cornerLength, scanRange.bottom, framePaint);
        canvas.drawRect(scanRange.left, scanRange.bottom - cornerLength, scanRange.left + 5,
                scanRange.bottom, framePaint);
        //右下角
        canvas.drawRect(scanRange.right - cornerLength, scanRange.bottom - 5,
                scanRange.right, scanRange.bottom, framePaint);
        canvas.drawRect(scanRange.right - 5, scanRange.bottom - cornerLength, scanRange.right,
                scanRange.bottom, framePaint);

        // 画扫描直线
        lineY += 5;
        // Example: with frame top 545 and bottom 1205, lineY steps 550, 555, and so on, and resets
        // to 545 once it reaches 1205.
        if (lineY >= lineBottom) {
            lineY = scanRange.top;
        }
        Rect rect = new Rect();
        rect.left = scanRange.left;
        rect.right = scanRange.right;
        rect.top = lineY;
        rect.bottom = lineY + 5;
        // The drawable is fetched on every pass and stretched into a 5px-tall rect as wide as the
        // frame; the cast needs the resource to be a bitmap.
        Drawable drawable = getResources().getDrawable(R.mipmap.line);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        canvas.drawBitmap(bitmap, null, rect, framePaint);


        String text = "二维码放入框中，即可自动扫描";
        Rect boundingBox = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), boundingBox);
        // x centres the text over the frame: left 210, right 870 and a text width of 300 give
        // (1080 − 300) / 2 = 390. The baseline sits 80px below the frame.
        canvas.drawText(text, (scanRange.left + scanRange.right - boundingBox.width()) / 2,
                scanRange.bottom + 80, textPaint);
        // Requests another draw of the frame area after 10ms, which keeps the line moving.
        postInvalidateDelayed(10, scanRange.left, scanRange.top, scanRange.right, scanRange.bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes as given, whatever the measure mode.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        //扫码框尺寸
        int realScanWidth = (int) (density * 220);
        int realScanHeight = (int) (density * 220);
        int startWidth = (viewWidth - realScanWidth) / 2;
        // The 170 is raw pixels. Example: a 1080×1920 view at density 3 gives a 660px frame with
        // startWidth (1080 − 660) / 2 = 210 and startHeight (1920 − 660 − 170) / 2 = 545, which is
        // 85px above centre.
        int startHeight = (viewHeight - realScanHeight - 170) / 2;
        scanRange.set(startWidth, startHeight, startWidth + realScanWidth, startHeight + realScanHeight);
    }
}
