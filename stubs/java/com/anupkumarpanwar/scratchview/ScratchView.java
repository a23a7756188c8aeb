/*
 * Stand-in for the ScratchView library (com.anupkumarpanwar.scratchview.ScratchView), which the
 * package registries do not serve. It is written from the app's callers only
 * (scratch_card/RewardActivity: setRevealListener, IRevealListener, unMask, XML inflation) and is
 * not the library's code. The view covers its area with a solid grey layer; finger strokes clear
 * the layer, and the revealed share is reported after every stroke.
 */
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int MASK_COLOR = Color.parseColor("#BDBDBD");
    private static final float REVEAL_THRESHOLD = 0.5f;
    // the revealed share is counted on a grid of SAMPLES x SAMPLES points of the layer
    private static final int SAMPLES = 40;
    private static final float STROKE_WIDTH_DP = 36f;

    private Bitmap mScratchBitmap;
    private Canvas mScratchCanvas;
    private final Paint mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    private final Paint mErasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] mCleared = new boolean[SAMPLES * SAMPLES];
    private int mClearedCount;
    private float mX, mY;
    private boolean mRevealed;
    private IRevealListener mRevealListener;

    public ScratchView(Context context) {
        super(context);
        init();
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mErasePaint.setStyle(Paint.Style.STROKE);
        mErasePaint.setStrokeJoin(Paint.Join.ROUND);
        mErasePaint.setStrokeCap(Paint.Cap.ROUND);
        mErasePaint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    public void setRevealListener(IRevealListener listener) {
        mRevealListener = listener;
    }

    /**
     * Clears the whole layer at once and marks the card as revealed. It does not call the
     * listener again.
     */
    public void unMask() {
        mRevealed = true;
        if (mScratchBitmap != null) {
            mScratchBitmap.eraseColor(Color.TRANSPARENT);
        }
        Arrays.fill(mCleared, true);
        mClearedCount = mCleared.length;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w <= 0 || h <= 0) {
            return;
        }
        mScratchBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mScratchCanvas = new Canvas(mScratchBitmap);
        if (mRevealed) {
            mScratchBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // a new size starts a fresh layer
            mScratchBitmap.eraseColor(MASK_COLOR);
            Arrays.fill(mCleared, false);
            mClearedCount = 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mScratchBitmap != null) {
            canvas.drawBitmap(mScratchBitmap, 0, 0, mBitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mScratchBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                mX = x;
                mY = y;
                scratch(x, y, x, y);
                return true;
            case MotionEvent.ACTION_MOVE:
                scratch(mX, mY, x, y);
                mX = x;
                mY = y;
                return true;
            case MotionEvent.ACTION_UP:
                scratch(mX, mY, x, y);
                onStrokeEnd();
                return true;
            case MotionEvent.ACTION_CANCEL:
                onStrokeEnd();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Clears the layer along the segment and marks the sample points it covers.
     */
    private void scratch(float x0, float y0, float x1, float y1) {
        mScratchCanvas.drawLine(x0, y0, x1, y1, mErasePaint);
        float radius = mErasePaint.getStrokeWidth() / 2f;
        float cellW = (float) getWidth() / SAMPLES;
        float cellH = (float) getHeight() / SAMPLES;
        float dx = x1 - x0;
        float dy = y1 - y0;
        float len2 = dx * dx + dy * dy;
        for (int row = 0; row < SAMPLES; row++) {
            float sy = (row + 0.5f) * cellH;
            for (int col = 0; col < SAMPLES; col++) {
                int i = row * SAMPLES + col;
                if (mCleared[i]) {
                    continue;
                }
                float sx = (col + 0.5f) * cellW;
                // distance from the sample point to the nearest point of the segment
                float t = len2 == 0 ? 0 : ((sx - x0) * dx + (sy - y0) * dy) / len2;
                t = Math.max(0, Math.min(1, t));
                float ex = x0 + t * dx - sx;
                float ey = y0 + t * dy - sy;
                if (ex * ex + ey * ey <= radius * radius) {
                    mCleared[i] = true;
                    mClearedCount++;
                }
            }
        }
        invalidate();
    }

    private void onStrokeEnd() {
        if (mRevealed) {
            return;
        }
        float percent = (float) mClearedCount / mCleared.length;
        if (mRevealListener != null) {
            mRevealListener.onRevealPercentChangedListener(this, percent);
        }
        if (percent >= REVEAL_THRESHOLD) {
            mRevealed = true;
            if (mRevealListener != null) {
                mRevealListener.onRevealed(this);
            }
        }
    }
}
