/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming notification payload is posted as a
 * system notification and then passed to UI listeners, and each refreshed token is saved. A
 * data-only message is logged, but nothing is posted or passed on for it.
 */
package com.bridevio.mobile.oversea.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bridevio.mobile.base.OcCode;
import com.bridevio.mobile.utils.AppUtils;
import com.bridevio.mobile.utils.LogUtil;
import com.bridevio.mobile.utils.SPUtil;
import com.bridevio.mobile.utils.UiMessageUtils;
import com.octd99.gp.R;

public class FcmService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtil.d("onMessageReceived From: " + remoteMessage.getFrom());
        // A message with a data payload or a notification is handled; a notification is posted.
        if (remoteMessage.getData().size() > 0 || remoteMessage.getNotification() != null) {
            LogUtil.d("Message data payload: " + remoteMessage.getData());
            // Check if message contains a notification payload.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // The notification is posted first, and then the same Notification object is sent with
            // OcCode.FCM_MESSAGE.
            if (notification != null) {
                String body = notification.getBody();
                String title = notification.getTitle();
                LogUtil.d("onMessageReceived Body: " + body+"--title:"+title);
                sendNotification(body,title);
                //如果需要在游戏内部监听处理推送信息 需要参考以下的代码实现
                UiMessageUtils.getInstance().send(OcCode.FCM_MESSAGE,notification);
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtil.d("FirebaseToken:" + token);
        // Each new token goes to SPUtil.share under the key FCM_TOKEN.
        SPUtil.share("FCM_TOKEN",token);
    }
    private void sendNotification(String messageBody,String title) {
        try {
            // The package name is both the channel ID and the channel name, so every message uses
            // one channel.
            String CHANNEL_ID = getPackageName();
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            // If the launch activity is already in the task, tapping the notification closes the
            // activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Every notification uses request code 0, FLAG_ONE_SHOT and FLAG_IMMUTABLE (required from target SDK 31).
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

            //如果集成方没有在 manifest 设置 notification_icon 则默认使用邮箱图标
            int iconId = AppUtils.getIntFromMateData("notification_icon");
            // 0 means no usable meta-data value, so the bundled email icon is used instead.
            if(iconId == 0){
                iconId = R.drawable.oc_account_center_email;
            }

            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(iconId)//此处是显示在通知栏的小图标
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        CHANNEL_ID,
                        NotificationManager.IMPORTANCE_DEFAULT);
                // Creating a channel whose ID already exists adds no second channel, so this can
                // run for every notification.
                notificationManager.createNotificationChannel(channel);
            }

            // With the fixed ID 0, each new notification replaces the previous one.
            notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
        }catch (Exception e){
            // Any exception, such as one from a null launch intent, ends here and no notification
            // is posted.
            e.printStackTrace();
            LogUtil.d("sendNotification error "+e.getMessage());
        }
    }
}
