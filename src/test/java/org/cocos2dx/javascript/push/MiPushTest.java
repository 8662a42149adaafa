/*
 * Tests the Xiaomi push wiring. MiPushManager.init should register with the push service, then set
 * the user alias, then subscribe to the app topic. The test reads these back as lines logged under
 * the MiPushClient tag through GameLayer.logs. deliver imitates the push SDK's broadcasts, then
 * idles so the receiver's work ends before the checks.
 */
package org.cocos2dx.javascript.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.GameLayer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiPushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() {
        GameLayer.start();
        // Clearing started activities lets the tapped-notification check see only the launch the
        // broadcast caused.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void registersThenSetsAliasAndTopic() {
        MiPushManager.init("2882303761518", "5721234", "app-7", "user-42");
        List<String> commands = GameLayer.logs("MiPushClient");
        assertEquals(3, commands.size());
        // The register line must carry a 36-character id of hex digits and hyphens, the length of
        // a UUID in text form. Alias and topic come from the last two init arguments.
        assertTrue(commands.get(0), commands.get(0).matches("register:[0-9a-f-]{36}"));
        assertEquals("set-alias:user-42", commands.get(1));
        assertEquals("subscribe-topic:app-7", commands.get(2));
    }

    @Test
    public void failedRegisterSetsNothingAndTappedNotificationOpensTheApp() {
        // A register answer with an error code must lead to no alias or topic command.
        deliver(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, new MiPushCommandMessage(MiPushClient.COMMAND_REGISTER,
                Collections.singletonList("reg-1"), ErrorCode.ERROR_SERVICE_UNAVAILABLE));
        assertEquals(Collections.emptyList(), GameLayer.logs("MiPushClient"));

        // A tapped notification must start AppActivity.
        deliver(PushMessageReceiver.EXTRA_CLICKED_MESSAGE, new MiPushMessage());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
    }

    private void deliver(String extra, Serializable message) {
        // The broadcast is limited to this package and carries the message under the given extra.
        // It has effect only if a receiver is registered for the receive action.
        app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(app.getPackageName()).putExtra(extra, message));
        GameLayer.idle();
    }
}
