/*
 * Builds notifications with NotificationCompat and supplies the channel id they are posted on.
 * From API 26, where a notification needs an existing channel to show, getChannelId first creates
 * that low-importance channel.
 */
package notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.telmeno.R;

/**
 * Builds the notification of the SDK's foreground services, on the SDK's own channel.
 */
public class NotificationBuilder {

    /**
     * Copies each argument onto the builder as it is; a null contentIntent or largeIcon just
     * leaves that part unset.
     */
    public static Notification createNotification(Context context, String title, String text, int smallIcon,
                                                  String channelId, boolean ongoing, boolean autoCancel,
                                                  boolean onlyAlertOnce, PendingIntent contentIntent, Bitmap largeIcon) {
        return new NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(smallIcon)
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel)
                .setOnlyAlertOnce(onlyAlertOnce)
                .setContentIntent(contentIntent)
                .setLargeIcon(largeIcon)
                .build();
    }

    /**
     * The channel id, creating the channel first from API 26.
     */
    public static String getChannelId(Context context) {
        String channelId = context.getString(R.string.pst_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.pst_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getString(R.string.pst_notification_channel_description));
            // Creating a channel whose id already exists only updates its name and description, so
            // calling getChannelId before each notification neither duplicates the channel nor
            // resets the importance the user chose.
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        return channelId;
    }
}
