/*
 * Checks PlayRecordUtils, which stores each video model as JSON under its key. Adding a key again
 * replaces its record, the list comes back newest first, and removing a key deletes only that
 * record.
 */
package com.garsavik.playrecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.testing.AppTestBase;

import org.junit.Test;

import java.util.List;

@SuppressWarnings("deprecation")
public class PlayRecordUtilsTest extends AppTestBase {

    @Test
    public void addReplaceGetListRemove() {
        PlayRecordUtils.addPlayRecord("v1", video("v1", "one"));
        PlayRecordUtils.addPlayRecord("v2", video("v2", "two"));
        PlayRecordUtils.addPlayRecord("v1", video("v1", "again"));
        // Clearing the DAO's identity cache makes the reads below come from the database, not from
        // entities still held in memory.
        PlayRecordUtils.getPlayRecordEntityDao().detachAll();

        PlayRecordEntity v1 = PlayRecordUtils.getPlayRecord("v1");
        assertEquals("again", JSON.parseObject(v1.getModelJson(), VideoBean.class).getTitle());
        List<VideoBean> all = PlayRecordUtils.getAllPlayRecord(VideoBean.class);
        assertEquals(2, all.size());
        // v1 was re-added last, so it now comes before v2.
        assertEquals("again", all.get(0).getTitle());
        assertEquals("two", all.get(1).getTitle());

        PlayRecordUtils.removePlayRecord("v1");
        PlayRecordUtils.getPlayRecordEntityDao().detachAll();
        assertNull(PlayRecordUtils.getPlayRecord("v1"));
        // The list without a class returns the stored entities, and only v2's is left.
        assertEquals(1, PlayRecordUtils.getAllPlayRecord().size());
    }
}
