/*
 * Plays a video in a small draggable overlay window that floats above other apps. onCreate sizes
 * the window from screen density, inflates and attaches it, and wires the gesture detectors;
 * onStartCommand loads the video from the "videoclass" extra and seeks to "videoposition". The
 * cancel button and task removal detach the window and stop the service, while the change-view
 * button reopens VideoPlayerActivity at the current position. The touch listener shares startX,
 * startY and the raw touch fields across events to drag the window.
 */
package valvovex.hdvideoplyer.mobilevideoplayer.video.player.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import valvovex.hdvideoplyer.mobilevideoplayer.video.player.R;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.activities.VideoPlayerActivity;
import valvovex.hdvideoplyer.mobilevideoplayer.video.player.customViews.VodView;

import app.player.gesture.PlayPauseTapListener;
import app.player.gesture.VideoScaleListener;
import app.player.model.VideoItem;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FloatingScreenService extends Service {
    public ViewGroup floatingView;
    public ImageView cancelButton;
    public ImageView changeViewButton;
    public ImageView orientationButton;
    public VodView videoView;
    public LinearLayout optionsLayout;
    /**
     * These defaults still matter below density 1.0, where only width is reassigned, so the height
     * stays 420.
     */
    public int height = 420;
    public int width = 650;
    /**
     * Finger position in screen pixels at ACTION_DOWN, the origin for the drag offsets.
     */
    public float touchStartRawX;
    public float touchStartRawY;
    public Handler handler;
    public WindowManager.LayoutParams layoutParams;
    /**
     * Window position at ACTION_DOWN; each move adds the finger's offset to it.
     */
    public int startX;
    public int startY;
    public ImageView playPauseButton;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;
    public VideoItem videoItem;
    public LayoutInflater inflater;
    public WindowManager windowManager;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
        startX = 0;
        startY = 0;
        // Window size depends on the screen density
        double density = getResources().getDisplayMetrics().density;
        // For example, density 2.625 gives 550 by 320 pixels and 1.0 gives 350 by 120, while 3.0
        // and above both give 650 by 420; these raw pixel sizes go straight into the LayoutParams.
        if (density >= 4.0) {
            width = 650;
            height = 420;
        } else if (density >= 3.0) {
            width = 650;
            height = 420;
        } else if (density >= 2.0) {
            width = 550;
            height = 320;
        } else if (density >= 1.5) {
            width = 450;
            height = 220;
        } else if (density >= 1.0) {
            width = 350;
            height = 120;
        } else
            width = 650;
        System.out.println(height + " " + width);

        // Both overlay types need the draw-over-other-apps permission, and
        // TYPE_APPLICATION_OVERLAY is required from Android O on. NOT_FOCUSABLE leaves key input
        // with the app underneath, and NOT_TOUCH_MODAL lets touches outside the window reach the
        // windows behind it.
        layoutParams = new WindowManager.LayoutParams(width, height,
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        floatingView = (ViewGroup) inflater.inflate(R.layout.service_floatingscreen, null);
        cancelButton = floatingView.findViewById(R.id.imageViewcancel);
        changeViewButton = floatingView.findViewById(R.id.imageViewchangeview);
        orientationButton = floatingView.findViewById(R.id.imageVieworientation);
        videoView = floatingView.findViewById(R.id.fragmentvideoplayer_videoview);
        optionsLayout = floatingView.findViewById(R.id.linearoption);
        playPauseButton = floatingView.findViewById(R.id.imageViewminiscreenplaypause);
        optionsLayout.setVisibility(View.VISIBLE);
        // This must come before the scale listener is built: a view inflated with no parent has no
        // layout params until the window manager attaches it, and those params are what
        // VideoScaleListener receives.
        windowManager.addView(floatingView, layoutParams);
        scaleDetector = new ScaleGestureDetector(this, new VideoScaleListener(floatingView.getLayoutParams(), videoView, this));
        gestureDetector = new GestureDetector(this, new PlayPauseTapListener(getApplicationContext(), videoView, playPauseButton));
        setupListeners();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            int videoPosition = 0;
            // Without this extra the call changes nothing, and the view keeps whatever it was
            // playing.
            if (intent.getParcelableExtra("videoclass") != null) {
                VideoItem videoItem = intent.getParcelableExtra("videoclass");
                this.videoItem = videoItem;
                // Milliseconds from the caller, defaulting to 0 when the extra is absent, and
                // passed to seekTo once playback starts.
                videoPosition = intent.getIntExtra("videoposition", 0);

                if (videoItem != null) {
                    if (videoItem.path != null) {
                        videoView.setVideoURI(Uri.parse(this.videoItem.path));
                        videoView.start();
                        videoView.seekTo(videoPosition);
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void setupListeners() {
        orientationButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view is detached here directly, so the scheduled removal finds it already
                // detached and just shuts its scheduler down on the first run.
                windowManager.removeView(floatingView);
                scheduleViewRemoval();
                stopSelf();
            }
        });
        changeViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the current item and playback position to the full-screen player so it can
                // resume there; NEW_TASK is needed because a Service has no activity task to start
                // into.
                Intent intent = new Intent(FloatingScreenService.this, VideoPlayerActivity.class);
                intent.putExtra("videoclass", videoItem);
                intent.putExtra("videoposition", videoView.getCurrentPosition());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                windowManager.removeView(floatingView);
                getApplicationContext().stopService(new Intent(getApplicationContext(), FloatingScreenService.class));
            }
        });

        // Dragging moves the floating window; the options are hidden while it moves
        floatingView.setOnTouchListener(new View.OnTouchListener() {
           // Refers to the same params object the window was added with, so moving it updates that
           // window's own layout.
           public WindowManager.LayoutParams layoutParams = FloatingScreenService.this.layoutParams;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event before the drag logic, so taps and pinches are
                // recognised while dragging is also handled.
                FloatingScreenService.this.gestureDetector.onTouchEvent(event);
                FloatingScreenService.this.scaleDetector.onTouchEvent(event);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    FloatingScreenService.this.startX = this.layoutParams.x;
                    FloatingScreenService.this.startY = this.layoutParams.y;
                    FloatingScreenService.this.touchStartRawX = event.getRawX();
                    FloatingScreenService.this.touchStartRawY = event.getRawY();
                } else if (action == MotionEvent.ACTION_UP) {
                    FloatingScreenService.this.optionsLayout.setVisibility(View.VISIBLE);
                } else if (action == MotionEvent.ACTION_MOVE) {
                    // For example, a window at x 100 touched at raw x 300 and dragged to raw x 350
                    // moves to x 150.
                    layoutParams.x = (int) (FloatingScreenService.this.startX + (event.getRawX() - FloatingScreenService.this.touchStartRawX));
                    layoutParams.y = (int) (FloatingScreenService.this.startY + (event.getRawY() - FloatingScreenService.this.touchStartRawY));
                    FloatingScreenService.this.windowManager.updateViewLayout(FloatingScreenService.this.floatingView, layoutParams);
                    FloatingScreenService.this.optionsLayout.setVisibility(View.INVISIBLE);
                }
                return false;
            }
        });
    }

    // Every second, removes the floating view on the main thread if it is still attached
    public void scheduleViewRemoval() {
        // Each call creates its own single-thread scheduler. It fires at once and then every
        // second until the view is detached, and posts to the Handler so the WindowManager call
        // runs on the thread that created it in onCreate.
        final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                FloatingScreenService.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FloatingScreenService.this.floatingView != null && FloatingScreenService.this.floatingView.getParent() != null) {
                            FloatingScreenService.this.windowManager.removeView(FloatingScreenService.this.floatingView);
                        }
                        // The view is detached now, so the scheduler and its thread stop.
                        scheduler.shutdown();
                    }
                });
            }
        }, 0L, 1, TimeUnit.SECONDS);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service runs only when started with an intent.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        System.out.println("onTaskRemoved called");
        super.onTaskRemoved(rootIntent);
        // When the app's task is swiped away, the overlay is detached through the scheduled
        // removal and the service stops, so the window does not outlive the task.
        scheduleViewRemoval();
        stopSelf();
    }
}
