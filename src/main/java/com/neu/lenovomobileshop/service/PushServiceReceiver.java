/*
 * Handles the broadcast sent when a push notification is tapped. It first calls popAllActivity on
 * the app's activity stack helper. It then gives the receiver's context to several helper classes
 * and resets two static flags on the activities. Finally it starts the screen chosen by the
 * broadcast's action.
 */
package com.neu.lenovomobileshop.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neu.lenovomobileshop.common.Config;
import com.neu.lenovomobileshop.tools.image.ImageBank;
import com.neu.lenovomobileshop.ui.LoginActivity;
import com.neu.lenovomobileshop.ui.TabBarActivity;
import com.neu.lenovomobileshop.ui.WelcomeActivity;
import com.neu.lenovomobileshop.utils.ActivityStackUtil;
import com.neu.lenovomobileshop.utils.DeviceInfo;
import com.neu.lenovomobileshop.utils.MyFavoriteUtil;
import com.neu.lenovomobileshop.utils.ResourceUtils;
import com.neu.lenovomobileshop.utils.ShoppingCarUtil;
import com.neu.lenovomobileshop.utils.StaticImageResolveUtil;

public class PushServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        ActivityStackUtil.getScreenManager().popAllActivity();

        // Each helper receives this context before any activity that might use it is started.
        Config.setContext(context);
        ResourceUtils.setContext(context);
        ImageBank.getInstance().setContext(context);
        DeviceInfo.setContext(context);
        StaticImageResolveUtil.setContext(context);
        ShoppingCarUtil.setContext(context);
        MyFavoriteUtil.setContext(context);

        TabBarActivity.isCenterBtnClicked = false;
        LoginActivity.isEPPLoginOpened = false;

        // An action that matches none of the five starts nothing beyond the setup above.
        if (action.equals(PushService.SHOW_NEW_PRODUCT)) {
            // NEW_TASK is required when starting an activity from a receiver's context. New
            // products open WelcomeActivity, and the other four actions open TabBarActivity with
            // the same action.
            context.startActivity(new Intent(context, WelcomeActivity.class).setAction(PushService.SHOW_NEW_PRODUCT)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        } else if (action.equals(PushService.SHOW_FLASH_SALE)) {
            context.startActivity(new Intent(context, TabBarActivity.class).setAction(
                    PushService.SHOW_FLASH_SALE).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        } else if (action.equals(PushService.SHOW_HOT_RECOMMEND)) {
            context.startActivity(new Intent(context, TabBarActivity.class).setAction(
                    PushService.SHOW_HOT_RECOMMEND).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        } else if (action.equals(PushService.SHOW_PRODUCT_LIST)) {
            // The notification's id is passed on as CategoryID here and as ProductID for a detail
            // push. Both stay strings.
            context
                    .startActivity(new Intent(context, TabBarActivity.class).setAction(
                            PushService.SHOW_PRODUCT_LIST).putExtra("CategoryID",
                            intent.getStringExtra("id")).setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));

        } else if (action.equals(PushService.SHOW_PRODUCT_DETAIL)) {
            context.startActivity(new Intent(context, TabBarActivity.class).setAction(
                    PushService.SHOW_PRODUCT_DETAIL).putExtra("ProductID",
                    intent.getStringExtra("id")).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

}
