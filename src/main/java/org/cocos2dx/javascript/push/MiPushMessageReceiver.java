/*
 * Receives push service callbacks. A tapped notification relaunches the app. A successful register
 * command passes its first argument as the registration id to MiPushManager.setRegId, which then
 * sets the alias and topic, whether it is reported through the register-result callback or the
 * command-result callback. Both handlers apply the same check, so a register success delivered to
 * both calls setRegId twice.
 */
package org.cocos2dx.javascript.push;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class MiPushMessageReceiver extends PushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        //点击通知时回调的方法
        super.onNotificationMessageClicked(context, message);
        // Uses the package's launcher intent, so a tap opens the app's main entry point rather
        // than a screen named by the message.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        context.startActivity(launchIntent);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        //设备注册结果
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        Log.e("MiPushMessageReceiver", "onReceiveRegisterResult=" + command);
        // The argument is null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only the register command counts; other commands and failed result codes are logged and
        // then ignored.
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                MiPushManager.setRegId(cmdArg1);
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        //操作命令的返回结果
        super.onCommandResult(context, message);
        String command = message.getCommand();
        Log.e("MiPushMessageReceiver", "onCommandResult=" + command);
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Same filter as onReceiveRegisterResult. A successful registration with arguments ["abc"]
        // calls setRegId("abc"), and one with no arguments calls setRegId(null).
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            if (message.getResultCode() == ErrorCode.SUCCESS) {
                MiPushManager.setRegId(cmdArg1);
            }
        }
    }
}
