/*
 * Shows a draggable rocket icon in a system overlay window and keeps it visible only while the
 * home screen app is in front. A timer posts a check every two seconds through a Handler, so
 * visibility changes run on the main thread. Touches go to a GestureDetector. A press records the
 * start positions, scrolling moves the window by the finger's travel, and a confirmed single tap
 * opens TransparentBoosterActivity. The overlay is added in onCreate; onDestroy removes it and
 * cancels the timer.
 */
package com.belvitia.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belvitia.R;
import com.belvitia.helpers.TransparentBoosterActivity;

import java.util.Timer;
import java.util.TimerTask;

public class BoosterService extends Service {

    private WindowManager windowManager;
    private ImageView chatHead;
    private WindowManager.LayoutParams params;

    /**
     * The Handler is created while the service is being constructed, so posted runnables run on
     * that thread's looper.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    public static final long NOTIFY_INTERVAL = 2 * 1000;
    // sets the initial delay to zero, sets the interval between successive executions of the task to 2,000 milliseconds.

    @Override
    public void onCreate() {
        super.onCreate();

        if (mTimer != null) {
            mTimer.cancel();
        } else {
            mTimer = new Timer();
        }

        // The first check runs immediately, so the icon's visibility is set right after it
        // appears.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL);

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        chatHead = new ImageView(this);
        chatHead.setImageResource(R.mipmap.ic_rocket);
        // The icon is 75 by 75 pixels. A TYPE_PHONE window floats over other apps. Because it is
        // not focusable, key input still reaches the app underneath.
        params = new WindowManager.LayoutParams(
                75,
                75,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With top-left gravity, x and y are offsets from the screen's top-left corner, so the
        // icon starts 100 pixels down.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        final GestureDetector gestureDetector = new GestureDetector(this, new MyGestureDetector());

        View.OnTouchListener gestureTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        };

        chatHead.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Returning the detector's result works because onDown returns true, which keeps the rest
        // of the gesture coming to this view.
        chatHead.setOnTouchListener(gestureTouchListener);

        windowManager.addView(chatHead, params);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTimer != null) mTimer.cancel();
        if (chatHead != null) windowManager.removeView(chatHead);
    }

    private boolean isHomeInForeground() {
        PackageManager pm = getPackageManager();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // The launcher that answers the home intent is taken as the home package.
        ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = resolveInfo.activityInfo.packageName;

        ActivityManager am = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);
        // Before Lollipop, the top task is compared with the launcher. From Lollipop on, the first
        // foreground process with a single package is compared. If there is no such process, home
        // counts as not in front.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ComponentName componentInfo = am.getRunningTasks(1).get
                    (0).topActivity;
            return componentInfo.getPackageName().equals(currentHomePackage);
        } else {
            for (ActivityManager.RunningAppProcessInfo currentInfo : am.getRunningAppProcesses()) {
                if (currentInfo.pkgList.length == 1 && currentInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return currentInfo.pkgList[0].equals(currentHomePackage);
                }
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // This runs on the Handler's thread, so it is safe to change the view here.
                    if (!isHomeInForeground()) chatHead.setVisibility(View.GONE);
                    else chatHead.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

        private int initialX, initialY;
        private float initialTouchX, initialTouchY;

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Records where the window and finger start; onScroll measures its deltas from these,
            // not from the previous event.
            initialX = params.x;
            initialY = params.y;
            initialTouchX = motionEvent.getRawX();
            initialTouchY = motionEvent.getRawY();
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            // Example: the window starts at (0,100) and the finger moves 30 right and 20 up, so
            // the window goes to (30,80). Raw coordinates are measured on the screen, so moving
            // the window does not skew them.
            params.x = initialX + (int) (event2.getRawX() - initialTouchX);
            params.y = initialY + (int) (event2.getRawY() - initialTouchY);
            windowManager.updateViewLayout(chatHead, params);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Intent boosterIntent = new Intent(getApplicationContext(), TransparentBoosterActivity.class);
            boosterIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(boosterIntent);
            return true;
        }
    }
}
