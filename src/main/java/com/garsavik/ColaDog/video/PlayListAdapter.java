/*
 * Lists videos by title, one VideoViewHolder per row, colouring the row at mChecked yellow and
 * every other row white. setChecked moves the highlight and redraws all rows.
 */
package com.garsavik.ColaDog.video;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.video.bean.VideoBean;

/**
 * 视频列表，正在播放的一项（checked）高亮
 */
public class PlayListAdapter extends RecyclerArrayAdapter<VideoBean> {

    /**
     * -1 matches no position, so nothing is highlighted until setChecked is called.
     */
    private int mChecked = -1;

    public PlayListAdapter(Context context) {
        super(context);
    }

    public void setChecked(int position) {
        mChecked = position;
        // A full refresh also repaints the previously checked row back to white.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new VideoViewHolder(parent);
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // The colour is set on every bind, not just for the checked row, because a recycled holder
        // can still be yellow from an earlier position.
        super.OnBindViewHolder(holder, position);
        ((VideoViewHolder) holder).mTitle.setTextColor(position == mChecked ? Color.YELLOW : Color.WHITE);
    }

    static class VideoViewHolder extends BaseViewHolder<VideoBean> {
        private final TextView mTitle;

        VideoViewHolder(ViewGroup parent) {
            super(parent, R.layout.adapter_play_list_item_layout);
            mTitle = (TextView) itemView.findViewById(R.id.video_title);
        }

        @Override
        public void setData(VideoBean data) {
            mTitle.setText(data.getTitle());
        }
    }
}
