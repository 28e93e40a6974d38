/*
 * Drives PatternLockView with synthetic touch events on a 300 x 300 layout and records every
 * listener callback as a string, with progress and complete patterns encoded by
 * PatternEncoder.patternToString. setUp lays the view out and attaches the listener before any
 * test draws, and draw turns coordinate pairs into one DOWN, any number of MOVEs and one UP. The
 * expected strings show the encoding as dot ids (row * 3 + column) written one after another, so
 * "018" means dots 0, 1 and 8.
 */
package com.galnezo.galleryvault.applock.patternlockview;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import lockscreen.pattern.PatternEncoder;
import lockscreen.pattern.PatternListener;

@RunWith(RobolectricTestRunner.class)
public class PatternLockViewTest {

    private PatternLockView view;
    /**
     * Callback names in the order they arrive; each test compares the whole list, so an extra or
     * missing callback fails it.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * The list last passed to onComplete, kept so a test can inspect the Dot objects and not only
     * their encoding.
     */
    private List<PatternLockView.Dot> completed;

    @Before
    public void setUp() {
        view = new PatternLockView(RuntimeEnvironment.getApplication());
        // 300 x 300 px: dot centres at 50, 150 and 250 on each axis.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        // Without measure and layout the view has no size, so touches could not be mapped to dots.
        view.layout(0, 0, 300, 300);
        view.addPatternLockListener(new PatternListener() {
            @Override
            public void onStarted() {
                events.add("started");
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
                events.add("progress " + PatternEncoder.patternToString(view, progressPattern));
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                completed = pattern;
                events.add("complete " + PatternEncoder.patternToString(view, pattern));
            }

            @Override
            public void onCleared() {
                events.add("cleared");
            }
        });
    }

    /** Touch down at the first point, move through the others, lift at the last. */
    private void draw(float... xy) {
        // All events share this down time; event times are t plus the array index, so they rise by
        // 2 ms per point.
        long t = SystemClock.uptimeMillis();
        // Index of the last x; with a single pair it is 0, so only a DOWN is sent and the pattern
        // is never lifted.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(e);
            // Returns the event to MotionEvent's pool once the view has handled it.
            e.recycle();
        }
    }

    @Test
    public void drawnDotsReachListenerAndEncoderInOrder() {
        // 0 -> 1, a slant to 8 that passes no dot, a straight move over 7 to 6, back to 1 (joined).
        draw(50, 50, 150, 50, 250, 250, 50, 250, 150, 50, 150, 60);

        // Dots 7 and 6 arrive in one progress callback, and the return to dot 1 produces none
        // because it is already in the pattern.
        assertEquals(List.of("started", "progress 0", "progress 01", "progress 018",
                "progress 01876", "complete 01876"), events);
        assertEquals(5, completed.size());
        // Index 2 is dot 8, bottom right: row 2, column 2.
        assertEquals(2, completed.get(2).getRow());
        assertEquals(2, completed.get(2).getColumn());
        assertEquals("01876", PatternEncoder.patternToString(view, completed));
    }

    @Test
    public void clearedViewReportsItAndStartsAfresh() {
        // No MOVE here: the UP at dot 2 still extends the pattern from 0 and fills in dot 1 on the
        // way, giving "012".
        draw(50, 50, 250, 50);
        view.clearPattern();
        // After clearPattern a new drag gets its own "started"; 6 to 4 are diagonal neighbours, so
        // nothing is filled in between.
        draw(50, 250, 150, 150);

        assertEquals(List.of("started", "progress 0", "progress 012", "complete 012", "cleared",
                "started", "progress 6", "progress 64", "complete 64"), events);
    }
}
