// Plain stand-in for Xiaomi's push SDK (a push service that is not served here), written from the
// project's calls: the app's receiver, which hands on command results and tapped notifications.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    /** A MiPushCommandMessage: the result of a command. */
    public static final String EXTRA_COMMAND_MESSAGE = "mipush_command_message";
    /** A MiPushMessage: a notification that was tapped. */
    public static final String EXTRA_CLICKED_MESSAGE = "mipush_clicked_message";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND_MESSAGE);
        if (command != null) {
            if (MiPushClient.COMMAND_REGISTER.equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            } else {
                onCommandResult(context, command);
            }
        }
        MiPushMessage clicked = (MiPushMessage) intent.getSerializableExtra(EXTRA_CLICKED_MESSAGE);
        if (clicked != null) {
            onNotificationMessageClicked(context, clicked);
        }
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
