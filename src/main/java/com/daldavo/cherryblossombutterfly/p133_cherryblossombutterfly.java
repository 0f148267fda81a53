/*
 * Runs a live wallpaper that plays a 24-frame animation and draws a tappable link button over it.
 * It picks between two frame sets by whether the current hour is before noon. Each engine drives
 * itself through one Handler: visibility, surface, offset and touch callbacks post mDrawThread,
 * and drawFrame reposts it while the wallpaper stays visible. On every frame,
 * movep133_cherryblossombutterflyPos draws the current frame through
 * drawp133_cherryblossombutterflyPos and then advances imgNum, counting loops in playCount against
 * playTimes. The fields changeTiming, the type value and imgNum, together with reset(), decide
 * when the frame set is chosen again.
 */
package com.daldavo.cherryblossombutterfly;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelXorXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class p133_cherryblossombutterfly extends WallpaperService {

    /**
     * Bound to the looper of the thread constructing the service, so mDrawThread, and the frame
     * sleep inside it, run on that thread.
     */
    private final Handler mHandler = new Handler();
    // Number of loops to play; 0 or less plays endlessly
    private int playTimes = 0;
    // Whether the animation plays automatically
    private boolean autoPlay = true;
    // Whether scrolling the home screen restarts the animation
    private boolean scrollPlay = false;
    // Frame delay in milliseconds
    private long delay = 30;
    // Frame at which each wallpaper type stops
    private int stopNumType1 = 0;
    /**
     * Both stop values pass through checkStopImageMaxNum, so anything outside 0 to 23 acts as 23.
     * Each value plus one is the frame where endless play switches type.
     */
    private int stopNumType2 = 0;
    // Background color
    private int colorR = 0xfd;
    private int colorG = 0xfd;
    private int colorB = 0xcc;
    // Link button position and size
    private int xLogoPos = 0;
    private int yLogoPos = 0;
    /**
     * When both btnHeight and btnWidth are nonzero the button is drawn at this size; if either is
     * 0 the bitmap's own size is used. xLogoPos and yLogoPos are in image pixels and are scaled by
     * fScale.
     */
    private int btnHeight = 1;
    private int btnWidth = 1;

    private Uri browserUrl = 
        Uri.parse("http://www.wallpaper-vendor.example/partner/livewallpaper/");

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        // Each engine gets its own frame and play state; only the settings fields above and the
        // handler are shared.
        return new ViewEngine(this);
    }

    public class ViewEngine extends Engine {

        private static final String TAP = "android.wallpaper.tap";
        private int WallpaperType1 = 1;
        private int WallpaperType2 = 2;
        /**
         * Gates the repost at the end of drawFrame; clearing it stops the draw chain after the
         * current frame.
         */
        private boolean mVisible;
        private float mOffset;
        /**
         * Surface width over image width, recomputed on each frame draw and reused for the button
         * position.
         */
        private float fScale;
        private int IMG_Max_Num = 23;
        /**
         * 0 means no frame set chosen yet; otherwise WallpaperType1 (bitmapid frames) or
         * WallpaperType2 (bitmapid2 frames).
         */
        private int p133_cherryblossombutterflyType = 0;
        private int width, height; // surface size
        private Bitmap img = null;
        /**
         * Both frame tables hold IMG_Max_Num + 1 = 24 ids, indexed 0 to 23; imgNum and
         * stopImgNum must stay in that range.
         */
        private int bitmapid[] = new int[IMG_Max_Num+1];
        private int bitmapid2[] = new int[IMG_Max_Num+1];
        /**
         * Index of the frame to draw next; advanced after each draw and wrapped from 23 back to 0.
         */
        int imgNum = 0;
        private Bitmap browserImg = null;
        private boolean autoPlayState = autoPlay;
        private boolean ClickSetWallpaperFirst = true;
        private int clickState = 0;
        /**
         * Number of the loop now playing, starting at 1 and compared with playTimes. In endless
         * mode it rises from 1 to 2 after the first loop and stays there.
         */
        private int playCount = 1;
        private int stopImgNum = 0;
        private boolean nowStopImgNum = false;
        /**
         * Set when the frame set should be chosen again; reset() then clears the type and frame
         * and consumes the flag.
         */
        private boolean changeTiming = false;
        /**
         * The button rectangle from the last draw, which onTouchEvent uses for hit testing.
         */
        private int LogoPosX = 0;
        private int LogoPosY = 0;
        private int logoHeight, logoWidth;
        int tmpImgHeight = 0;
        int tmpImgWidth = 0;
        /**
         * Added to delay, so with the defaults each frame takes at least 280 ms (30 + 250).
         */
        private long safetyDelay = 250;
        long curr = 0, now = 0;
        int wait = 0;

        public ViewEngine(Context context) {

            super();

Log.d("TEST", "ViewEngine");
            // Index i holds frame i of the type 1 animation, and bitmapid2 below holds type 2. All
            // 24 entries must be filled, since imgNum can reach any of them.
            bitmapid[0] = R.drawable.sec000;
            bitmapid[1] = R.drawable.sec001;
            bitmapid[2] = R.drawable.sec002;
            bitmapid[3] = R.drawable.sec003;
            bitmapid[4] = R.drawable.sec004;
            bitmapid[5] = R.drawable.sec005;
            bitmapid[6] = R.drawable.sec006;
            bitmapid[7] = R.drawable.sec007;
            bitmapid[8] = R.drawable.sec008;
            bitmapid[9] = R.drawable.sec009;
            bitmapid[10] = R.drawable.sec010;
            bitmapid[11] = R.drawable.sec011;
            bitmapid[12] = R.drawable.sec012;
            bitmapid[13] = R.drawable.sec013;
            bitmapid[14] = R.drawable.sec014;
            bitmapid[15] = R.drawable.sec015;
            bitmapid[16] = R.drawable.sec016;
            bitmapid[17] = R.drawable.sec017;
            bitmapid[18] = R.drawable.sec018;
            bitmapid[19] = R.drawable.sec019;
            bitmapid[20] = R.drawable.sec020;
            bitmapid[21] = R.drawable.sec021;
            bitmapid[22] = R.drawable.sec022;
            bitmapid[23] = R.drawable.sec023;
            
            bitmapid2[0] = R.drawable.top000;
            bitmapid2[1] = R.drawable.top001;
            bitmapid2[2] = R.drawable.top002;
            bitmapid2[3] = R.drawable.top003;
            bitmapid2[4] = R.drawable.top004;
            bitmapid2[5] = R.drawable.top005;
            bitmapid2[6] = R.drawable.top006;
            bitmapid2[7] = R.drawable.top007;
            bitmapid2[8] = R.drawable.top008;
            bitmapid2[9] = R.drawable.top009;
            bitmapid2[10] = R.drawable.top010;
            bitmapid2[11] = R.drawable.top011;
            bitmapid2[12] = R.drawable.top012;
            bitmapid2[13] = R.drawable.top013;
            bitmapid2[14] = R.drawable.top014;
            bitmapid2[15] = R.drawable.top015;
            bitmapid2[16] = R.drawable.top016;
            bitmapid2[17] = R.drawable.top017;
            bitmapid2[18] = R.drawable.top018;
            bitmapid2[19] = R.drawable.top019;
            bitmapid2[20] = R.drawable.top020;
            bitmapid2[21] = R.drawable.top021;
            bitmapid2[22] = R.drawable.top022;
            bitmapid2[23] = R.drawable.top023;
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Lets onTouchEvent receive the button taps and the first move that clears
            // ClickSetWallpaperFirst.
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            mHandler.removeCallbacks(mDrawThread);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            mVisible = visible;
            if (visible) {
                // Starts the self-reposting draw chain; removing the callbacks when hidden stops
                // it.
                mHandler.post(mDrawThread);
            } else {
                mHandler.removeCallbacks(mDrawThread);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder,int format,int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            this.width = width; // store surface size
            this.height = height;

            // Redraws at the new size; the next frame recomputes fScale from the stored width.
            mHandler.post(mDrawThread);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // This leaves playCount alone, so if the last loop had already reached stopImgNum, the
            // next advance halts play again.
            if (autoPlay) {
                autoPlayState = true;
            } else {
                autoPlayState = false;
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            mVisible = false;
            // Clearing mVisible as well keeps a frame already in progress from reposting itself.
            mHandler.removeCallbacks(mDrawThread);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset,float xOffsetStep, float yOffsetStep, int xPixelOffset,int yPixelOffset) {
            mOffset = xOffset;
            
            // Restart the animation when the home screen is scrolled
            if(!ClickSetWallpaperFirst && scrollPlay){
                autoPlayState = true;
                changeTiming = true;
                reset();
            }
            // Posted even when nothing restarts, so every scroll step triggers a redraw.
            mHandler.post(mDrawThread);
        }

        private final Runnable mDrawThread = new Runnable() {
            public void run() {
                drawFrame();
            }
        };

        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas can return null; then nothing is drawn, but the chain still reposts
                // while visible.
                c = holder.lockCanvas();
                curr = SystemClock.elapsedRealtime();
                if (c != null) {
                    movep133_cherryblossombutterflyPos(c);
                }
                now = SystemClock.elapsedRealtime();
                // Wait out the rest of the frame time
                if(now-curr < delay+safetyDelay) {
                    wait = (int)(delay+safetyDelay - (now-curr));
                    try {
                        TimeUnit.MILLISECONDS.sleep( wait );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                if (c != null){
                    // Drops draws posted by other callbacks during this frame, so only the single
                    // repost below keeps the chain going rather than several chains at once.
                    mHandler.removeCallbacks(mDrawThread);
                    holder.unlockCanvasAndPost(c);
                }
            }

            if (mVisible) {
                mHandler.post(mDrawThread);
            }
        }

        public void movep133_cherryblossombutterflyPos(Canvas canvas) {
            canvas.save();
            drawp133_cherryblossombutterflyPos(canvas, imgNum);
            canvas.restore();

            // Advance to the next frame while playing
            if (autoPlayState) {
                // Example with playTimes 2: loops 1 and 2 advance fully and raise playCount to 2
                // and then 3 at each wrap. In loop 3 playTimes < playCount, so frames advance only
                // up to stopImgNum and play halts there.
                if (imgNum >= 0 && imgNum != IMG_Max_Num) {
                    if (playTimes <= 0) {
                        ++imgNum;
                    } else if (playTimes >= playCount) {
                        ++imgNum;
                    } else if (playTimes < playCount) {
                        // All loops played: run up to the stop frame, then halt
                        if(imgNum < stopImgNum){
                            ++imgNum;
                        }else{
                            nowStopImgNum = true;
                            autoPlayState = false;
                        }
                    }
                } else if (imgNum == IMG_Max_Num) {
                    // Back to the first frame and count the loop
                    imgNum = 0;
                    if (playTimes > 0) {
                        if (playTimes >= playCount) {
                            ++playCount;
                        }
                    } else if (playTimes <= 0 && 1 >= playCount) {
                        ++playCount;
                    }
                }
            }
        }

        public void drawp133_cherryblossombutterflyPos(Canvas canvas, int imgIndex) {

            if (img == null) {
                // The wallpaper type depends on whether it is before or after noon
                int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                if (hourOfDay < 12) {
                    // Switch away from the afternoon type at its stop frame
                    if ( autoPlayState && 	p133_cherryblossombutterflyType==WallpaperType2 ){
                        // Reaching the stop frame while playTimes < playCount (the last loop of a
                        // finite count, or any loop in endless mode) only marks changeTiming. The
                        // type changes at the next reset().
                        if (imgIndex == stopNumType2) {
                            if(playTimes < playCount){
                                changeTiming = true;
                            }
                        }else if(imgIndex == stopNumType2 + 1){
                            // In endless mode after the first loop (playCount 2), the frame after
                            // the stop frame resets at once. Type and imgNum go to 0, so the check
                            // below picks the other type and its frame 0 is drawn instead.
                            if (playTimes <= 0 && 2 == playCount) {
                                changeTiming = true;
                                reset();
                                imgIndex = imgNum;
                            }
                        }

                    }
                    // Type 0 means none chosen. It is set only here and stays until reset() clears
                    // it, so the hour is rechecked only after a reset with changeTiming set.
                    if( p133_cherryblossombutterflyType==0 ) {
                        p133_cherryblossombutterflyType = WallpaperType1;
                        // The clamped stop frame of the chosen type, read by the halt check in
                        // movep133_cherryblossombutterflyPos.
                        stopImgNum = checkStopImageMaxNum(stopNumType1);
                    }

                } else {
                    // Switch away from the morning type at its stop frame
                    if ( autoPlayState && 	p133_cherryblossombutterflyType==WallpaperType1 ){
                        if (imgIndex == stopNumType1) {
                            if(playTimes < playCount){
                                changeTiming = true;
                            }
                        }else if(imgIndex == stopNumType1 + 1){
                            if (playTimes <= 0 && 2 == playCount) {
                                changeTiming = true;
                                reset();
                                imgIndex = imgNum;
                            }
                        }
                    }
                    if( p133_cherryblossombutterflyType==0 ) {
                        p133_cherryblossombutterflyType = WallpaperType2;
                        stopImgNum = checkStopImageMaxNum(stopNumType2);
                    }
                }

                // Load the frame image
                if (p133_cherryblossombutterflyType == WallpaperType1) {
                    // imgIndex must lie in 0 to 23 here. The type is not 0 at this point, because
                    // the branches above set it when it was 0.
                    img = BitmapFactory.decodeResource(getResources(),bitmapid[imgIndex]);
                } else if (p133_cherryblossombutterflyType == WallpaperType2) {
                    img = BitmapFactory.decodeResource(getResources(),bitmapid2[imgIndex]);
                }

                tmpImgHeight = img.getHeight();
                tmpImgWidth = img.getWidth();

                // Scale to the surface width and center vertically
                fScale = width / (float) tmpImgWidth;
                // Example: a 720x1280 surface and a 480x800 frame give fScale 1.5 and a 720x1200
                // image, so startHeight is (1280 - 1200) / 2 = 40. On a 1000-high surface it is
                // -100, cropping 100 pixels at the top and at the bottom.
                Matrix matrix = new Matrix();
                matrix.postScale(fScale, fScale, 0, 0);
                float startHeight = 0;
                float tmpHeight = tmpImgHeight * fScale;
                if (tmpHeight != height) {
                    if (tmpHeight > height) {
                        startHeight = 0 - ((tmpHeight - height) / 2);
                    } else {
                        startHeight = 0 + ((height - tmpHeight) / 2);
                    }
                }

                // The scaled copy replaces img. drawColor first fills the whole surface, so the
                // bands above and below a short image get the background color.
                img = Bitmap.createBitmap(img, 0, 0, tmpImgWidth,
                        tmpImgHeight, matrix, true);
                canvas.drawColor(Color.rgb(colorR,colorG,colorB));
                canvas.drawBitmap(img, 0, startHeight, null);
            }
            // img is recycled and set to null on every call, so the block above runs each time and
            // decodes the current frame anew.
            if (!img.isRecycled()) {
                img.recycle();
            }
            img = null;

            // Draw the link button
            if (browserImg == null) {
                // Decoded and recycled on every frame, like img, so the button is drawn again over
                // each new frame.
                browserImg = BitmapFactory.decodeResource(getResources(), R.drawable.browser_button);

                int tmpBtnHeight = browserImg.getHeight();
                int tmpBtnWidth = browserImg.getWidth();

                if(btnHeight!=0 && btnWidth!=0){
                    logoHeight = btnHeight;
                    logoWidth = btnWidth;
                }else{
                    logoHeight = tmpBtnHeight;
                    logoWidth = tmpBtnWidth;
                }
                
                // The button position scales with the image; for example, xLogoPos 100 with fScale
                // 1.5 gives 150.
                LogoPosX = (int) (xLogoPos * fScale);
                LogoPosY = (int) (yLogoPos * fScale);

                int startX = (int) (tmpImgWidth * fScale);

                // Keep the button inside the visible area
                if (startX < LogoPosX + logoWidth) {
                    LogoPosX = startX - logoWidth;
                }
                if (height < LogoPosY + logoHeight) {
                    LogoPosY = height - logoHeight;
                }

                Rect src = new Rect(0, 0, tmpBtnWidth, tmpBtnHeight);
                Rect dst = new Rect(LogoPosX, LogoPosY, LogoPosX + logoWidth,
                        LogoPosY + logoHeight);

                // The pressed look lasts a single frame. clickState is cleared once drawn, and
                // onTouchEvent posts a redraw so that it shows.
                if (clickState == 1) {
                    // Invert the button while pressed
                    Paint paint = new Paint();
                    paint.setXfermode(new PixelXorXfermode(0x00FFFFFF));

                    canvas.drawBitmap(browserImg, src, dst, paint);
                    clickState = 0;
                } else {
                    canvas.drawBitmap(browserImg, src, dst, null);
                }
            }
            if (!browserImg.isRecycled()) {
                browserImg.recycle();
            }
            browserImg = null;
        }

        // Returns the stop frame, or the last frame if it is out of range
        public int checkStopImageMaxNum(int orderStopNum) {
            // Example: 5 stays 5, while -1 or 30 become 23.
            int retNum = IMG_Max_Num;
            if (orderStopNum >= 0 && orderStopNum <= IMG_Max_Num) {
                retNum = orderStopNum;
            }
            return retNum;
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            final int action = event.getAction();
            
            // The first move marks that the wallpaper has been set
            if(action == MotionEvent.ACTION_MOVE && ClickSetWallpaperFirst){
                ClickSetWallpaperFirst = false;
            }
            
            int xTouch = (int) event.getX();
            int yTouch = (int) event.getY();

            // The half-open bounds match the drawn dst rectangle and use the position from the
            // last frame. Before any draw, all four values are 0, so no touch can hit.
            if (action == MotionEvent.ACTION_DOWN
                    && xTouch >= LogoPosX && xTouch < LogoPosX + logoWidth
                    && yTouch >= LogoPosY
                    && yTouch < LogoPosY + logoHeight) {
                clickState = 1;
                mHandler.post(mDrawThread);

                // The browser opens at once; the inverted button is drawn later, when the posted
                // frame is handled.
                browserEvent();

            }
        }

        // Restart playback, switching the wallpaper type if due
        public void reset() {
            // Setting playCount back to 1 restarts loop counting. The type and frame are cleared
            // only when changeTiming was set, and the flag is then consumed.
            playCount = 1;
            nowStopImgNum = false;
            if (changeTiming) {
                p133_cherryblossombutterflyType = 0;
                imgNum = 0;
                changeTiming = false;
            }

        }

        // Open the web page in a browser
        public void browserEvent() {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK is required here because startActivity is called from the service, not from
            // an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(browserUrl);
            startActivity(intent);
        }
    }

}
