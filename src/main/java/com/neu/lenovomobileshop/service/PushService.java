/*
 * Background service that asks the shop server for a promotional message about once a day and
 * shows it as a notification. Each onStartCommand restarts a repeating CallbackTimer of 86,400
 * seconds. On each firing, timedOut posts a request if a network is connected. The reply arrives
 * on mHandler, which parses it into the shared PushResponse and calls sendNotification. The
 * notification carries a broadcast whose action is one of the SHOW_ constants, chosen by the
 * reply's jump type, with the reply's id as a string extra that PushServiceReceiver reads.
 * onDestroy cancels the timer.
 */
package com.neu.lenovomobileshop.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.neu.lenovomobileshop.R;
import com.neu.lenovomobileshop.common.Commons;
import com.neu.lenovomobileshop.model.jsonparser.JsonParser;
import com.neu.lenovomobileshop.model.response.PushResponse;
import com.neu.lenovomobileshop.utils.NetUtil;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PushService extends Service implements ITimerCallback {

    /**
     * Jump types taken from the push reply. sendNotification maps each one to a single SHOW_
     * action.
     */
    private static final int JUMP_TO_NEW_PRODUCT = 0;// 跳转到新品页面
    private static final int JUMP_TO_FLASH_SALE = 1;// 跳转到秒杀页
    private static final int JUMP_TO_HOT_RECOMMEND = 2;// 跳转到热点推荐页
    private static final int JUMP_TO_PRODUCT_LIST = 3;// 跳转到产品列表页
    private static final int JUMP_TO_PRODUCT_DETAIL = 4;// 跳转到产品详情页

    /**
     * Broadcast actions placed on the notification's intent and compared against in
     * PushServiceReceiver.
     */
    public static final String SHOW_NEW_PRODUCT = "SHOW_NEW_PRODUCT";// 推送新品
    public static final String SHOW_FLASH_SALE = "SHOW_FLASH_SALE";// 推送秒杀
    public static final String SHOW_HOT_RECOMMEND = "SHOW_HOT_RECOMMEND";// 推送热点推荐
    public static final String SHOW_PRODUCT_LIST = "SHOW_PRODUCT_LIST";// 推送产品列表
    public static final String SHOW_PRODUCT_DETAIL = "SHOW_PRODUCT_DETAIL";// 推送产品详情

    private CallbackTimer mPushTimer;// 每24小时启动一次
    /**
     * This value counts seconds because the timer is built with TimeUnit.SECONDS: 86400 × 1000 =
     * 86,400,000 ms, which is one day.
     */
    private static long delay = 86400L;// 24小时延时调用
    private PushResponse pushResponse = PushResponse.getPushResponseInstance();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        startPushTimer();
        return super.onStartCommand(intent, flags, startId);
    }

    // 启动Timer
    private void startPushTimer() {

        // The timer is built only once; its broadcast receiver is registered while it runs, and
        // cancel unregisters it.
        if (mPushTimer == null) {
            mPushTimer = new CallbackTimer(this, delay, TimeUnit.SECONDS, true, this);
        }
        // Cancelling first makes a repeated onStartCommand reschedule from now. Otherwise start
        // would return STARTED and keep the old alarm. setDelay keeps the SECONDS unit.
        mPushTimer.cancel();
        mPushTimer.setDelay(delay);
        mPushTimer.start();
    }

    @Override
    public void onDestroy() {
        Log.d("PushService", "destroy");
        if (mPushTimer != null) {
            mPushTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void timedOut(CallbackTimer pTimer) {
        // Without a connection this firing does nothing, and the next try waits a full interval.
        if (NetUtil.isNetworkConnected(PushService.this)) {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("ShopType", "0");
            // The request is given mHandler, and the reply is handled there, not in this method.
            NetUtil.getNetInfoByPost("http://shop.example/index.php/openapi/mobile.system.system/push_product",
                    param, mHandler);
        }
    }

    /**
     * The notification id passed to notify is jumpType, so a new push of the same type replaces an
     * earlier one still on screen.
     */
    private void sendNotification(int notifyType, String message, int jumpType, long id) {
        Notification messageNotification = new Notification();
        messageNotification.icon = R.drawable.ic_launcher;
        messageNotification.tickerText = message;
        messageNotification.defaults = Notification.DEFAULT_SOUND;//播放音乐
        NotificationManager messageNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent openintent = null;
        switch (jumpType) {
            case JUMP_TO_NEW_PRODUCT:
                openintent = new Intent(SHOW_NEW_PRODUCT);
                break;
            case JUMP_TO_FLASH_SALE:
                openintent = new Intent(SHOW_FLASH_SALE);
                break;
            case JUMP_TO_HOT_RECOMMEND:
                openintent = new Intent(SHOW_HOT_RECOMMEND);
                break;
            case JUMP_TO_PRODUCT_LIST:
                openintent = new Intent(SHOW_PRODUCT_LIST);
                break;
            case JUMP_TO_PRODUCT_DETAIL:
                openintent = new Intent(SHOW_PRODUCT_DETAIL);
                break;
            default:
                break;
        }
        // 未知的跳转类型不发送通知
        if (openintent == null) {
            return;
        }
        // The id travels as a string, for example 42 becomes "42", because the receiver reads it
        // with getStringExtra.
        openintent.putExtra("id", id + "");
        // If a PendingIntent with this action and request code 0 already exists,
        // FLAG_UPDATE_CURRENT refreshes its id extra.
        PendingIntent messagePendingIntent = PendingIntent.getBroadcast(this, 0, openintent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        messageNotification.when = System.currentTimeMillis();
        CharSequence contentTitle = getString(R.string.app_name);
        CharSequence contentText = message;
        // The builder rebuilds the notification from the values set above. The PendingIntent sends
        // the SHOW_ broadcast when the user taps it.
        messageNotification = new Notification.Builder(this).setSmallIcon(messageNotification.icon)
                .setTicker(message).setDefaults(messageNotification.defaults).setWhen(messageNotification.when)
                .setContentTitle(contentTitle).setContentText(contentText).setContentIntent(messagePendingIntent).build();
        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        messageNotification.flags = messageNotification.flags
                | Notification.FLAG_AUTO_CANCEL;
        messageNotificationManager.notify(jumpType, messageNotification);

    }

    /**
     * The handler is bound to the looper of the thread that creates the service, so parsing and
     * notifying run there. Only RESPONSE_SUCCESS messages are acted on.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Commons.RESPONSE_SUCCESS: {
                    Log.d("ZHLS", "商城信息推送返回：" + (String) msg.obj);
                    // Parsing fills the shared PushResponse in place, and the getters then read
                    // its content, jump type and id.
                    JsonParser.parserPushResponse(pushResponse, (String) msg.obj);
                    sendNotification(1, pushResponse.getContent(), pushResponse.getJumpType(), pushResponse
                            .getID());
                    break;
                }
                default:
                    break;
            }
        }
    };

}
