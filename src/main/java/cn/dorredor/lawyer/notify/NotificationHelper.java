package cn.dorredor.lawyer.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;

import cn.dorredor.lawyer.R;
import cn.dorredor.lawyer.ui.lawyer.msg.message.LAdviceInfoMessage;
import cn.dorredor.lawyer.ui.msg.ConversationActivity;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushNotificationMessage;

public class NotificationHelper {
    /**
     * Used both to create the channel and to attach notifications to it.
     */
    static String channelId = "my_channel_01";

    /**
     * Called before every notification; creating a channel whose id already exists does not create
     * a second one.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createChannel(NotificationManager manager) {
        NotificationChannel channel = new NotificationChannel(channelId, "消息通知", NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true); //是否开启通知指示灯
        channel.setLightColor(Color.GREEN); //指示灯颜色
        channel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
        manager.createNotificationChannel(channel);
    }

    /**
     * Requires Android O because it calls createChannel and setChannelId with no version check.
     */
    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void showChatNotification(Context context, Message message) {
        MessageContent messageContent = message.getContent();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        //创建通知渠道
        createChannel(manager);
        String text;
        // Each object name selects a short summary, and the casts rely on the content class
        // matching that name. Unlisted names fall back to a generic new-message text.
        switch (message.getObjectName()) {
            case "RC:ImgMsg":
                text = "[图片]";
                break;
            case "RC:TxtMsg":
                text = ((TextMessage) messageContent).getContent();
                break;
            case "RC:FileMsg":
                text = "[文件]";
                break;
            case "l:adviceinfo":
                text = "[" + ((LAdviceInfoMessage) messageContent).getContent() + "]";
                break;
            case "RC:LBSMsg":
                text = "[位置]" + ((LocationMessage) messageContent).getPoi();
                break;
            case "RC:InfoNtf":
                text = "[" + ((InformationNotificationMessage) messageContent).getMessage() + "]";
                break;
            case "s:InfoNtf":
                text = "[系统消息]";
                break;
            case "c:roundremind":
                text = "[图文畅聊]";
                break;
            case "c:serviceend":
                text = "[服务完成]";
                break;
            default:
                text = "[您有一条新消息]";
                break;
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        // The title is the sender name and the target id, joined by "-".
        builder.setContentTitle(messageContent.getUserInfo().getName() + "-" + message.getTargetId());
        builder.setContentText(text);
        builder.setWhen(message.getReceivedTime());
        builder.setChannelId(channelId);
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, ConversationActivity.class);

        Uri.Builder uriBuilder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
        uriBuilder.appendPath("conversation").appendPath(message.getConversationType().getName())
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("title", message.getTargetId())
                .appendQueryParameter("isFromPush", "");

        intent.setData(uriBuilder.build());
        // With request code 0 and FLAG_CANCEL_CURRENT, the pending intent of the previous
        // notification is cancelled, so only the latest one opens its conversation.
        builder.setContentIntent(PendingIntent.getActivities(context, 0, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT));
        manager.notify(1, builder.build());
    }

    public static void showPushNotification(Context context, PushNotificationMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // NotificationChannel exists only from Android O on, so older versions post without a
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel(manager);
            builder.setChannelId(channelId);
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(message.getPushTitle());
        builder.setContentText(message.getPushContent());
        builder.setWhen(message.getReceivedTime());
        builder.setAutoCancel(true);
        Intent intent = new Intent(context, ConversationActivity.class);

        Uri.Builder uriBuilder = Uri.parse("rong://" + context.getPackageName()).buildUpon();
        uriBuilder.appendPath("conversation").appendPath(message.getConversationType().getName())
                .appendQueryParameter("targetId", message.getTargetId())
                .appendQueryParameter("title", message.getTargetId())
                .appendQueryParameter("isFromPush", "");

        intent.setData(uriBuilder.build());
        builder.setContentIntent(PendingIntent.getActivities(context, 0, new Intent[]{intent}, PendingIntent.FLAG_CANCEL_CURRENT));
        manager.notify(1, builder.build());

    }
}
