/*
 * Checks that PromoteManager, driven through checkPromote with an index, shows a downloaded GIF in
 * a dialog and acts on a click. An index for a url entry opens the web page. An index for an
 * update entry first downloads an APK on Wi-Fi, and a later check offers to install it. The other
 * indexes tested show nothing. Each test starts from a new manager and a cleared analytics event
 * list, then polls the main looper until the background work produces a dialog or a stored
 * preference.
 */
package com.garsavik.foundation.promote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;
import com.garsavik.foundation.R;
import com.garsavik.foundation.util.LFFileUtil;
import com.garsavik.foundation.util.SPUtil;
import com.garsavik.foundation.widget.web.WebViewActivity;
import com.garsavik.testing.AppTestBase;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

public class PromoteManagerTest extends AppTestBase {
    private static final String CFG = "http://appcfg.vendor.example/com.garsavik.kelegou.android/";
    private Activity activity;
    private PromoteManager pm;

    @Before
    public void setUp() {
        // Dropping the singleton makes getInstance below build a manager bound to this test's
        // activity, so no dialog or state carries over from an earlier test.
        PromoteManager.recycle();
        MobclickAgent.events.clear();
        activity = Robolectric.setupActivity(Activity.class);
        pm = PromoteManager.getInstance(activity);
    }

    /**
     * Waits until the latest dialog is a GifDialog, checks that its image points at promote.gif
     * under the base path, and clicks the image. The click must dismiss the dialog, and callers
     * then check what it started.
     */
    private GifDialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GifDialog);
        GifDialog dialog = (GifDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SimpleDraweeView image = dialog.findViewById(R.id.gif_imageview);
        Uri gif = Uri.fromFile(new File(LFFileUtil.getBasePath() + "promote_image/promote.gif"));
        assertTrue(image.getController().toString().contains("uri=" + gif));
        image.performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /**
     * Reports the active network as connected Wi-Fi, the condition under which the update test
     * expects the APK download to begin.
     */
    private void wifi() {
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void urlPromoteShowsDownloadedImageAndClickOpensWebView() {
        pm.checkPromote(0);
        shownDialog();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(CFG + "promote.html", web.getStringExtra(WebViewActivity.WEBVIEW_ACTIVITY_KEY));
        assertEquals("url", MobclickAgent.events.get(0).attributes.get("PromoteShow"));
    }

    @Test
    public void updateApkIsDownloadedOnWifiThenItsDialogInstallsIt() {
        wifi();
        pm.checkPromote(1);
        String name = "com.garsavik.kelegou.android_999.apk";
        // The download stores the APK's file name in preferences, so polling that key tells the
        // test when the file should be on disk.
        waitFor(() -> name.equals(SPUtil.getParam(activity, "update_download_apk_version", "")));
        assertTrue(new File(LFFileUtil.getBasePath() + "apk/update/" + name).isFile());
        // The first check only downloads, so no dialog has appeared yet; the dialog comes from the
        // second check, which finds the saved APK.
        assertNull(ShadowDialog.getLatestDialog());
        pm.checkPromote(1);
        shownDialog();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("update", MobclickAgent.events.get(2).attributes.get("PromoteClick"));
    }

    @Test
    public void nothingOffWifiOrPastTheList() {
        // No wifi() call here, so neither index may download or show anything.
        pm.checkPromote(2);
        pm.checkPromote(3);
        // Waits for any HTTP calls to finish, so the checks below are not racing background work.
        settle();
        assertEquals(1, MobclickAgent.events.size());
        assertFalse(new File(LFFileUtil.getBasePath() + "apk").exists());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
