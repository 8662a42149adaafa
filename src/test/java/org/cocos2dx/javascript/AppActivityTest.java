/*
 * Runs AppActivity under Robolectric and checks its start-up work, its back-key handling and
 * several MIUtils and ClipboardHelper helpers. Results are read from the engine's logged scripts,
 * shadowed system services or external storage. Each test starts its own activity through
 * GameLayer, which also drains the main looper before reading logs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.cocos2dx.javascript.Util.ClipboardHelper;
import org.cocos2dx.javascript.Weixin.WeixinManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @Test
    public void appStartsResumesAndPauses() {
        ActivityController<AppActivity> controller = GameLayer.start();
        AppActivity activity = controller.get();
        assertSame(activity, AppActivity.Get());
        // onCreate must ask for write access to external storage; the shadow keeps the last
        // permission request.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification channel has to exist from start-up, before any update
        // notification is posted.
        assertNotNull(manager.getNotificationChannel(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID));
        assertNotNull(WeixinManager.api);

        // Pausing must reach the stats report, seen as an onPagePause message under its log tag.
        controller.pause();
        assertTrue(GameLayer.logs("TurboAgent").contains("onPagePause"));
    }

    @Test
    public void backKeyReachesSystemKeyListen() throws Exception {
        AppActivity activity = GameLayer.start().get();
        // dispatchKeyEvent returns true because onKeyDown consumes the back key instead of letting
        // the activity finish.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        List<String> scripts = GameLayer.scripts();
        String last = scripts.get(scripts.size() - 1);
        assertTrue(last, last.startsWith("SystemKeyListen("));
        // The argument between the call text and the last character is parsed as JSON, and its
        // status must be "back".
        JSONObject json = new JSONObject(last.substring("SystemKeyListen(".length(), last.length() - 1));
        assertEquals("back", json.getString("status"));
    }

    @Test
    public void clipboardCopyThenPasteGivesTheTextBack() {
        GameLayer.start();
        // An empty clipboard pastes as an empty string, not null.
        assertEquals("", ClipboardHelper.pasteFromClipboard());
        ClipboardHelper.copyString("邀请码 A1b2");
        // The copy is expected to complete through the main looper, so the looper is drained
        // before pasting.
        GameLayer.idle();
        assertEquals("邀请码 A1b2", ClipboardHelper.pasteFromClipboard());
    }

    @Test
    public void jsEventWithQuotesReachesTheEngineAsAValidCall() throws Exception {
        GameLayer.start();
        // Double quotes, single quotes and a trailing backslash must survive escaping, so the
        // engine script still parses as JSON and keeps the same param.
        MIUtils.sendJsEvent("say", "he said \"hi\" and 'bye'\\");
        assertEquals(Arrays.asList("say:he said \"hi\" and 'bye'\\"), GameLayer.events());
    }

    @Test
    public void dayLogIsWrittenThenDeleted() throws Exception {
        GameLayer.start();
        // Both writes are expected in one file under the ddz folder, in call order.
        MIUtils.writeToDisk("first line");
        MIUtils.writeToDisk("second line");
        File dir = new File(Environment.getExternalStorageDirectory(), "ddz");
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        String text = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text, text.indexOf("first line") < text.indexOf("second line"));

        MIUtils.deleteFile();
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void fileSizeAndNetworkTypeRules() {
        // Sizes below 1 KB print as bytes; larger ones get one decimal place, dropped when it is
        // zero, e.g. 1536 is 1.5K and 157286400, which is 150 × 1024 × 1024, is 150M.
        assertEquals("512B", MIUtils.getFileSize(512));
        assertEquals("1.5K", MIUtils.getFileSize(1536));
        assertEquals("150K", MIUtils.getFileSize(150 * MIUtils.KB));
        assertEquals("150M", MIUtils.getFileSize(157286400));
        assertEquals("2.5G", MIUtils.getFileSize(5 * MIUtils.GB / 2));

        AppActivity activity = GameLayer.start().get();
        ConnectivityManager conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives 0, Wi-Fi gives 1, and mobile gives 2 to 5 by generation.
        shadowOf(conn).setActiveNetworkInfo(null);
        assertEquals(0, MIUtils.getNetworkType());
        assertEquals(1, networkType(conn, ConnectivityManager.TYPE_WIFI, 0, ""));
        assertEquals(2, networkType(conn, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, "EDGE"));
        assertEquals(3, networkType(conn, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, "HSPA"));
        assertEquals(4, networkType(conn, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "LTE"));
        // An unknown subtype is judged by its name, so TD-SCDMA counts as 3.
        assertEquals(3, networkType(conn, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UNKNOWN, "TD-SCDMA"));
        assertEquals(5, networkType(conn, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR, "NR"));
        // Ethernet is expected to give 5, the same as NR.
        assertEquals(5, networkType(conn, ConnectivityManager.TYPE_ETHERNET, 0, ""));
    }

    /**
     * Builds a connected NetworkInfo of the given type and subtype, makes it the active network
     * and reads back the code.
     */
    private static int networkType(ConnectivityManager conn, int type, int subtype, String subtypeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype,
                true, NetworkInfo.State.CONNECTED);
        info.setSubtype(subtype, subtypeName);
        shadowOf(conn).setActiveNetworkInfo(info);
        return MIUtils.getNetworkType();
    }
}
