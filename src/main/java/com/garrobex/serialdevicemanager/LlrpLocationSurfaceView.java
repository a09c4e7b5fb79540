/*
 * Draws the tag position plot on a SurfaceView, using a render thread of its own. surfaceCreated
 * measures the surface, sets the radius to half its shorter side and starts a RenderThread; the
 * thread loops, locking the canvas, drawing the crosshair and then the tags, and posting the
 * frame. surfaceDestroyed stops the thread and joins it. On each frame the tags are read from
 * LlrpManager's tag cache, while scale and rotationAngle are set from the UI thread by the
 * activity and read by the render thread.
 */
package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.bluetoothutil.NamedList;
import app.config.SdmHandler;
import app.weldalia.ReaderEvent2;
import manager.LlrpManager;
import ui.LocationCallback;

public class LlrpLocationSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    Context context;

    private SurfaceHolder holder;

    RenderThread renderThread;

    int viewWidth = 1;

    int viewHeight = 1;

    /**
     * Pixel radius of the plot circle: half the shorter side of the surface, set when the surface
     * is created or changed.
     */
    float radius = 1.0f;

    float scale = 1.0f;

    double rotationAngle = 0.0d;

    /**
     * Must match the activity's referenceScale so that the two cancel out in drawTags.
     */
    int referenceScale = 300;

    Paint paint = new Paint(2);

    LocationCallback locationListener;

    public LlrpLocationSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;


        this.holder = getHolder();


        this.holder.addCallback(this);
    }

    public void setInterface(LocationCallback locationCallback) {
        this.locationListener = locationCallback;
    }

    private void drawCrosshair(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        // Paints a translucent fill over the whole canvas before the circle is drawn.
        canvas.drawARGB(80, 0, 0, 0);

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.paint.setColor(-16776961);
        // One pixel smaller than the radius so the circle's edge stays inside the surface.
        canvas.drawCircle((float) (this.viewWidth / 2), (float) (this.viewHeight / 2), this.radius - 1.0f, this.paint);

        this.paint.setColor(-1);
        this.paint.setStrokeWidth(2.0f);
        // The two axis lines each span the full diameter of the circle.
        canvas.drawLine((float) (this.viewWidth / 2), (float) (this.viewHeight / 2) - this.radius, (float) (this.viewWidth / 2), (float) (this.viewHeight / 2) + this.radius, this.paint);
        canvas.drawLine((float) (this.viewWidth / 2) - this.radius, (float) (this.viewHeight / 2), (float) (this.viewWidth / 2) + this.radius, (float) (this.viewHeight / 2), this.paint);

        this.paint.setColor(-1);
        this.paint.setAntiAlias(true);
        // 16 dp converted to pixels using the display density.
        float textSize = 16.0f * getResources().getDisplayMetrics().density;
        this.paint.setTextSize(textSize);
        this.paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("X", ((float) (this.viewWidth / 2) + this.radius) - 10.0f, (float) ((this.viewHeight / 2) - 5), this.paint);
        this.paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText("Y", (float) ((this.viewWidth / 2) + 30), ((float) (this.viewHeight / 2) - this.radius) + textSize, this.paint);
    }

    private void drawTags(Canvas canvas) {
        if (canvas == null) {
            return;
        }

        int tagCount = 0;
        NamedList<ReaderEvent2> eventList = LlrpManager.peekInstance().getTagCache();
        if (eventList == null || eventList.size() <= 0) {

        }
        else {
            this.paint.setColor(-256);
            this.paint.setStrokeWidth(5.0f);
            this.paint.setStyle(Paint.Style.STROKE);
            int numTags = eventList.size();
            // Holds the sine of the angle, not an angle in radians; the sine and cosine are
            // computed once per frame, outside the loop.
            double rotRad = Math.sin(Math.toRadians(this.rotationAngle));
            double crot = Math.cos(Math.toRadians(this.rotationAngle));

            for (tagCount = 0; tagCount < numTags; tagCount++) {
                ReaderEvent2 tag = eventList.get(tagCount);
                // The tag's type and antenna fields are used as its x and y coordinates.
                float posX = (float) tag.type;
                float posY = (float) tag.antenna;

                // rotate the tag position by the chosen angle
                if (this.rotationAngle != 0.0d) {
                    double x1 = ((float) tag.type);
                    double y1 = ((float) tag.antenna);
                    // Rotates the point clockwise on screen; for example, at 90 degrees (1, 0)
                    // becomes (0, -1), so a point on the right moves to the bottom.
                    posX = (float) ((x1 * crot) + (y1 * rotRad));
                    posY = (float) ((y1 * crot) - (x1 * rotRad));
                }

                // scale is 300 / radius progress, so the pixel offset is radius * coordinate /
                // progress. With a radius of 500 px and progress 300, a coordinate of 150 maps to
                // 250 px, halfway to the edge.
                posX = (this.scale * (this.radius * posX)) / this.referenceScale;
                posY = (this.scale * (this.radius * posY)) / this.referenceScale;
                float scalefx = 1.0f;
                float scalefy = 1.0f;

                // keep tags that fall outside the circle on its border
                if (Math.abs(posX) > this.radius) {
                    // Both coordinates shrink by the smaller factor, so the direction is kept; for
                    // example, with a radius of 500, (800, 200) gives factors 0.625 and 1 and
                    // becomes (500, 125).
                    scalefx = this.radius / Math.abs(posX);
                }
                if (Math.abs(posY) > this.radius) {
                    scalefy = this.radius / Math.abs(posY);
                }
                float scalef = Math.min(scalefx, scalefy);
                // Multiplies only when one of the axes was clamped.
                if (scalef != 1.0d) {
                    posX *= scalef;
                    posY *= scalef;
                }
                // RSSI is drawn as the circle radius, never below 7 px. Zero
                // or negative readings also draw at 7.
                int rssi = tag.rssi < 7 ? 7 : tag.rssi;
                // Subtracts posY because screen y grows downward while plot y points up.
                canvas.drawCircle(((float) (this.viewWidth / 2)) + posX, ((float) (this.viewHeight / 2)) - posY, (float) rssi, this.paint);
            }
        }
        // Resets the paint from stroke to fill for the text; this also runs when the cache is
        // empty, so "Tags: 0" is still drawn.
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setStrokeWidth(1.0f);
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(16.0f * getResources().getDisplayMetrics().density);
        this.paint.setColor(-1);
        this.paint.setTextAlign(Paint.Align.RIGHT);
        // After the loop tagCount equals the cache size; it stays 0 when the cache is null or
        // empty.
        canvas.drawText(String.format("Tags: %d", new Object[]{Integer.valueOf(tagCount)}), (float) (this.viewWidth - 100), (float) (this.viewHeight - 40), this.paint);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is created each time the surface is created, because a Thread cannot be
        // started again once it has ended.
        this.renderThread = new RenderThread(getHolder());
        this.paint = new Paint();
        this.viewWidth = this.holder.getSurfaceFrame().width();
        this.viewHeight = this.holder.getSurfaceFrame().height();
        // Integer division before the cast: a shorter side of 1081 px gives a radius of 540.
        this.radius = (float) (Math.min(this.viewWidth, this.viewHeight) / 2);
        this.renderThread.setRunning(true);
        this.renderThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        SdmHandler.logger.log("LlrpLocationSurfaceView.surfaceChanged\n");

        // The render thread picks up the new size on its next frame.
        this.viewWidth = width;
        this.viewHeight = height;

        this.radius = (float) (Math.min(this.viewWidth, this.viewHeight) / 2);
    }

    public float getScale() {
        return this.scale;
    }

    public void setRotationAngle(double angle) {
        this.rotationAngle = angle;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // Waits for the thread to finish. The loop repeats only when join is interrupted.
        this.renderThread.setRunning(false);
        // Waits for the render thread to end before returning, so it stops drawing before the
        // surface goes away.
        boolean retry = true;
        while (retry) {
            try {
                this.renderThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    public void setScale(float scaleValue) {
        this.scale = scaleValue;
    }

    class RenderThread extends Thread {
        /**
         * volatile so that setRunning(false), called from the UI thread, is seen by the loop in
         * run.
         */
        private volatile boolean running = false;
        private SurfaceHolder surfaceHolder;

        public RenderThread(SurfaceHolder surfaceHolder) {
            this.surfaceHolder = surfaceHolder;
        }

        public void setRunning(boolean run) {
            this.running = run;
        }

        @Override
        public void run() {
            // Frames are drawn back to back, paced only by lockCanvas and unlockCanvasAndPost.
            while (this.running) {

                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not ready; both draw methods
                    // return early on null, and only a non-null canvas is posted.
                    canvas = this.surfaceHolder.lockCanvas(null);
                    synchronized (this.surfaceHolder) {
                        LlrpLocationSurfaceView.this.drawCrosshair(canvas);
                        LlrpLocationSurfaceView.this.drawTags(canvas);
                    }
                } finally {
                    if (canvas != null) {
                        this.surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
            }
        }
    }
}
