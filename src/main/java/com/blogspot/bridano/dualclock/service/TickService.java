/*
 * Keeps a foreground service alive that broadcasts a tick action to the digital and analog widget
 * providers each second while the screen is interactive, and a stop action when the service is
 * destroyed. onStartCommand sets a fifteen-minute repeating alarm aimed at
 * UpdateServiceBroadcastReceiver and restarts the self-reposting tick loop. onDestroy removes the
 * loop before notifying the widgets. The static running flag mirrors that lifecycle for other
 * classes to read.
 */
package com.blogspot.bridano.dualclock.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.blogspot.bridano.dualclock.R;
import com.blogspot.bridano.dualclock.widgets.DualClockAnalogWidgetProvider;
import com.blogspot.bridano.dualclock.widgets.DualClockDigitalWidgetProvider;
import com.blogspot.bridano.dualclock.widgets.DualClockWidgetProvider;

import errors.reporting.ErrorReporter;

public class TickService extends Service {

    /**
     * Static, so it reflects process-wide state and reads false again after the process restarts.
     */
    public static boolean running = false;
    private Handler handler = new Handler();

    /**
     * Scheduling and cancelling both build this PendingIntent with the same request code and
     * target, which lets cancelAlarm match the alarm that scheduleAlarm set.
     */
    private static PendingIntent getUpdatePendingIntent(Context context) {
        return PendingIntent.getBroadcast(context,
                4467, new Intent(context, UpdateServiceBroadcastReceiver.class), 0);
    }

    private boolean isInteractive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isInteractive();
        } else {
            return ((PowerManager) getSystemService(Context.POWER_SERVICE)).isScreenOn();
        }
    }

    private void notifyWidgetsStopped() {
        sendIntentToWidgets(DualClockWidgetProvider.ACTION_STOP);
    }

    /**
     * The two intents name different components, so sharing request code 0 still gives two
     * separate PendingIntents. If the first send throws, the second provider gets nothing for this
     * call.
     */
    private void sendIntentToWidgets(String actionString) {

        PendingIntent pi1 = null;
        PendingIntent pi2 = null;
        try {
            Intent i1 = new Intent(this, DualClockDigitalWidgetProvider.class);
            Intent i2 = new Intent(this, DualClockAnalogWidgetProvider.class);
            i1.setAction(actionString);
            i2.setAction(actionString);
            pi1 = PendingIntent.getBroadcast(this, 0, i1, PendingIntent.FLAG_UPDATE_CURRENT);
            pi2 = PendingIntent.getBroadcast(this, 0, i2, PendingIntent.FLAG_UPDATE_CURRENT);
            pi1.send();
            pi2.send();
        } catch (PendingIntent.CanceledException e) {
            ErrorReporter.getInstance().logException("TickService caught PendingIntent.CanceledException on sendIntentToWidgets().", e);
        }
    }

    private static void scheduleAlarm(Context context) {
        PendingIntent pi = getUpdatePendingIntent(context);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (mgr != null) {
            // Wakes the device. The first alarm fires fifteen minutes from now and then about
            // every fifteen minutes, since the system may batch inexact alarms.
            mgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES, AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
        } else {
            ErrorReporter.getInstance().logException("Alarm service could not be obtained (onEnabled).", new RuntimeException("ALARM_SERVICE is unavailable on this device."));
        }
    }

    public static void cancelAlarm(Context context) {
        PendingIntent pi = getUpdatePendingIntent(context);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (mgr != null) {
            mgr.cancel(pi);
        } else {
            ErrorReporter.getInstance().logException("Alarm service could not be obtained (onDisabled).", new RuntimeException("ALARM_SERVICE is unavailable on this device."));
        }
    }

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    /**
     * Reposts itself after 1000 ms even while the screen is off, so widget broadcasts resume on
     * the first tick after it turns on. Only removeCallbacks stops the chain.
     */
    private void tick() {
        if (isInteractive()) {
            sendIntentToWidgets(DualClockWidgetProvider.ACTION_TICK);
        }
        handler.postDelayed(tickTask, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Intent activityIntent = new Intent(this, ServiceManagerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, activityIntent, 0);

        Notification notification;
        NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(this, "com.blogspot.bridano.dualclock.UPDATE_SERVICE");

        mNotifyBuilder.setContentTitle("Dual Clock update service");
        mNotifyBuilder.setTicker("Dual Clock");
        mNotifyBuilder.setContentText("Managing your widgets. Tap for information.");
        mNotifyBuilder.setContentIntent(pendingIntent);
        mNotifyBuilder.setSmallIcon(R.drawable.ic_access_time_white_24dp);
        mNotifyBuilder.setLargeIcon(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon_large),
                128, 128, false));
        mNotifyBuilder.setOngoing(true);
        mNotifyBuilder.setPriority(Notification.PRIORITY_MIN);

        notification = mNotifyBuilder.build();

        // Notification id 1 keeps the ongoing notification shown while the service runs in the
        // foreground.
        startForeground(1, notification);
    }

    @Override
    public void onDestroy() {
        // Removing the loop first ensures that no tick broadcast follows the stop broadcast sent
        // next.
        handler.removeCallbacks(tickTask);
        notifyWidgetsStopped();
        running = false;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scheduleAlarm(this);
        running = true;
        // Each startService call and each sticky restart reaches here. Without this line every
        // call would add another chain, so two starts would give two ticks per second.
        handler.removeCallbacks(tickTask);
        tick();
        // START_STICKY makes the system recreate a killed service and call onStartCommand again,
        // which restores the alarm and the loop.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }


}
