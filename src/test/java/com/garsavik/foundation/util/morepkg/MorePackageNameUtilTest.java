/*
 * Checks the mapping between a normal package name and its per-channel variant, which appends a
 * channel suffix such as ".huawei" or ".nearme.gamecenter". It also checks the reverse mapping,
 * which strips such a suffix.
 */
package com.garsavik.foundation.util.morepkg;

import static com.garsavik.foundation.util.morepkg.MorePackageNameUtil.*;
import static org.junit.Assert.*;

import com.garsavik.testing.AppTestBase;

import org.junit.Test;

public class MorePackageNameUtilTest extends AppTestBase {
    @Test
    public void lianYunPackagesMapBothWays() {
        assertEquals("com.a", getNormalPkgByLianYunPkg("com.a.huawei"));
        assertEquals("com.a", getNormalPkgByLianYunPkg("com.a.nearme.gamecenter"));
        assertEquals("com.a", getNormalPkgByLianYunPkg("com.a.vivo"));
        // A name with none of the suffixes comes back unchanged.
        assertEquals("com.garsavik.kelegou.android", getNormalPkgByLianYunPkg("com.garsavik.kelegou.android"));
        assertEquals("com.garsavik.sightwords.a.nearme.gamecenter", getLianYunPkgName("com.garsavik.sightwords.a", OPPO_CHANNEL));
        assertEquals("com.garsavik.pinyin.a.huawei", getLianYunPkgName("com.garsavik.pinyin.a", HUAWEI_CHANNEL));
        // Only some packages get a suffix for a channel: the pinyin package gets one for Huawei
        // but not for OPPO, and "official" leaves it as it is.
        assertEquals("com.garsavik.pinyin.a", getLianYunPkgName("com.garsavik.pinyin.a", OPPO_CHANNEL));
        assertEquals("com.garsavik.pinyin.a", getLianYunPkgName("com.garsavik.pinyin.a", "official"));
    }
}
