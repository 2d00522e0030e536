/*
 * Shows one status notification with id 0 for the Activity that AppManager reports as current,
 * either as a custom progress-bar layout or as plain ticker text. A lazily created singleton looks
 * up the icon, layout and view ids by name once, and the setters can replace them afterwards. Each
 * display method calls initNotificationManager whenever the system handle or the base notification
 * is null. That method first cancels all of the app's notifications and then builds an
 * auto-cancelling notification that reopens the current Activity's class.
 */
package com.ucweb.db.xlib.ui.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.tools.ResourceUtils;

public class DBNotificationManager {
    private int iconDrawableID;
    private int notificationProgressID;
    private int notificationTitleID;
    private int notificationIconID;
    private int progressBarLayoutID;
    
    private NotificationManager notificationManager = null;
    private Notification notification = null;
    private Notification.Builder notificationBuilder = null;
    
    private static DBNotificationManager manager;
    public static DBNotificationManager getNotificationManager() {
        // Resource ids are looked up only on first access, so any later change must go through the
        // setters.
        if (manager == null) {
            manager = new DBNotificationManager();
            
            manager.iconDrawableID = ResourceUtils.getDrawable("db_ic_launcher");
            manager.progressBarLayoutID = ResourceUtils.getLayout("db_notification_progressbar_layout");
            manager.notificationProgressID = ResourceUtils.getId("notificationProgress");
            manager.notificationTitleID = ResourceUtils.getId("notificationTitle");
            manager.notificationIconID = ResourceUtils.getId("notificationIcon");
        }
        return manager;
    }
    
    public void clearNotification() {
        Activity activity = AppManager.getAppManager().getCurActivity();
        NotificationManager nm = (NotificationManager)activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not just id 0, and nulling
        // both fields forces the next display call to re-initialise.
        nm.cancelAll();
        notificationManager = null;
        notification = null;
    }
    
    public void initNotificationManager()  {     
        this.clearNotification();
        
        Activity activity = AppManager.getAppManager().getCurActivity();
        notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
        Intent intent=new Intent(activity, activity.getClass());
        PendingIntent contentIntent=PendingIntent.getActivity(AppManager.getAppManager().getCurActivity(), 0, intent, 0);
        
        
        notificationBuilder = new Notification.Builder(activity)
        .setAutoCancel(true)
        .setContentTitle("")
        .setContentText("")
        .setContentIntent(contentIntent)
        .setSmallIcon(iconDrawableID)
        .setWhen(System.currentTimeMillis());
        // The base notification starts with an empty title and text; setProgressNotification
        // replaces its contentView, while setStringNotification rebuilds it from the stored
        // builder.
        notification = notificationBuilder.build();
    }

    public void setIconDrawableID(int iconDrawableID) {
        this.iconDrawableID = iconDrawableID;
    }

    public void setNotificationIconID(int notificationIconID) {
        this.notificationIconID = notificationIconID;
    }

    public void setNotificationProgressID(int notificationProgressID) {
        this.notificationProgressID = notificationProgressID;
    }

    public void setNotificationTitleID(int notificationTitleID) {
        this.notificationTitleID = notificationTitleID;
    }
    
    public void setProgressBarLayoutID(int progressBarLayoutID) {
        this.progressBarLayoutID = progressBarLayoutID;
    }
    
    public void setProgressNotification(float percent,String notificationText) {
        Activity activity = AppManager.getAppManager().getCurActivity();
        if (notificationManager == null || notification == null)
            initNotificationManager();
        
        // A new RemoteViews is inflated on every call, so the title, icon and progress ids must
        // belong to the layout in progressBarLayoutID.
        notification.contentView = new RemoteViews(activity.getPackageName(), progressBarLayoutID);
        notification.contentView.setTextViewText(notificationTitleID, notificationText);
        notification.contentView.setImageViewResource(notificationIconID, iconDrawableID);
        // percent is truncated against a maximum of 100, so 42.9 shows as 42.
        notification.contentView.setProgressBar(notificationProgressID, 100, (int)percent, false);
        
        // Both display methods use id 0, so a text message replaces a progress bar and the
        // reverse.
        notificationManager.notify(0, notification);
    }
    
    public void setStringNotification(String msg) {   
        if (notificationManager == null || notification == null)
            initNotificationManager();
        
        // Rebuilding from the builder drops any contentView set for progress, and the builder
        // keeps this ticker and text for later builds.
        notification = notificationBuilder.setTicker(msg).setContentText(msg).build();
        notificationManager.notify(0, notification);
    }
}
