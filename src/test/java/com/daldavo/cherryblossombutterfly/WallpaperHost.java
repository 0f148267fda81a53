package com.daldavo.cherryblossombutterfly;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: does the part of the system's wallpaper service that Robolectric lacks, binding the
 * engine to a surface and delivering size, visibility, scrolls and touches. Run as a test class
 * (the README's start command); the hour of the day, and so the frame set, follows TZ.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

    static final int WIDTH = 1080;
    static final int HEIGHT = 1920;

    final p133_cherryblossombutterfly service = Robolectric.setupService(p133_cherryblossombutterfly.class);
    final p133_cherryblossombutterfly.ViewEngine engine =
            (p133_cherryblossombutterfly.ViewEngine) service.onCreateEngine();
    final SurfaceHolder holder = engine.getSurfaceHolder();
    private Canvas surfaceCanvas;
    private int drawn;

    /** Attaches the engine to a surface of WIDTH x HEIGHT and shows it, as the system does. */
    WallpaperHost attach() {
        allowDrawing(true);
        surfaceCanvas = new Canvas(Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888));
        ReflectionHelpers.setField(Shadow.extract(holder.getSurface()), "canvas", surfaceCanvas);
        drawn = ShadowCanvas.visualize(surfaceCanvas).length();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 0, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        return this;
    }

    /** Lets the engine's holder hand out a canvas, as the system does while the surface is ready. */
    void allowDrawing(boolean allowed) {
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", allowed);
    }

    /** Runs the next task of the main looper; returns what it drew on the surface, if anything. */
    String step() {
        shadowOf(Looper.getMainLooper()).runOneTask();
        String all = ShadowCanvas.visualize(surfaceCanvas);
        String frame = all.substring(Math.min(drawn, all.length()));
        drawn = all.length();
        return frame.trim();
    }

    void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** The activity started last, or null, taken off the list. */
    static String nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getData() + " flags=0x"
                + Integer.toHexString(intent.getFlags());
    }

    @Test
    public void run() {
        attach();
        for (int i = 0; i < 4; i++) {
            System.out.println("frame: " + step());
        }
        engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -540, 0);
        System.out.println("after scroll: " + step());
        touch(MotionEvent.ACTION_DOWN, WIDTH / 2, HEIGHT / 2);
        System.out.println("touch elsewhere started: " + nextStarted());
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        System.out.println("touch on the link button started: " + nextStarted());
        System.out.println("frame: " + step());
        engine.onVisibilityChanged(false);
        System.out.println("hidden; tasks pending: "
                + !shadowOf(Looper.getMainLooper()).isIdle());

        SettingsPreference settings = Robolectric.buildActivity(SettingsPreference.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        settings.findViewById(R.id.web_layout).performClick();
        System.out.println("settings link row started: " + nextStarted());
    }
}
