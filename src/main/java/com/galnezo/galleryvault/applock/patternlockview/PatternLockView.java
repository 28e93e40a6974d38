/*
 * Draws a 3x3 dot grid and turns a finger drag into an ordered list of dots. Touch events feed
 * moveTo, which hands each straight segment of finger travel to joinDotsAlong. That method adds
 * every unjoined dot the segment passes near, in the order met, and reports progress. The pattern
 * list holds the order and the selected array marks the same dots by id; onDraw renders both, plus
 * a trailing line to the finger while drawing. ACTION_DOWN always resets first, so each gesture
 * starts a new pattern.
 */
package com.galnezo.galleryvault.applock.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lockscreen.pattern.PatternListener;

/**
 * A 3x3 grid of dots on which the user draws a pattern with a finger.
 * Each dot the finger passes is joined into the pattern once; listeners hear when a pattern
 * starts, grows, completes and is cleared.
 */
public class PatternLockView extends View {

    /** The drawn pattern is shown as correct. */
    public static final int VIEW_MODE_CORRECT = 0;
    /** The drawn pattern is shown as wrong. */
    public static final int VIEW_MODE_WRONG = 2;

    private static final int SIZE = 3;
    private static final int DEFAULT_SIZE_DP = 260;

    private static final int COLOR_DOT = Color.parseColor("#9E9E9E");
    private static final int COLOR_CORRECT = Color.parseColor("#2E7D32");
    private static final int COLOR_WRONG = Color.parseColor("#D32F2F");

    private final List<PatternListener> listeners = new ArrayList<>();
    /**
     * pattern keeps the joining order, and selected marks the same dots by id so a dot is never
     * joined twice.
     */
    private final List<Dot> pattern = new ArrayList<>();
    private final boolean[] selected = new boolean[SIZE * SIZE];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private int viewMode = VIEW_MODE_CORRECT;
    /**
     * True from ACTION_DOWN until ACTION_UP or a reset. MOVE and UP are ignored without it, and
     * onDraw draws the finger line only while it is set.
     */
    private boolean drawing;
    /**
     * The last finger position: the start of the next segment and the end of the trailing line.
     */
    private float lastX;
    private float lastY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        dotPaint.setStyle(Paint.Style.FILL);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        // Sizes are in dp times density: at density 3 the line is 18 px wide.
        linePaint.setStrokeWidth(6 * density);
    }

    /** A dot of the grid; its id is row * 3 + column. */
    public static class Dot {
        /**
         * One shared instance per cell, built once, so Dot.of returns the same object each time
         * and dots compare by identity. Index i is row i / 3, column i % 3, so id 5 is row 1,
         * column 2.
         */
        private static final Dot[] DOTS = new Dot[SIZE * SIZE];

        static {
            for (int i = 0; i < DOTS.length; i++) {
                DOTS[i] = new Dot(i / SIZE, i % SIZE);
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** The dot at {@code row}, {@code column} (each 0..2). */
        public static Dot of(int row, int column) {
            return DOTS[row * SIZE + column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        public int getId() {
            return row * SIZE + column;
        }
    }

    public void addPatternLockListener(PatternListener listener) {
        listeners.add(listener);
    }

    /** Empties the pattern, shows the grid as new and tells the listeners. */
    public void clearPattern() {
        // resetPattern itself tells no listener; this public path adds the onCleared call.
        resetPattern();
        for (PatternListener listener : listeners) {
            listener.onCleared();
        }
    }

    /** 0 shows the drawn pattern as correct, 2 as wrong. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    private void resetPattern() {
        pattern.clear();
        for (int i = 0; i < selected.length; i++) {
            selected[i] = false;
        }
        drawing = false;
        // A reset also drops the wrong state, so a new pattern is drawn in the correct color.
        viewMode = VIEW_MODE_CORRECT;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = (int) (DEFAULT_SIZE_DP * density);
        // resolveSize takes the 260 dp preference unless the parent limits it. At density 3 that
        // is 780 px; it is cut to 600 under an at-most limit of 600, and replaced by the exact
        // size when one is given.
        setMeasuredDimension(resolveSize(preferred, widthMeasureSpec),
                resolveSize(preferred, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) SIZE;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) SIZE;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float hitRadius() {
        // A finger within 30% of the smaller cell side from a dot's center joins it: with 100 px
        // cells the radius is 30 px.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetPattern();
                drawing = true;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once drawing has
                    // begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                for (PatternListener listener : listeners) {
                    listener.onStarted();
                }
                lastX = event.getX();
                lastY = event.getY();
                // A zero-length segment tests only the touch point, so a press right on a dot
                // joins it at once.
                joinDotsAlong(lastX, lastY, lastX, lastY);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    return false;
                }
                // Batched historical points are walked first, so a fast swipe cannot skip a dot
                // between two reported positions.
                for (int h = 0; h < event.getHistorySize(); h++) {
                    moveTo(event.getHistoricalX(h), event.getHistoricalY(h));
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                moveTo(event.getX(), event.getY());
                drawing = false;
                invalidate();
                // A gesture that touched no dot ends with no onComplete call. Listeners get a
                // copy, which later resets do not change.
                if (!pattern.isEmpty()) {
                    List<Dot> done = new ArrayList<>(pattern);
                    for (PatternListener listener : listeners) {
                        listener.onComplete(done);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture drops its pattern and reports it cleared, not complete.
                resetPattern();
                for (PatternListener listener : listeners) {
                    listener.onCleared();
                }
                return true;
            default:
                return false;
        }
    }

    private void moveTo(float x, float y) {
        joinDotsAlong(lastX, lastY, x, y);
        lastX = x;
        lastY = y;
        invalidate();
    }

    /** Joins, in the order passed, each not yet joined dot lying on the segment (x0,y0)-(x1,y1). */
    private void joinDotsAlong(float x0, float y0, float x1, float y1) {
        // Each dot center is projected onto the segment, the projection is clamped to the segment,
        // and the dot is hit when its distance is within the radius. With 100 px cells and no
        // padding, the segment from (50,50) to (250,50) meets the centers of dots 0, 1 and 2 at t
        // = 0, 0.5 and 1, all at distance 0, so they join left to right.
        float radius = hitRadius();
        float dx = x1 - x0;
        float dy = y1 - y0;
        float lengthSq = dx * dx + dy * dy;
        List<float[]> hits = new ArrayList<>();
        for (int id = 0; id < selected.length; id++) {
            if (selected[id]) {
                continue;
            }
            float cx = centerX(id % SIZE);
            float cy = centerY(id / SIZE);
            // For a zero-length segment the factor is 0, which measures the distance to the start
            // point.
            float t = lengthSq == 0 ? 0 : ((cx - x0) * dx + (cy - y0) * dy) / lengthSq;
            // Clamping t to 0..1 keeps dots beyond either end of the segment from counting.
            t = Math.max(0, Math.min(1, t));
            float px = x0 + t * dx - cx;
            float py = y0 + t * dy - cy;
            if (px * px + py * py <= radius * radius) {
                hits.add(new float[]{t, id});
            }
        }
        if (hits.isEmpty()) {
            return;
        }
        // Sorting by t joins dots in the order the finger reached them, whatever their ids.
        Collections.sort(hits, (a, b) -> Float.compare(a[0], b[0]));
        for (float[] hit : hits) {
            int id = (int) hit[1];
            selected[id] = true;
            pattern.add(Dot.of(id / SIZE, id % SIZE));
        }
        // Listeners hear only when at least one dot was added, and the copy is unaffected by later
        // joins.
        List<Dot> progress = new ArrayList<>(pattern);
        for (PatternListener listener : listeners) {
            listener.onProgress(progress);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the wrong mode uses the wrong color; every other value draws as correct.
        int patternColor = viewMode == VIEW_MODE_WRONG ? COLOR_WRONG : COLOR_CORRECT;
        if (!pattern.isEmpty()) {
            linePaint.setColor(patternColor);
            Dot previous = null;
            for (Dot dot : pattern) {
                if (previous != null) {
                    canvas.drawLine(centerX(previous.column), centerY(previous.row),
                            centerX(dot.column), centerY(dot.row), linePaint);
                }
                previous = dot;
            }
            if (drawing) {
                canvas.drawLine(centerX(previous.column), centerY(previous.row), lastX, lastY, linePaint);
            }
        }
        // Dots are 10% of the smaller cell side, and joined dots grow to 1.4 times that in the
        // pattern color.
        float radius = Math.min(cellWidth(), cellHeight()) * 0.1f;
        for (int id = 0; id < selected.length; id++) {
            dotPaint.setColor(selected[id] ? patternColor : COLOR_DOT);
            canvas.drawCircle(centerX(id % SIZE), centerY(id / SIZE),
                    selected[id] ? radius * 1.4f : radius, dotPaint);
        }
    }
}
