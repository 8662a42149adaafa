/*
 * Tests the self-update download against a local HTTP server that serves APKs built and signed
 * during the run with aapt, keytool and jarsigner, while ShadowArchivePackageManager reads their
 * real signatures. The class setup makes two signing keys and starts the server. Each test's setup
 * gives the app the "app" key's certificate, so only APKs signed with that key match it. The
 * server sends the first 128 bytes of a body and then waits on release, which lets a test see the
 * progress notification mid-download. finish and await join the background task with the main
 * looper, so checks run only after the task and its posted UI work are done.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldedor.farm.wx.R;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.javascript.Util.NotificationUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArchivePackageManager.class)
public class SelfUpdateTest {

    /**
     * The tools come from the JDK that runs the tests.
     */
    private static final String JDK = System.getProperty("java.home") + "/bin/";
    private static File dir;
    private static HttpServer server;
    /** The rest of a body after 128 bytes waits for this, 5 s at most. */
    private static volatile CompletableFuture<Void> release;
    private static String pkg;

    @BeforeClass
    public static void makeKeysAndStartServer() throws Exception {
        dir = Files.createTempDirectory("self-update").toFile();
        for (String key : new String[] {"app", "other"}) {
            // One keystore holds both keys, app and other, under the password the later jarsigner
            // call repeats.
            run(JDK + "keytool", "-genkeypair", "-keystore", dir + "/keys", "-storepass", "secret",
                    "-alias", key, "-keyalg", "RSA", "-dname", "CN=" + key);
        }
        // Port 0 lets the system pick a free port, which url reads back from the server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request path maps straight to a file in the temp folder, so an unknown name gets
            // a 404 with no body.
            File apk = new File(dir, exchange.getRequestURI().getPath());
            byte[] body = apk.exists() ? Files.readAllBytes(apk.toPath()) : null;
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    // Every served file must be longer than 128 bytes; the flush makes those bytes
                    // reach the client before the pause.
                    out.write(body, 0, 128);
                    out.flush();
                    // Waits until a test completes release or five seconds pass; setUp installs an
                    // already completed future, so most tests never wait.
                    release.completeOnTimeout(null, 5, TimeUnit.SECONDS).join();
                    out.write(body, 128, body.length - 128);
                }
            }
        });
        server.start();
    }

    @AfterClass
    public static void cleanUp() {
        server.stop(0);
        for (File file : dir.listFiles()) {
            file.delete();
        }
        dir.delete();
    }

    @Before
    public void setUp() throws Exception {
        // Resetting the static manager field keeps a manager from an earlier test's application
        // out of this one.
        ReflectionHelpers.setStaticField(NotificationUtils.class, "mNotificationManager", null);
        // FileProvider keeps its roots under the first test's external storage.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        release = CompletableFuture.completedFuture(null);
        pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The installed package gets the app key's certificate, which a downloaded APK must match
        // to be installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg)
                .signatures = new Signature[] {ShadowArchivePackageManager.signer(apk(pkg, "app"))};
        // The Download folder must exist before a test can place a good copy there.
        download().getParentFile().mkdirs();
    }

    @Test
    public void apkIsDownloadedWithProgressThenInstalled() throws Exception {
        Activity activity = start();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        File good = apk(pkg, "app");
        // A fresh, incomplete release holds the download after its first 128 bytes.
        release = new CompletableFuture<>();
        BingoUpdateUtils.selfUpdate(url(good));

        // Polls until the progress notification shows up while the download is stalled.
        await(() -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(MIConst.DOWNLOAD_NOTIFICATION_CHANNEL_ID, notification.getChannelId());
        View view = notification.contentView.apply(activity, null);
        assertEquals(activity.getString(R.string.app_name), text(view, R.id.name));
        assertTrue(text(view, R.id.speed).endsWith("/S"));
        // Progress is the share of bytes received as a whole percent, e.g. 128 bytes of a
        // 1280-byte file gives 10.
        assertEquals((int) (128 / (float) good.length() * 100), progress(view));
        // Completing release lets the rest of the body through, and finish then waits for the task
        // and its UI work.
        release.complete(null);
        finish();

        assertArrayEquals(Files.readAllBytes(good.toPath()), Files.readAllBytes(download().toPath()));
        List<String> scripts = GameLayer.scripts();
        // The last script reports progress 1 for a finished download, and the notification must be
        // gone by then.
        assertEquals("UpdateListen({\"currentProgress\":1})", scripts.get(scripts.size() - 1));
        assertEquals(0, shadowOf(manager).size());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The APK goes to the installer through the file provider's download root, with read
        // permission granted to the receiver.
        assertEquals(Uri.parse("content://" + pkg + ".fileProvider/download/bingo_update.apk"), intent.getData());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void onlyThisPackageWithTheAppsSignaturesFromAnHttpUrlIsInstalled() throws Exception {
        Activity activity = start();
        // A wrong package name and a wrong signing key must each leave no download and start no
        // installer.
        for (File bad : new File[] {apk("org.example.other", "app"), apk(pkg, "other")}) {
            BingoUpdateUtils.selfUpdate(url(bad));
            finish();
            assertFalse(bad.getName(), download().exists());
            assertNull(bad.getName(), shadowOf(activity).getNextStartedActivity());
        }

        // A good APK from before: none of these may download over it or install it.
        File good = apk(pkg, "app");
        // A valid copy put there first must stay whole and uninstalled after each failed attempt
        // below.
        Files.copy(good.toPath(), download().toPath());
        // Only http URLs may be fetched, so the ftp form must be refused.
        BingoUpdateUtils.selfUpdate(url(good).replace("http:", "ftp:"));
        finish();
        BingoUpdateUtils.selfUpdate(url(new File(dir, "missing.apk")));
        finish();
        // The socket closes on leaving the try, so the port is free and a connection to it is
        // refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BingoUpdateUtils.selfUpdate("http://127.0.0.1:" + closedPort + "/" + good.getName());
        finish();
        // A length equal to the good APK's shows that none of the three attempts cut it short or
        // replaced it.
        assertEquals(good.length(), download().length());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationClampsProgressAndUpdatesInPlace() {
        Activity activity = GameLayer.start().get();
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        NotificationUtils.registerNotificationChannel(); // AppActivity made it already
        assertEquals(1, manager.getNotificationChannels().size());

        int id = NotificationUtils.generateNotifyId();
        // Progress is a fraction: -0.5 must show as 0 percent and 1.7 as 100, while the speed text
        // is shown unchanged.
        for (float[] progress : new float[][] {{-0.5f, 0}, {1.7f, 100}}) {
            NotificationUtils.showDownloadNotification(id, "update", progress[0] + "/S", progress[0], null);
            // Posting again with the same id must replace the notification instead of adding a
            // second one.
            assertEquals(1, shadowOf(manager).size());
            View view = shadowOf(manager).getNotification(id).contentView.apply(activity, null);
            assertEquals(progress[0] + "/S", text(view, R.id.speed));
            assertEquals((int) progress[1], progress(view));
            assertEquals(activity.getString(R.string.has_download_process, progress[1]), text(view, R.id.progress_text));
        }
    }

    /**
     * Starts the activity with an empty queue of started activities, so the next one seen can only
     * come from the update.
     */
    private static Activity start() {
        Activity activity = GameLayer.start().get();
        shadowOf(activity).clearNextStartedActivities(); // its storage permission request
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int progress(View view) {
        return ((ProgressBar) view.findViewById(R.id.download_progress)).getProgress();
    }

    /** Polls, idling the main looper, until done; five seconds at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms each; the looper is idled every round so UI work posted by the
        // background task runs.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            GameLayer.idle();
            Thread.sleep(50);
        }
        // One more idle and check after the loop, so a condition met during the last sleep still
        // counts.
        GameLayer.idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits for every AsyncTask run so far, the download among them, to finish. */
    private static void finish() throws InterruptedException {
        CompletableFuture<Void> done = new CompletableFuture<>();
        // The serial executor runs its tasks one at a time in order, so this marker completes only
        // after every task queued before it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.complete(null));
        await(done::isDone);
    }

    private static File download() {
        // The fixed path the downloaded APK is expected at, under external storage.
        return new File(Environment.getExternalStorageDirectory(), "Download/bingo_update.apk");
    }

    private static String url(File apk) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + apk.getName();
    }

    /** An APK of the package signed with the key, made once. */
    private static File apk(String name, String key) throws Exception {
        // Built under a name made of package and key in the temp folder, so each pair is built and
        // signed only once per run.
        File apk = new File(dir, name + "-" + key + ".apk");
        if (!apk.exists()) {
            File manifest = new File(dir, "AndroidManifest.xml");
            // Each build rewrites the shared manifest with just the package name.
            Files.writeString(manifest.toPath(), "<manifest package=\"" + name + "\"/>");
            // aapt links the manifest against the framework resources at that path, so the build
            // fails without them.
            run("aapt", "package", "-M", manifest.getPath(),
                    "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
            run(JDK + "jarsigner", "-keystore", dir + "/keys", "-storepass", "secret", apk.getPath(), key);
        }
        return apk;
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // The output is read to the end before waitFor, so a tool that prints a lot cannot block
        // on a full pipe, and that output becomes the failure message on a non-zero exit.
        assertEquals(new String(process.getInputStream().readAllBytes()), 0, process.waitFor());
    }
}
