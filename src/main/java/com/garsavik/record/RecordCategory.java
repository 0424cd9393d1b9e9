package com.garsavik.record;

/**
 * record category
 */
public class RecordCategory {
    /**
     * record video's play history
     */
    public final static int VIDEO_PLAY_RECORD = 0;
    /**
     * record video fav
     */
    public final static int VIDEO_FAV = 1;


    /**
     * Play history of categories.
     */
    public final static int CATEGORY_PLAY_RECORD = 2;

    /**
     * record category's fav
     */
    public final static int CATEGORY_FAV = 3;

}
