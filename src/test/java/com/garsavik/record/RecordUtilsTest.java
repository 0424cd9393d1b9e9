/*
 * Checks RecordUtils, which keeps records per category under a key and reads them back newest
 * first. The same key can live in several categories independently. After removeAllPlayRecord,
 * getAllRecord returns null for both categories used here, not an empty list.
 */
package com.garsavik.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;

import java.util.List;

public class RecordUtilsTest extends AppTestBase {

    /** What the database holds for the category, as RecordUtils reads it back: "vid:title" list. */
    private static String stored(int category) {
        // Clearing the DAO's cache forces a fresh read from the database.
        RecordUtils.getRecordEntityDao().detachAll();
        List<VideoBean> list = RecordUtils.getAllRecord(category, VideoBean.class);
        StringBuilder sb = new StringBuilder();
        for (VideoBean v : list) {
            sb.append(v.getVid()).append(':').append(v.getTitle()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void recordsAreKeptPerCategoryNewestFirst() {
        RecordUtils.addRecord("a", RecordCategory.VIDEO_PLAY_RECORD, video("a", "one"));
        RecordUtils.addRecord("b", RecordCategory.VIDEO_PLAY_RECORD, video("b", "two"));
        RecordUtils.addRecord("a", RecordCategory.VIDEO_FAV, video("a", "fav"));
        RecordUtils.addRecord("c", RecordCategory.VIDEO_FAV, video("c", "three"));
        // a was added before b, so newest first gives "b:two a:one".
        assertEquals("b:two a:one", stored(RecordCategory.VIDEO_PLAY_RECORD));
        assertEquals("c:three a:fav", stored(RecordCategory.VIDEO_FAV));

        // adding a key again replaces its record in that category only, and makes it the newest
        RecordUtils.addRecord("a", RecordCategory.VIDEO_PLAY_RECORD, video("a", "again"));
        assertEquals("a:again b:two", stored(RecordCategory.VIDEO_PLAY_RECORD));
        assertEquals("c:three a:fav", stored(RecordCategory.VIDEO_FAV));

        // The category comes first, then the key. Removing a from favourites leaves the a play
        // record untouched.
        RecordUtils.removePlayRecord(RecordCategory.VIDEO_FAV, "a");
        assertEquals("c:three", stored(RecordCategory.VIDEO_FAV));
        assertEquals("a:again b:two", stored(RecordCategory.VIDEO_PLAY_RECORD));

        RecordUtils.removeAllPlayRecord();
        // Once everything is removed, the result is null rather than an empty list, so callers
        // must check for null.
        assertNull(RecordUtils.getAllRecord(RecordCategory.VIDEO_PLAY_RECORD, VideoBean.class));
        assertNull(RecordUtils.getAllRecord(RecordCategory.VIDEO_FAV, VideoBean.class));
    }
}
