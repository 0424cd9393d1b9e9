/*
 * Checks that ConfigManager copies its bundled config to a saved file, reads values from it, then
 * replaces it with the online config and saves that. It also checks that bad online JSON leaves
 * both the values and the file unchanged.
 */
package com.garsavik.foundation.config;

import static org.junit.Assert.*;

import android.content.Context;

import com.garsavik.foundation.util.LFFileUtil;
import com.garsavik.testing.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class ConfigManagerTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File saved = new File(LFFileUtil.getResourcePath(), "com.garsavik.kelegou.android.config.json");

    /**
     * Clearing the static singleton makes getInstance build a new manager that reads from disk.
     */
    private ConfigManager fresh() {
        ReflectionHelpers.setStaticField(ConfigManager.class, "cfgInstance", null);
        return ConfigManager.getInstance(app);
    }

    private String savedText() throws Exception {
        // Spaces are removed so the checks do not depend on how the JSON is formatted.
        return new String(Files.readAllBytes(saved.toPath()), "UTF-8").replace(" ", "");
    }

    @Before
    public void noSavedConfig() {
        // Lets pending work finish before deleting the saved file, so each test starts from the
        // bundled asset.
        settle();
        saved.delete();
    }

    @Test
    public void assetIsCopiedAndReadThenOnlineConfigReplacesAndIsSaved() throws Exception {
        ConfigManager cm = fresh();
        assertTrue(savedText().contains("\"SplashInterval\":\"60\""));
        assertEquals("60", cm.getConfigParams("SplashInterval"));
        assertNull(cm.getConfigParams("NoSuchKey"));
        assertEquals("kelegou_splash", cm.getAdConfig().getJSONObject("splash")
                .getJSONArray("network").getJSONObject(0).getString("placementid"));
        cm.updateOnlineConfig(app);
        waitFor(() -> "30".equals(cm.getConfigParams("SplashInterval")));
        assertTrue(savedText().contains("\"BannerDelay\":\"5\""));
        // A new instance reads 30 back from the saved file.
        assertEquals("30", fresh().getConfigParams("SplashInterval"));
    }

    @Test
    public void badOnlineJsonIsRefusedAndNoFetchAgainBeforeExpiry() throws Exception {
        ConfigManager cm = fresh();
        Config.CONFIG_HOST = "http://appcfg.vendor.example/bad";
        try {
            cm.updateOnlineConfig(app);
            settle();
        } finally {
            Config.CONFIG_HOST = "http://appcfg.vendor.example";
        }
        assertFalse(server.requests("/bad/com.garsavik.kelegou.android/com.garsavik.kelegou.android.config.json").isEmpty());
        assertEquals("60", cm.getConfigParams("SplashInterval"));
        assertTrue(savedText().contains("\"SplashInterval\":\"60\""));
        // With the good host restored, a second update still leaves 60. The first test shows the
        // value would become 30 if the config were fetched again.
        cm.updateOnlineConfig(app);
        settle();
        assertEquals("60", cm.getConfigParams("SplashInterval"));
    }
}
