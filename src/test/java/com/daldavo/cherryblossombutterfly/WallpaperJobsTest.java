/*
 * Tests the wallpaper engine and its settings screen under Robolectric by driving a WallpaperHost
 * and reading what each main-looper step drew, as text from ShadowCanvas. Each animation test
 * first sets the default time zone so local time falls at a chosen hour, since that hour picks the
 * frame set. It then attaches a fresh host and steps it frame by frame. Tests that start playback
 * hide the engine at the end, and restoreZone puts the zone back after every test.
 */
package com.daldavo.cherryblossombutterfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.ImageView;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** One test for each thing the wallpaper and its settings screen do, then the rules they rest on; WallpaperHost starts the engine. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobsTest {

    private static final String URL = "http://www.wallpaper-vendor.example/partner/livewallpaper/";
    /**
     * Captured when each test instance is built, so the zone a test changes never leaks into the
     * next test.
     */
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Sets the default zone so that the local time is now hh:30. */
    private static void setHour(int hour) {
        // Milliseconds since midnight UTC. The offset then shifts local time to hour:30; for
        // example, hour 9 at 14:00 UTC gives 34,200,000 − 50,400,000 = −16,200,000 ms, which is
        // −4.5 h and so 09:30 local. The half hour keeps a running test from crossing into the
        // next hour.
        long sinceMidnight = System.currentTimeMillis() % 86_400_000L;
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60 + 30) * 60_000L - sinceMidnight), "test"));
    }

    private static String frame(String set, int n) {
        // Builds the resource name as ShadowCanvas prints it, zero-padded to three digits, so
        // frame("sec", 1) gives "drawable/sec001 ". The trailing space stops it matching a longer
        // name with the same start.
        return String.format("drawable/%s%03d ", set, n);
    }

    @Test
    public void animationDrawsEachFrameOverTheBackgroundScaledAndCentred() {
        setHour(9);
        WallpaperHost host = new WallpaperHost().attach();
        String first = host.step();
        // Each frame first fills the background with this colour, then draws the bitmap over it.
        assertTrue(first, first.startsWith("draw color " + Color.rgb(0xfd, 0xfd, 0xcc)));
        // 90 x 120 frames scale by 1080 / 90 = 12 to 1080 x 1440, centred in 1920: top at 240.
        assertTrue(first, first.contains(frame("sec", 0) + "at (0,0) with width 90 and height 120"
                + " using matrix Matrix[pre=[], set={}, post=[scale 12.0 12.0 0.0 0.0]] with filter at (0,240)"));
        // Each step advances one frame, so the second step draws frame 1.
        assertTrue(host.step().contains(frame("sec", 1)));
        host.engine.onVisibilityChanged(false);
    }

    @Test
    public void framesWrapFromTheLastToTheFirstAndPlayOn() {
        setHour(9);
        WallpaperHost host = new WallpaperHost().attach();
        // Jumps the frame index straight to near the end. The three steps after the set's last
        // frame, 23, show the wrap back to 0.
        host.engine.imgNum = 22;
        assertTrue(host.step().contains(frame("sec", 22)));
        assertTrue(host.step().contains(frame("sec", 23)));
        assertTrue(host.step().contains(frame("sec", 0)));
        assertTrue(host.step().contains(frame("sec", 1)));
        host.engine.onVisibilityChanged(false);
    }

    @Test
    public void crossingNoonSwitchesAtTheStopFrameOnceALoopHasPlayed() {
        setHour(11);
        WallpaperHost host = new WallpaperHost().attach();
        // At 11:30 the morning "sec" set plays.
        assertTrue(host.step().contains(frame("sec", 0)));
        setHour(13);
        // No loop has played yet: the morning set plays on.
        assertTrue(host.step().contains(frame("sec", 1)));
        // Forces the end of the loop. The run sec023, sec000 completes it, and only the step after
        // that shows the afternoon "top" set, starting from its frame 0.
        host.engine.imgNum = 23;
        assertTrue(host.step().contains(frame("sec", 23)));
        assertTrue(host.step().contains(frame("sec", 0)));
        assertTrue(host.step().contains(frame("top", 0)));
        assertTrue(host.step().contains(frame("top", 1)));
        host.engine.onVisibilityChanged(false);
    }

    @Test
    public void hidingOrLosingTheSurfaceStopsAndShowingResumes() {
        setHour(9);
        WallpaperHost host = new WallpaperHost().attach();
        host.step();
        host.engine.onVisibilityChanged(false);
        // An idle looper means hiding left no draw task queued.
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        host.engine.onVisibilityChanged(true);
        assertTrue(host.step().contains(frame("sec", 1)));
        host.engine.onSurfaceDestroyed(host.holder);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // A scroll with no surface to draw on draws nothing and stops there.
        host.allowDrawing(false);
        host.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -540, 0);
        // An empty string means nothing was drawn on this step.
        assertEquals("", host.step());
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        host.allowDrawing(true);

        // A new surface restores autoplay.
        ReflectionHelpers.setField(host.engine, "autoPlayState", false);
        host.engine.onSurfaceCreated(host.holder);
        host.engine.onVisibilityChanged(true);
        assertTrue(host.step().contains(frame("sec", 2)));
        assertTrue(host.step().contains(frame("sec", 3)));

        // Destroying the engine also leaves no task pending.
        host.engine.onDestroy();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    @Test
    public void linkButtonOpensTheVendorPageOnlyWhenTouchedDownOnIt() {
        setHour(9);
        WallpaperHost host = new WallpaperHost().attach();
        host.touch(MotionEvent.ACTION_DOWN, 0, 0);
        assertNull("before the first frame", WallpaperHost.nextStarted());
        // Robolectric's drawable has 1 × 1 bounds, so the button's touch area is the single pixel
        // at (0,0).
        assertTrue(host.step().contains("drawable/browser_button at (0,0) with height=1 and width=1"));

        host.touch(MotionEvent.ACTION_DOWN, 1, 0);
        host.touch(MotionEvent.ACTION_DOWN, 0, 1);
        host.touch(MotionEvent.ACTION_DOWN, WallpaperHost.WIDTH / 2, WallpaperHost.HEIGHT / 2);
        host.touch(MotionEvent.ACTION_UP, 0, 0);
        // Touches just outside that pixel, in the middle of the screen, or an ACTION_UP on it
        // start nothing.
        assertNull(WallpaperHost.nextStarted());

        host.touch(MotionEvent.ACTION_DOWN, 0, 0);
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which an activity start from a non-activity
        // context needs.
        assertEquals(Intent.ACTION_VIEW + " " + URL + " flags=0x10000000", WallpaperHost.nextStarted());
        host.engine.onVisibilityChanged(false);
    }

    @Test
    public void scrollRedrawsAndPlaybackGoesOn() {
        setHour(9);
        WallpaperHost host = new WallpaperHost().attach();
        host.step();
        host.engine.onVisibilityChanged(false);
        // While hidden, a move touch changes nothing. A scroll still queues one redraw, which
        // plays the next frame.
        host.touch(MotionEvent.ACTION_MOVE, 500, 500);
        host.engine.onOffsetsChanged(0.5f, 0f, 0.25f, 0f, -540, 0);
        assertTrue(host.step().contains(frame("sec", 1)));
        host.engine.onVisibilityChanged(true);
        assertTrue(host.step().contains(frame("sec", 2)));
        host.engine.onVisibilityChanged(false);
    }

    @Test
    public void pickerFindsTheServiceAndItsSettingsScreenOpensTheVendorPage() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        // Exactly one service answers the wallpaper interface, and binding to it needs the
        // system's wallpaper permission.
        assertEquals(1, found.size());
        assertEquals("android.permission.BIND_WALLPAPER", found.get(0).serviceInfo.permission);
        WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), found.get(0));
        assertEquals(p133_cherryblossombutterfly.class.getName(), info.getServiceName());
        assertTrue(info.loadDescription(pm).length() > 0);
        assertTrue(info.loadThumbnail(pm) != null);

        // The settings activity is found from the wallpaper's metadata rather than by naming the
        // class directly.
        Intent settings = new Intent().setClassName(info.getPackageName(), info.getSettingsActivity());
        SettingsPreference activity =
                Robolectric.buildActivity(SettingsPreference.class, settings).setup().get();
        ImageView icon = activity.findViewById(R.id.web_icon);
        assertEquals(R.drawable.link_btn,
                shadowOf(icon.getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.web_layout).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(URL, opened.getDataString());
    }

    @Test
    public void stopFrameOutOfRangeFallsBackToTheLast() {
        p133_cherryblossombutterfly.ViewEngine engine = new WallpaperHost().engine;
        // Values from 0 to 23 come back as given. Anything outside that range falls back to 23,
        // the last frame.
        assertEquals(5, engine.checkStopImageMaxNum(5));
        assertEquals(0, engine.checkStopImageMaxNum(0));
        assertEquals(23, engine.checkStopImageMaxNum(-1));
        assertEquals(23, engine.checkStopImageMaxNum(24));
    }
}
