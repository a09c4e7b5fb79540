package com.norvalio.helper.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of the keyboard's clips and scans panels. Written from its callers RecyclerAutoScroller (the auto-scroll
 * loop) and RecyclerViewCallbacks (the pinch callbacks): while a finger is held in the top or bottom hotspot the list
 * keeps scrolling that way, and a pinch tells the Listener to zoom in or out.
 */
public class MyRecyclerView extends RecyclerView {
    /** Told of a pinch on the list. */
    public interface Listener {
        void zoomIn();

        void zoomOut();
    }

    /** What the pinch detector reads and sets: the time of the last lifted finger, the scale factor, the listener. */
    public interface Callbacks {
        long getLongValue();

        void setFloatValue(float value);

        float getFloatValue();

        Listener getListener();
    }

    private static final long AUTO_SCROLL_DELAY = 25L;
    private final Handler autoScrollHandler = new Handler(Looper.getMainLooper());
    private final Runnable autoScroller = new RecyclerAutoScroller(this);
    private final ScaleGestureDetector scaleDetector;
    private final int hotspotHeight;
    private boolean autoScrollingUp;
    private boolean autoScrollingDown;
    private int autoScrollSpeed;
    private long lastUp;
    private float scaleFactor = 1.0f;
    private Listener listener;

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hotspotHeight = (int) (24 * getResources().getDisplayMetrics().density);
        final Callbacks callbacks = new RecyclerViewCallbacks(this);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // One step per pinch, none within a second of the last lifted finger.
                Listener l = callbacks.getListener();
                if (l == null || System.currentTimeMillis() - callbacks.getLongValue() < 1000 || callbacks.getFloatValue() != 1.0f) {
                    return false;
                }
                float diff = callbacks.getFloatValue() - detector.getScaleFactor();
                if (diff < -0.4f) {
                    l.zoomIn();
                    callbacks.setFloatValue(detector.getScaleFactor());
                } else if (diff > 0.15f) {
                    l.zoomOut();
                    callbacks.setFloatValue(detector.getScaleFactor());
                }
                return false;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                boolean wasScrolling = autoScrollingUp || autoScrollingDown;
                autoScrollingUp = y < hotspotHeight;
                autoScrollingDown = !autoScrollingUp && y > getHeight() - hotspotHeight;
                // Deeper in the hotspot scrolls faster.
                float depth = autoScrollingUp ? hotspotHeight - y : y - (getHeight() - hotspotHeight);
                autoScrollSpeed = Math.max(1, (int) depth / 2);
                if (!wasScrolling && (autoScrollingUp || autoScrollingDown)) {
                    autoScrollHandler.postDelayed(autoScroller, AUTO_SCROLL_DELAY);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastUp = System.currentTimeMillis();
                scaleFactor = 1.0f;
                autoScrollingUp = false;
                autoScrollingDown = false;
                autoScrollHandler.removeCallbacks(autoScroller);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    static boolean isAutoScrollingUp(MyRecyclerView view) {
        return view.autoScrollingUp;
    }

    static boolean isAutoScrollingDown(MyRecyclerView view) {
        return view.autoScrollingDown;
    }

    static int getAutoScrollSpeed(MyRecyclerView view) {
        return view.autoScrollSpeed;
    }

    static Handler getAutoScrollHandler(MyRecyclerView view) {
        return view.autoScrollHandler;
    }

    static long getAutoScrollDelay(MyRecyclerView view) {
        return AUTO_SCROLL_DELAY;
    }

    static long getLongValue(MyRecyclerView view) {
        return view.lastUp;
    }

    static void setFloatValue(MyRecyclerView view, float value) {
        view.scaleFactor = value;
    }

    static float getFloatValue(MyRecyclerView view) {
        return view.scaleFactor;
    }

    static Listener getListener(MyRecyclerView view) {
        return view.listener;
    }
}
