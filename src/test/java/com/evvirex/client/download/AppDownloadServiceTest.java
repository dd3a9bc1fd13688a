/*
 * Robolectric tests of the download service, driven through its binder: binding via
 * ServiceDownloadManager, enqueuing with DownloadManager, saving records in DownloadStore,
 * reacting to completion broadcasts, the periodic install check, and pause, cancel, status and
 * progress calls, both directly and through ServiceDownloadProxy. setUp clears static state and
 * registers the service's binder so that binding returns it. Helpers fake the system side:
 * finishFile writes the APK and its package info, complete sends the completion broadcast, and
 * idling the main looper lets posted work run before assertions.
 */
package com.evvirex.client.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;

import com.evvirex.client.model.DownloadRecord;
import com.evvirex.client.state.DownloadState;
import com.evvirex.client.store.DownloadStore;
import com.evvirex.client.util.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDownloadServiceTest {
    private static final String URL = "http://127.0.0.1:8080/apps/notes.apk";

    private Application app;
    private IBinder binder;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps static fields from one test to the next
        Field instance = Downloader.class.getDeclaredField("instance");
        // The field is private, so reflection clears it; the other statics, including the install
        // flag one test asserts, are reset directly.
        instance.setAccessible(true);
        instance.set(null, null);
        AppDownloadService.downloader = null;
        ServiceDownloadManager.service = null;
        AppSettings.pendingInstall = false;

        app = RuntimeEnvironment.getApplication();
        // A real service instance is created and its binder kept; bindService on the application
        // then hands back this same binder for the matching component.
        binder = Robolectric.buildService(AppDownloadService.class).create().get().onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AppDownloadService.class), binder);
    }

    private IServiceDownload bind() {
        ServiceDownloadManager.bind(app);
        // Idling before getService lets the queued connection callback run first.
        idle();
        return ServiceDownloadManager.getService();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DownloadStore store() {
        return AppDownloadService.downloader.recordStore;
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private ShadowDownloadManager.ShadowRequest request(long id) {
        return shadowOf(downloads().getRequest(id));
    }

    /** Writes the APK that a download left and tells the package manager which package it holds. */
    private String finishFile(long id, String packageName) throws Exception {
        // The status column holds the target path the service chose, so the empty file is written
        // exactly there.
        String path = store().findByDownloadId(Long.toString(id)).getStatus();
        new File(path).getParentFile().mkdirs();
        new FileOutputStream(path).close();
        // Registering archive info makes getPackageArchiveInfo on this path report the given
        // package name.
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(path, packageInfo(packageName));
        return path;
    }

    private static PackageInfo packageInfo(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        return info;
    }

    private void complete(long id) {
        // Sends the broadcast DownloadManager sends when a download ends, then idles so the
        // receiver runs before assertions.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private String state(long id) {
        // The state is read from createdAt, where the store keeps it.
        return store().findByDownloadId(Long.toString(id)).getCreatedAt();
    }

    private void assertInstallPrompt(String path) {
        // Exactly one install intent must have been started: the first is checked field by field
        // and no second may follow.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(path, intent.getData().getPath());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void bindHandsOutTheServiceUntilItIsGone() {
        assertSame(binder, bind().asBinder());
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);

        // Simulating the system dropping the service must clear the cached interface.
        connection.onServiceDisconnected(new ComponentName(app, AppDownloadService.class));
        assertNull(ServiceDownloadManager.getService());

        ServiceDownloadManager.unbind(app);
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void startDownloadEnqueuesEncodedUrlsAndSavesRecords() throws Exception {
        IServiceDownload service = bind();
        long plain = service.startDownload(URL, "Notes", "notes.apk");
        long chinese = service.startDownload("http://127.0.0.1:8080/应用/my notes.apk", "应用", "my notes.apk");
        long query = service.startDownload("http://127.0.0.1:8080/get.php?app=应用&v=2+1", "应用", "app.apk");
        long latest = service.startDownload("http://127.0.0.1:8080/apps/latest/", "Latest", "latest.apk");

        assertEquals(URL, request(plain).getUri().toString());
        // Non-ASCII characters and the space become percent escapes, while slashes, the query
        // marks ?, & and = and the + stay as given; an ASCII path with a trailing slash is
        // unchanged.
        assertEquals("http://127.0.0.1:8080/%D3%A6%D3%C3/my%20notes.apk", request(chinese).getUri().toString());
        assertEquals("http://127.0.0.1:8080/get.php?app=%D3%A6%D3%C3&v=2+1", request(query).getUri().toString());
        assertEquals("http://127.0.0.1:8080/apps/latest/", request(latest).getUri().toString());

        // Records come back in insertion order, so indexes follow the order of the startDownload
        // calls.
        List<DownloadRecord> records = store().findByState(DownloadState.DOWNLOADING);
        assertEquals(4, records.size());
        assertEquals(Long.toString(plain), records.get(0).getDownloadId());
        assertEquals("Notes", records.get(0).getAppName());
        assertEquals(URL, records.get(0).getUrl());
        assertTrue(records.get(0).getStatus().endsWith("/Download/notes.apk"));
        assertEquals(Long.toString(chinese), records.get(1).getDownloadId());
    }

    @Test
    public void completionMarksSuccessAndPromptsInstallOnceOnlyWhenTheFileIsThere() throws Exception {
        IServiceDownload service = bind();
        long done = service.startDownload(URL, "Notes", "notes.apk");
        long lost = service.startDownload("http://127.0.0.1:8080/apps/lost.apk", "Lost", "lost.apk");
        // Only the first download gets a file on disk; the second completes with nothing there.
        String path = finishFile(done, "com.example.notes");

        complete(done);
        assertEquals(DownloadState.SUCCESS.toString(), state(done));
        // After completion the version column holds the package name read from the APK.
        assertEquals("com.example.notes", store().findByDownloadId(Long.toString(done)).getVersion());
        assertEquals(DownloadState.DOWNLOADING.toString(), state(lost));
        assertInstallPrompt(path);

        // The lost download still becomes SUCCESS, yet no prompt follows: its file is missing and
        // the earlier prompt is not repeated.
        complete(lost);
        assertEquals(DownloadState.SUCCESS.toString(), state(lost));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void installCheckMarksInstalledPackagesEverySecond() throws Exception {
        IServiceDownload service = bind();
        long installed = service.startDownload(URL, "Notes", "notes.apk");
        long waiting = service.startDownload("http://127.0.0.1:8080/apps/game.apk", "Game", "game.apk");
        finishFile(installed, "com.example.notes");
        finishFile(waiting, "com.example.game");
        complete(installed);
        complete(waiting);
        // Only the notes package counts as installed; the game stays uninstalled.
        shadowOf(app.getPackageManager()).installPackage(packageInfo("com.example.notes"));

        // One second of looper time lets the periodic install check run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DownloadRecord record = store().findByDownloadId(Long.toString(installed));
        assertEquals(DownloadState.INSTALLED.toString(), record.getCreatedAt());
        assertNotNull(record.getInstalledAt());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Notes"));
        assertEquals(DownloadState.SUCCESS.toString(), state(waiting));
    }

    @Test
    public void bindWithUninstalledDownloadsOffersTheirInstallOnce() throws Exception {
        // A SUCCESS record with an existing file is inserted directly, skipping the download flow;
        // its id matches no system download.
        File apk = new File(app.getFilesDir(), "notes.apk");
        new FileOutputStream(apk).close();
        DownloadRecord record = new DownloadRecord();
        record.setDownloadId("7");
        record.setStatus(apk.getPath());
        record.setCreatedAt(DownloadState.SUCCESS.toString());
        store().insert(record);

        bind();
        // Binding must raise the pending flag because such a record exists.
        assertTrue(AppSettings.pendingInstall);
        // Two seconds of looper time let the install check act on the flag and prompt once for the
        // stored file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertInstallPrompt(apk.getPath());
    }

    @Test
    public void pauseSetsTheControlColumnOfThatDownload() throws Exception {
        IServiceDownload service = bind();
        long id = service.startDownload(URL, "Notes", "notes.apk");
        service.pauseDownload(Long.toString(id));

        List<ShadowContentResolver.UpdateStatement> updates =
                shadowOf(app.getContentResolver()).getUpdateStatements();
        // Pausing is a single content-resolver update on this download's row, setting its control
        // column to 1.
        assertEquals(1, updates.size());
        assertEquals("content://downloads/my_downloads/" + id, updates.get(0).getUri().toString());
        assertEquals(1, (int) updates.get(0).getContentValues().getAsInteger("control"));
    }

    @Test
    public void cancelRemovesOnlyThatDownload() throws Exception {
        IServiceDownload service = bind();
        long cancelled = service.startDownload(URL, "Notes", "notes.apk");
        long kept = service.startDownload("http://127.0.0.1:8080/apps/game.apk", "Game", "game.apk");
        service.cancelDownload(Long.toString(cancelled));

        // One of the two requests is gone and the other is still present.
        assertEquals(1, downloads().getRequestCount());
        assertNotNull(downloads().getRequest(kept));
    }

    @Test
    public void queryStatusAnswersTheSystemStatusOrZero() throws Exception {
        IServiceDownload service = bind();
        long id = service.startDownload(URL, "Notes", "notes.apk");
        request(id).setStatus(DownloadManager.STATUS_RUNNING);

        // An unknown id such as 999 answers 0.
        assertEquals(DownloadManager.STATUS_RUNNING, service.queryStatus(Long.toString(id)));
        assertEquals(0, service.queryStatus("999"));
    }

    @Test
    public void queryProgressAnswersPercentOrZeroWhileUnknown() throws Exception {
        IServiceDownload service = bind();
        long id = service.startDownload(URL, "Notes", "notes.apk");
        // With the total size unknown, -1, progress stays 0 although 50 bytes arrived.
        request(id).setTotalSize(-1);
        request(id).setBytesSoFar(50);
        assertEquals(0, service.queryProgress(Long.toString(id)));

        request(id).setTotalSize(200);
        // 50 of 200 bytes gives 50 * 100 / 200 = 25 percent.
        assertEquals(25, service.queryProgress(Long.toString(id)));
        assertEquals(0, service.queryProgress("999"));
    }

    @Test
    public void proxyGivesTheSameAnswersThroughTransact() throws Exception {
        bind();
        // The proxy wraps the raw binder, so each call below goes through transact instead of
        // straight to the service object.
        IServiceDownload proxy = new ServiceDownloadProxy(binder);
        long id = proxy.startDownload(URL, "Notes", "notes.apk");
        String downloadId = Long.toString(id);
        assertEquals(URL, request(id).getUri().toString());
        request(id).setStatus(DownloadManager.STATUS_RUNNING);
        request(id).setTotalSize(200);
        request(id).setBytesSoFar(150);

        assertEquals(DownloadManager.STATUS_RUNNING, proxy.queryStatus(downloadId));
        // 150 of 200 bytes gives 75 percent through the binder too.
        assertEquals(75, proxy.queryProgress(downloadId));
        proxy.pauseDownload(downloadId);
        assertEquals("content://downloads/my_downloads/" + id,
                shadowOf(app.getContentResolver()).getUpdateStatements().get(0).getUri().toString());
        proxy.cancelDownload(downloadId);
        // Cancelling through the proxy removes the only request.
        assertEquals(0, downloads().getRequestCount());
    }
}
