/*
 * ImageView that fits its drawable into the view and lets the user pan with one finger and
 * pinch-zoom between minZoom and maxZoom. The image is drawn through imageMatrix. onMeasure sets
 * the fit scale and centering when the view size changes. The touch listener feeds every event to
 * scaleDetector and translates the matrix on drags, while ScaleListener post-scales it.
 * contentWidth and contentHeight hold the fitted size at scale 1, and multiplying them by
 * currentScale gives the displayed size; fixTranslation clamps the translation after each change.
 * touchMode is 0 when idle, 1 while dragging and 2 while pinching.
 */
package com.galnezo.galleryvault.applock.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class TouchImageView extends ImageView {


    /**
     * Matrix applied to the drawable, shared by the touch listener, onMeasure and ScaleListener.
     */
    Matrix imageMatrix;


    int touchMode = 0;

    PointF lastPoint = new PointF();
    PointF startPoint = new PointF();


    float minZoom = 1;
    float maxZoom = 3;

    /**
     * Zoom on top of the fitted size, which onScale keeps within [minZoom, maxZoom]. onMeasure
     * only refits the image while this is exactly 1.
     */
    float currentScale = 1;

    ScaleGestureDetector scaleDetector;
    Context context;


    /**
     * Fitted image size in pixels at currentScale 1, set in onMeasure. Both stay 0 until a
     * drawable has been fitted.
     */
    protected float contentWidth, contentHeight;


    /**
     * lastWidth and lastHeight hold the size at the last fit, so onMeasure can skip sizes it has
     * already handled.
     */
    int viewWidth, viewHeight, lastWidth, lastHeight;

    /**
     * Scratch array that fixTranslation fills from imageMatrix to read the current translation.
     */
    float[] matrixValues;


    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        // MATRIX scale type makes the view draw the drawable through imageMatrix instead of
        // fitting it itself.
        setScaleType(ScaleType.MATRIX);
        // touch listener handles logic for dragging and scaling the image
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every event goes to the detector first, so pinches are tracked even while the
                // switch below handles the same events.
                scaleDetector.onTouchEvent(event);
                PointF touchPoint = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    // touch down
                    case MotionEvent.ACTION_DOWN:
                        lastPoint.set(touchPoint);
                        startPoint.set(lastPoint);
                        touchMode = 1;
                        break;

                    // touch drag, only handles image drag, when first finger is moving
                    case MotionEvent.ACTION_MOVE:
                        // scale will be computing on scale listener
                        if (touchMode == 1) {
                            float deltaX = touchPoint.x - lastPoint.x;
                            float deltaY = touchPoint.y - lastPoint.y;

                            // When the scaled image fits inside the view on an axis, movement on
                            // that axis is dropped. For example, 600 px of content in a 1080 px
                            // wide view gives deltaX 0.
                            deltaX = computeDragDelta(deltaX, viewWidth, contentWidth * currentScale);
                            deltaY = computeDragDelta(deltaY, viewHeight, contentHeight * currentScale);
                            imageMatrix.postTranslate(deltaX, deltaY);
                            // handle boundary problem
                            fixTranslation();
                            // Storing this point makes the next move's delta relative to this
                            // event rather than to the start of the gesture.
                            lastPoint.set(touchPoint.x, touchPoint.y);
                        }
                        break;

                    // touch up, a tap with almost no movement counts as a click
                    case MotionEvent.ACTION_UP:
                        touchMode = 0;
                        // Distances are truncated to whole pixels, so a 3.9 px move counts as 3
                        // and fails the < 3 test below. Ending 2 px and 1 px from the start fires
                        // performClick; 4 px on either axis does not.
                        int xDiff = (int) Math.abs(touchPoint.x - startPoint.x);
                        int yDiff = (int) Math.abs(touchPoint.y - startPoint.y);
                        if (xDiff < 3 && yDiff < 3) {
                            
                            performClick();
                        }
                        break;

                    // happens when second finger leaves the screen
                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one of two fingers ends panning, so the remaining finger does
                        // not drag until a new ACTION_DOWN.
                        touchMode = 0;
                        break;
                }
                // The matrix is reapplied and the view redrawn after every event, including events
                // that changed nothing.
                setImageMatrix(imageMatrix);
                invalidate();
                return true;
            }
        });
    }
    
    /**
     * The X and Y translation are pulled back into the allowed range after every drag, zoom or
     * resize.
     */
    void fixTranslation() {
        imageMatrix.getValues(matrixValues);

        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];

        float fixTransX = computeFixTrans(transX, viewWidth, contentWidth * currentScale);
        float fixTransY = computeFixTrans(transY, viewHeight, contentHeight * currentScale);

        if (fixTransX != 0 || fixTransY != 0) imageMatrix.postTranslate(fixTransX, fixTransY);
    }

    float computeDragDelta(float delta, float viewSize, float contentSize) {
        return contentSize <= viewSize ? 0 : delta;
    }

    /**
     * Returns the shift that brings trans back into range. Content smaller than the view must stay
     * between 0 and viewSize − contentSize. Larger content must stay between viewSize −
     * contentSize and 0, so no gap shows at either edge. With view 1000 and content 1500 the range
     * is [−500, 0], so trans −600 returns 100 and trans 20 returns −20.
     */
    float computeFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans;
        float maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) return -trans + minTrans;
        if (trans > maxTrans) return -trans + maxTrans;
        return 0;
    }


    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view size is read straight from the measure specs passed in.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //
        // Rescales image when the measured size changes
        //
        if ((lastWidth == viewWidth && lastHeight == viewHeight) || viewHeight == 0 || viewWidth == 0)
            return;

        // The size is recorded before the drawable check. A size seen while no drawable is set is
        // therefore not refitted later at that same size.
        lastHeight = viewHeight;
        lastWidth = viewWidth;

        // Only an unzoomed image is refitted; a zoomed image keeps its matrix and is only clamped.
        if (currentScale == 1) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
                return;     // nothing to measure
            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            Log.d("bmSize", "bmWidth: " + bmWidth + " bmHeight : " + bmHeight);


            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            // Taking the smaller ratio makes the whole image fit. With a 1080×1920 view and a
            // 2000×1000 drawable, scaleX is 0.54 and scaleY is 1.92, so 0.54 is used and the image
            // shows at 1080×540.
            float scale = Math.min(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = (viewHeight - (scale * (float) bmHeight));

            float redundantXSpace = (viewWidth - (scale * (float) bmWidth));




            // Half of the leftover space goes on each side to center the image. In the example
            // that gives a top offset of (1920 − 540) / 2 = 690 px and no horizontal offset.
            redundantYSpace /= 2;
            redundantXSpace /= 2;


            imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

            // This equals scale × drawable size, 1080×540 in the example, and serves as the base
            // that currentScale multiplies.
            contentWidth = viewWidth - (2 * redundantXSpace);
            contentHeight = viewHeight - (2 * redundantYSpace);
            setImageMatrix(imageMatrix);

        }
        // The clamp runs on every new size, including when the image is zoomed and was not
        // refitted.
        fixTranslation();
    }

    /**
     * currentScale is not re-clamped here, so a lower limit only takes effect at the next pinch.
     */
    public void setMaxZoom(float x) {
        maxZoom = x;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Setting touchMode to 2 stops ACTION_MOVE from panning while a pinch is in progress.
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            float mScaleFactor = detector.getScaleFactor();
            float origScale = currentScale;
            currentScale *= mScaleFactor;
            if (currentScale > maxZoom) {
                currentScale = maxZoom;
                // The factor is recomputed so the matrix lands exactly on the limit. At scale 2.5
                // with factor 1.4, the result 3.5 is capped to 3 and the factor becomes 1.2.
                mScaleFactor = maxZoom / origScale;
            } else if (currentScale < minZoom) {
                currentScale = minZoom;
                mScaleFactor = minZoom / origScale;
            }

            // While the image fits the view on either axis, zooming is centered on the view so the
            // image stays centered. Once it is larger on both axes, zooming follows the pinch
            // focus point.
            if (contentWidth * currentScale <= viewWidth || contentHeight * currentScale <= viewHeight)
                imageMatrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            else
                imageMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());


            // Scaling around a point shifts the translation, so it has to be clamped again.
            fixTranslation();
            return true;
        }
    }
}
