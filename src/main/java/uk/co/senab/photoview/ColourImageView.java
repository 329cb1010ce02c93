/*
 * Colouring board on a line drawing. setImageBitmap makes a mutable ARGB_8888 copy, reads its
 * pixels into mPixels and marks dark opaque pixels in mOutline. A one-finger tap is mapped through
 * the inverse image matrix to a bitmap pixel, and FillStep.fill floods that region in mPixels
 * while saving the old colours. Only the changed rows are then copied into mBitmap, and undo puts
 * saved colours back the same way.
 */
package uk.co.senab.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.BitSet;
import java.util.LinkedList;

/**
 * 涂色画板：显示线稿，点击一块封闭区域时用当前颜色填充（扫描线填充，不越过深色线条），
 * 最近几步可以撤销。缩放和拖动由界面挂上的 PhotoViewAttacher 负责。
 */
public class ColourImageView extends ImageView {

    public enum Model {
        FILLCOLOR
    }

    /**
     * Receives the number of stored undo steps; this class always passes 0 as the redo count.
     */
    public interface OnRedoUndoListener {
        void onRedoUndo(int canDoNum, int canRedoNum);
    }

    // 最多可撤销的步数
    private static final int MAX_UNDO = 10;
    // 各通道与点击处颜色相差不超过此值的像素算同一区域
    private static final int COLOR_TOLERANCE = 0x40;
    // 亮度低于此值的不透明像素算线条
    private static final int OUTLINE_LUMA = 0x80;

    /**
     * Null until setModel is called, so taps change nothing before then.
     */
    private Model mModel;
    private int mColor = Color.BLACK;
    private OnRedoUndoListener mOnRedoUndoListener;
    // 可修改的 ARGB_8888 副本，显示的就是它
    private Bitmap mBitmap;
    /**
     * Row-major, with index y * width + x; fills and undo edit it first, then copy the changed
     * rows into mBitmap so both stay equal.
     */
    private int[] mPixels;
    // 原图中的线条像素，填充不越过它们
    private BitSet mOutline;
    /**
     * Newest step last; steps are undone in reverse order, which keeps each step's saved colours
     * valid.
     */
    private final LinkedList<FillStep> mUndoSteps = new LinkedList<FillStep>();

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mIsTap;

    public ColourImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setModel(Model model) {
        mModel = model;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public void setOnRedoUndoListener(OnRedoUndoListener listener) {
        mOnRedoUndoListener = listener;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Old steps hold indices and colours of the previous picture, so they are dropped.
        mUndoSteps.clear();
        mBitmap = null;
        mPixels = null;
        mOutline = null;
        if (bm != null) {
            // The copy can be written by setPixels without changing the caller's bitmap.
            mBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            mPixels = new int[width * height];
            mBitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
            // Outlines are taken only from the loaded picture, so colour painted later, even
            // black, never becomes a wall.
            mOutline = new BitSet(mPixels.length);
            for (int i = 0; i < mPixels.length; i++) {
                if (isOutline(mPixels[i])) {
                    mOutline.set(i);
                }
            }
        }
        super.setImageBitmap(mBitmap);
        notifyRedoUndo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mIsTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                mIsTap = mIsTap && isNearDown(event);
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a down, any moves staying within touch slop, and an up before the
                // long-press timeout.
                if (mIsTap && isNearDown(event) && event.getEventTime() - event.getDownTime()
                        < ViewConfiguration.getLongPressTimeout()) {
                    fillAt(event.getX(), event.getY());
                }
                mIsTap = false;
                break;
            // A second finger means a pinch, so this gesture can no longer fill.
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                mIsTap = false;
                break;
            default:
                break;
        }
        // 缩放、拖动照常交给 PhotoViewAttacher
        return super.dispatchTouchEvent(event);
    }

    private boolean isNearDown(MotionEvent event) {
        return Math.abs(event.getX() - mDownX) <= mTouchSlop
                && Math.abs(event.getY() - mDownY) <= mTouchSlop;
    }

    private void fillAt(float x, float y) {
        Drawable drawable = getDrawable();
        if (mModel != Model.FILLCOLOR || mBitmap == null || mBitmap.isRecycled() || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        Matrix inverse = new Matrix();
        if (!getImageMatrix().invert(inverse)) {
            return;
        }
        // The image matrix works inside the padding, so padding is removed first.
        float[] point = { x - getPaddingLeft(), y - getPaddingTop() };
        inverse.mapPoints(point);
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        // 图片矩阵作用在 drawable 尺寸上，它可能按屏幕密度缩放过位图
        int px = (int) Math.floor(point[0] * width / drawable.getIntrinsicWidth());
        // Example: a 1000 px high bitmap shown as a drawable of intrinsic height 500 maps drawable
        // y 250 to py 500.
        int py = (int) Math.floor(point[1] * height / drawable.getIntrinsicHeight());
        if (px < 0 || py < 0 || px >= width || py >= height) {
            return;
        }
        // Null means nothing changed, so no undo step is stored.
        FillStep step = FillStep.fill(mPixels, mOutline, width, height, px, py, mColor);
        if (step == null) {
            return;
        }
        // Writes rows mTop to mBottom only, with offset mTop * width and stride width; for
        // example, rows 10 to 12 copy 3 rows starting at index 10 * width.
        mBitmap.setPixels(mPixels, step.mTop * width, width, 0, step.mTop, width,
                step.mBottom - step.mTop + 1);
        mUndoSteps.addLast(step);
        if (mUndoSteps.size() > MAX_UNDO) {
            mUndoSteps.removeFirst();
        }
        invalidate();
        notifyRedoUndo();
    }

    public void undo() {
        if (mUndoSteps.isEmpty() || mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        FillStep step = mUndoSteps.removeLast();
        int width = mBitmap.getWidth();
        // mPixels changes first, then the same rows go to mBitmap as in fillAt.
        step.restore(mPixels);
        mBitmap.setPixels(mPixels, step.mTop * width, width, 0, step.mTop, width,
                step.mBottom - step.mTop + 1);
        invalidate();
        notifyRedoUndo();
    }

    /**
     * 释放画板的位图和撤销记录；之后界面再 setImageBitmap 载入新图。
     */
    public void onRecycleBitmaps() {
        mUndoSteps.clear();
        mPixels = null;
        mOutline = null;
        // The drawable is removed before recycling so the view never draws a recycled bitmap.
        setImageDrawable(null);
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = null;
        notifyRedoUndo();
    }

    private void notifyRedoUndo() {
        if (mOnRedoUndoListener != null) {
            mOnRedoUndoListener.onRedoUndo(mUndoSteps.size(), 0);
        }
    }

    /**
     * True for pixels at least half opaque and darker than OUTLINE_LUMA, using the 299/587/114
     * luma weights. Black gives luma 0 and is an outline; grey 0x808080 gives exactly 128 and is
     * not; fully transparent black is not either.
     */
    static boolean isOutline(int color) {
        int alpha = color >>> 24;
        int luma = (((color >> 16) & 0xff) * 299 + ((color >> 8) & 0xff) * 587
                + (color & 0xff) * 114) / 1000;
        return alpha >= 0x80 && luma < OUTLINE_LUMA;
    }

    /**
     * 一次填充：改动的行段（首尾下标）和它们原来的颜色，用于撤销。
     */
    static final class FillStep {
        int mTop;
        int mBottom;
        /**
         * Pairs of absolute start and end indices; mOldColors holds their old colours one after
         * another in the same order.
         */
        private int[] mSpans = new int[32];
        private int mSpanLen;
        private int[] mOldColors = new int[256];
        private int mColorLen;

        /**
         * 从 (x, y) 起做扫描线填充，改写 pixels；点在线条上或已是该颜色时返回 null。
         */
        static FillStep fill(int[] pixels, BitSet outline, int width, int height, int x, int y,
                int color) {
            int seedIndex = y * width + x;
            int seed = pixels[seedIndex];
            if (outline.get(seedIndex) || seed == color) {
                return null;
            }
            // Marks filled pixels, so a new colour within tolerance of the seed is not filled
            // again, which would loop forever.
            BitSet done = new BitSet(pixels.length);
            FillStep step = new FillStep();
            step.mTop = y;
            step.mBottom = y;
            int[] stack = new int[64];
            int stackSize = 0;
            stack[stackSize++] = seedIndex;
            while (stackSize > 0) {
                int index = stack[--stackSize];
                // An index can be pushed twice, so it is checked again when popped.
                if (!canFill(pixels, outline, done, index, seed)) {
                    continue;
                }
                int row = index / width;
                int rowStart = row * width;
                int left = index - rowStart;
                int right = left;
                // Widens the span left and right along the row until a wall, a colour too far from
                // the seed, a filled pixel or the edge.
                while (left > 0 && canFill(pixels, outline, done, rowStart + left - 1, seed)) {
                    left--;
                }
                while (right < width - 1
                        && canFill(pixels, outline, done, rowStart + right + 1, seed)) {
                    right++;
                }
                // The old colours must be saved before Arrays.fill overwrites them.
                step.addSpan(pixels, row, rowStart + left, rowStart + right);
                Arrays.fill(pixels, rowStart + left, rowStart + right + 1, color);
                done.set(rowStart + left, rowStart + right + 1);
                // 上下两行里每段可填的连续像素压入一个起点
                for (int next = row - 1; next <= row + 1; next += 2) {
                    if (next < 0 || next >= height) {
                        continue;
                    }
                    boolean inRun = false;
                    // Pushes the first index of each fillable run within left..right; for example,
                    // run, wall, run pushes two seeds. Runs reaching past the span are widened
                    // when popped.
                    for (int i = next * width + left; i <= next * width + right; i++) {
                        if (canFill(pixels, outline, done, i, seed)) {
                            if (!inRun) {
                                if (stackSize == stack.length) {
                                    stack = Arrays.copyOf(stack, stackSize * 2);
                                }
                                stack[stackSize++] = i;
                                inRun = true;
                            }
                        } else {
                            inRun = false;
                        }
                    }
                }
            }
            // restore walks mSpans.length, so the arrays must be trimmed to their used length
            // here.
            step.mSpans = Arrays.copyOf(step.mSpans, step.mSpanLen);
            step.mOldColors = Arrays.copyOf(step.mOldColors, step.mColorLen);
            return step;
        }

        private static boolean canFill(int[] pixels, BitSet outline, BitSet done, int index,
                int seed) {
            if (done.get(index) || outline.get(index)) {
                return false;
            }
            int color = pixels[index];
            // All four bytes, alpha too, must lie within COLOR_TOLERANCE of the seed; for example,
            // channels 0xFF and 0xBF differ by 0x40 and pass, while 0xBE does not.
            for (int shift = 0; shift < 32; shift += 8) {
                int diff = ((color >>> shift) & 0xff) - ((seed >>> shift) & 0xff);
                if (diff > COLOR_TOLERANCE || diff < -COLOR_TOLERANCE) {
                    return false;
                }
            }
            return true;
        }

        private void addSpan(int[] pixels, int row, int from, int to) {
            if (mSpanLen + 2 > mSpans.length) {
                mSpans = Arrays.copyOf(mSpans, mSpans.length * 2);
            }
            mSpans[mSpanLen++] = from;
            mSpans[mSpanLen++] = to;
            int len = to - from + 1;
            if (mColorLen + len > mOldColors.length) {
                mOldColors = Arrays.copyOf(mOldColors, Math.max(mOldColors.length * 2,
                        mColorLen + len));
            }
            System.arraycopy(pixels, from, mOldColors, mColorLen, len);
            mColorLen += len;
            mTop = Math.min(mTop, row);
            mBottom = Math.max(mBottom, row);
        }

        void restore(int[] pixels) {
            int colorPos = 0;
            // Spans of one step never overlap because of the done set, so colours are read back in
            // order.
            for (int i = 0; i < mSpans.length; i += 2) {
                int len = mSpans[i + 1] - mSpans[i] + 1;
                System.arraycopy(mOldColors, colorPos, pixels, mSpans[i], len);
                colorPos += len;
            }
        }
    }
}
