package com.cyveria.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows its image fitted to the view. Two fingers zoom it up to MAX_ZOOM times and back down to
 * the fitted size; one finger drags a zoomed image, kept inside its edges.
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;
    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    // zoom over the fitted size; the image's left and top edge and its drawn width on the view
    private float zoom = 1f, left, top, width, lastX, lastY;

    public TouchImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                left = detector.getFocusX() - (detector.getFocusX() - left) * newZoom / zoom;
                top = detector.getFocusY() - (detector.getFocusY() - top) * newZoom / zoom;
                zoom = newZoom;
                fit();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        zoom = 1f;
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    /** Keeps the image inside its edges, centred where it is smaller than the view, and draws it so. */
    private void fit() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : getWidth();
        float h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : getHeight();
        float scale = Math.min(getWidth() / w, getHeight() / h) * zoom;
        width = w * scale;
        left = inside(left, getWidth(), width);
        top = inside(top, getHeight(), h * scale);
        matrix.setScale(scale, scale);
        matrix.postTranslate(left, top);
        setImageMatrix(matrix);
    }

    private static float inside(float edge, float view, float size) {
        return size <= view ? (view - size) / 2 : Math.max(view - size, Math.min(0, edge));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? left < -1 : left + width > getWidth() + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getPointerCount() > 1) {
            // a pinch is the image's, not a page turn
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            left += event.getX() - lastX;
            top += event.getY() - lastY;
            fit();
        }
        // after a pinch the finger left on the image is the one to follow
        int pointer = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
        lastX = event.getX(pointer);
        lastY = event.getY(pointer);
        return true;
    }
}
