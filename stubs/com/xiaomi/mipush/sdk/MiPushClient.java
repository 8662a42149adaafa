// Plain stand-in for Xiaomi's push SDK (a push service that is not served here), written from the
// project's calls: each command is answered at once, as a broadcast to the app's own receiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";

    /**
     * The registration id is made from the app id, the key and the package, so it stays the same
     * for one app on one device.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = UUID.nameUUIDFromBytes((appId + "/" + appKey + "/" + context.getPackageName()).getBytes()).toString();
        answer(context, COMMAND_REGISTER, regId);
    }

    public static void setAlias(Context context, String alias, String category) {
        answer(context, COMMAND_SET_ALIAS, alias);
    }

    public static void subscribe(Context context, String topic, String category) {
        answer(context, COMMAND_SUBSCRIBE_TOPIC, topic);
    }

    private static void answer(Context context, String command, String argument) {
        Log.i("MiPushClient", command + ":" + argument);
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE,
                new MiPushCommandMessage(command, Collections.singletonList(argument), ErrorCode.SUCCESS));
        context.sendBroadcast(intent);
    }
}
