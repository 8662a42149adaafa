/*
 * Shows, updates and removes download progress notifications built from a custom RemoteViews
 * layout. Callers take an id from generateNotifyId, then call showDownloadNotification repeatedly
 * with that id to update one notification in place, and dismissNotification to remove it. On API
 * 26 and later the download channel must be registered first through registerNotificationChannel,
 * since the notification is built with that channel id. showDownloadNotification and
 * dismissNotification share the lazily cached manager field.
 */
package org.cocos2dx.javascript.Util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.jaldedor.farm.wx.R;

import java.util.Formatter;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.MIConst;

public class NotificationUtils {

    /**
     * Filled on first use by initNotificationManager and kept for the process lifetime.
     */
    private static NotificationManager mNotificationManager;

    /**
     * Holds the latest notification built for each id; dismissal does not remove entries.
     */
    private static ConcurrentMap<Integer, Notification> mNotificationHashMap = new ConcurrentHashMap<>();

    /**
     * incrementAndGet makes the first id 233334, and concurrent callers each get a distinct value.
     */
    private static final AtomicInteger sGeneratedId = new AtomicInteger(233333);

    public static int generateNotifyId(){
        return sGeneratedId.incrementAndGet();
    }

    /**
     * 显示下载的进度通知
     * @param notificationId
     * @param title
     * @param speed
     * @param progress
     */
    public static void showDownloadNotification(int notificationId, String title, String speed, float progress, PendingIntent pendingIntent){
        try {
            initNotificationManager();

            // Progress is clamped to 0..1. E.g. 0.456 sets the bar to 45 of 100 (the cast
            // truncates) and passes 45.6 to the resource's format string.
            if (progress < 0) progress = 0f;
            if (progress > 1f) progress = 1f;

            Notification notification = mNotificationHashMap.get(notificationId);
            RemoteViews remoteView = new RemoteViews(AppActivity.Get().getPackageName(), R.layout.notification_progress_layout);
            remoteView.setTextViewText(R.id.name, title);
            remoteView.setTextViewText(R.id.speed, speed);
            remoteView.setProgressBar(R.id.download_progress, 100, (int) (progress * 100), false);
            remoteView.setTextViewText(R.id.progress_text, new Formatter().format(AppActivity.Get().getString(R.string.has_download_process), progress*100f).toString());

            Notification.Builder builder = null;
            // The channel-aware Builder constructor is only available from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder = new Notification.Builder(AppActivity.Get(), MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID);
            }else{
                builder = new Notification.Builder(AppActivity.Get());
            }
            builder.setTicker(title);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setAutoCancel(true);
            builder.setContent(remoteView);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
            // This assignment replaces every flag the builder set with FLAG_ONGOING_EVENT alone.
            notification.flags = Notification.FLAG_ONGOING_EVENT;
            mNotificationHashMap.put(notificationId, notification);
            // Notifying with an id already shown replaces that notification, which is how repeated
            // calls update the progress.
            mNotificationManager.notify(notificationId, notification);
        }catch (Throwable x){
            x.printStackTrace();
        }
    }

    /**
     * 注册渠道
     */
    public static void registerNotificationChannel(){
        try {
            NotificationManager notificationManager = (NotificationManager) AppActivity.Get().getSystemService(Context.NOTIFICATION_SERVICE);
            registerDownloadChannel(notificationManager);
        }catch (Throwable x){
            x.printStackTrace();
        }
    }

    /**
     * Creates the channel only if it does not exist yet, so repeated calls leave the existing one,
     * and any user changes to it, untouched.
     */
    private static void registerDownloadChannel(NotificationManager notificationManager) {
        if (notificationManager == null) {
        	return;
        }
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID);
        if (notificationChannel == null) {
            notificationChannel = new NotificationChannel(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID, MIConst.DOWNLOAD_NOTIFICATION_CHANNEL, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * 关闭通知
     */
    public static void dismissNotification(int notificationId) {
        // The manager ignores cancel for an id that is not showing.
        initNotificationManager();
        mNotificationManager.cancel(notificationId);
    }

    private static void initNotificationManager(){
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) AppActivity.Get().getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }
}
