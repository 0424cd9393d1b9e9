/*
 * Reads a category id and title from the intent, fetches that category's videos from
 * Config.DATA_HOST and shows them through a PlayListAdapter. While loading, a TipsLinearLayout
 * covers the list with a progress, empty or error state, and a tap on the error state reruns
 * loadData. A tapped row opens VideoPlayActivity with the whole fetched list and the row's
 * position. Requests are tied to this activity and cancelled in onDestroy.
 */
package com.garsavik.ColaDog.video;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.TypeReference;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.widget.OnErrorOnClickListener;
import com.jude.easyrecyclerview.widget.TipsLinearLayout;
import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.base.BaseActivity;
import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.foundation.config.Config;
import com.garsavik.foundation.util.httputil.BaseArrayBean;
import com.garsavik.foundation.util.httputil.HttpUtil;

import java.util.ArrayList;

/**
 * 分类视频列表（儿歌、故事、学堂），extras: cateId, title
 */
public class CategoryListActivity extends BaseActivity implements OnErrorOnClickListener {

    /**
     * 0 when the intent has no cateId, and it is still sent in the query as cateId=0.
     */
    private int mCateId;
    private TipsLinearLayout mTipsLayout;
    private PlayListAdapter mAdapter;
    /**
     * Null until the first successful response; rows appear only after it is set, so a row click
     * always finds a list.
     */
    private ArrayList<VideoBean> mVideoList;

    @Override
    protected int getContentView() {
        return R.layout.activity_category_list_layout;
    }

    @Override
    protected void initView() {
        mCateId = getIntent().getIntExtra("cateId", 0);
        ((TextView) getViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
        RecyclerView recyclerView = (RecyclerView) getViewById(R.id.recyclerview);
        mTipsLayout = (TipsLinearLayout) getViewById(R.id.tips);
        // Progress, no-more (empty) and error layouts, with this activity as the error-click
        // listener that reaches onErrorLayoutClick.
        mTipsLayout.setLayout(R.layout.block_video_play_progress, R.layout.adapter_no_more_layout,
                R.layout.adapter_load_more_error_layout, this);

        mAdapter = new PlayListAdapter(this);
        mAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent(CategoryListActivity.this, VideoPlayActivity.class);
                // The player gets the whole list plus an index; an ArrayList of Serializable
                // VideoBean items can travel as a Serializable extra.
                intent.putExtra(VideoPlayActivity.MOVIE_KEY_DATA, mVideoList);
                intent.putExtra(VideoPlayActivity.MOVIE_KEY_INDEX, position);
                startActivity(intent);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        loadData();
    }

    private void loadData() {
        mTipsLayout.showProgress();
        // For cateId 3 the URL is DATA_HOST + "/api/video/list?cateId=3"; the activity passed here
        // is the same object later handed to HttpUtil.cancel.
        HttpUtil.requestGet(this, Config.DATA_HOST + "/api/video/list?cateId=" + mCateId,
                new HttpUtil.HttpCallBack<BaseArrayBean<VideoBean>>() {
            @Override
            public void onResponse(BaseArrayBean<VideoBean> t, int requestStat, String msg) {
                // A null body or any non-zero errorCode shows the error state, whose tap retries
                // the request.
                if (t == null || t.getErrorCode() != 0) {
                    mTipsLayout.showError();
                    return;
                }
                if (t.getResult() == null || t.getResult().isEmpty()) {
                    mTipsLayout.showEmpty();
                    return;
                }
                // Copied into an ArrayList so it can be put into the intent on item click.
                mVideoList = new ArrayList<>(t.getResult());
                mTipsLayout.dismiss();
                mAdapter.addAll(mVideoList);
            }
        }, new TypeReference<BaseArrayBean<VideoBean>>() {
        });
    }

    @Override
    public void onErrorLayoutClick(View errorView) {
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpUtil.cancel(this);
    }
}
