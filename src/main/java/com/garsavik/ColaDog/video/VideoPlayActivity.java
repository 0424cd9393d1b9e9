/*
 * Plays a list of videos passed in the launching intent full screen, with a side play list,
 * auto-hiding controls, a lock overlay and an ad banner. initView reads the extras through
 * initData, fills the adapter and calls startPlay, which picks a cached file or the remote URL.
 * onPrepared then restores the saved position, starts the once-a-second progress loop and queues a
 * Wi-Fi download. Completion moves on through playNext, and errors either retry or show the error
 * view. The playing index, video, seek position and cached flag are shared by all of these, and
 * one Handler runs the hide, progress and ad runnables until onDestroy clears them.
 */
package com.garsavik.ColaDog.video;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.jude.easyrecyclerview.decoration.SpaceItemDecoration;
import com.jude.easyrecyclerview.widget.OnErrorOnClickListener;
import com.jude.easyrecyclerview.widget.TipsLinearLayout;
import com.garsavik.ColaDog.R;
import com.garsavik.ColaDog.base.BaseActivity;
import com.garsavik.ColaDog.video.bean.VideoBean;
import com.garsavik.ad.AdManager;
import com.garsavik.ad.agent.BannerAgent;
import com.garsavik.foundation.util.CommonUtil;
import com.garsavik.foundation.util.Logger;
import com.garsavik.foundation.util.UmengTjUtil;
import com.garsavik.foundation.util.animutil.AnimalUtil;
import com.garsavik.foundation.util.tj.BlhTjUtil;
import com.garsavik.foundation.widget.fullscreenvideoview.FullScreenVideoView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        RecyclerArrayAdapter.OnLoadMoreListener, MediaPlayer.OnErrorListener, OnErrorOnClickListener, View.OnClickListener {
    /**
     * Tag for the Logger calls, also read by CreateBannerRunnable through its outer reference.
     */
    private final String TAG = this.getClass().getSimpleName();
    public static final String MOVIE_KEY_DATA = "movie_key_data";
    public static final String MOVIE_KEY_INDEX = "movie_key_index";
    public static final String NEED_REQUEST_PLAY_LIST = "need_request_play_list";
    /**
     * Starts at -1 so a missing index extra fails the range check in initData.
     */
    private int mIndex = -1;
    ImageView mLockBtn;
    EasyRecyclerView mRecyclerView;
    TextView mTitleTv;
    FullScreenVideoView mVideoView;
    private PlayListAdapter mAdapter;
    ImageView mPlayBtn;
    RelativeLayout mTopLayout;
    LinearLayout mBottomLayout;
    SeekBar mSeekBar;
    RelativeLayout mLockRl;
    TipsLinearLayout tipsLayout;
    private List<VideoBean> mPlayList;
    private VideoBean mPlayingVideo;
    /**
     * Tracks whether the top, bottom and list panels are shown; the tap on upper_layout reads it
     * to toggle them.
     */
    private boolean isShowControllerView = true;
    /**
     * Playback position in milliseconds to restore in onPrepared; saved by onPause and reset to 0
     * when another video is chosen.
     */
    private int mSeekPosition = 0;
    private LinearLayoutManager mLinearLayoutManager;
    private boolean mNeedRequestPlayList = false;
    /**
     * True when the current video plays from a local cached file; set in startPlay and read by
     * onPrepared, progressRun and onError.
     */
    private boolean isDownload = false;
    RelativeLayout upperLayout;

    /**
     * Milliseconds the controls stay visible before hideRun hides them.
     */
    private static final int HIDE_TIME = 10000;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so the audio service comes from the application context, so the
        // audio manager the video view obtains holds the application context rather than this
        // activity.
        super.attachBaseContext(new ContextWrapper(newBase) {
            @Override public Object getSystemService(String name) {
                if (AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }

    @Override
    protected int getContentView() {
        // Keeps the screen on while this page is open; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_video_play_layout;
    }

    @Override
    protected void beforeInitView() {
        mRecyclerView = (EasyRecyclerView) getViewById(R.id.easyrecyclerview);
        mLockBtn = (ImageView) getViewById(R.id.movie_lock);
        mTitleTv = (TextView) getViewById(R.id.title);
        mVideoView = (FullScreenVideoView) getViewById(R.id.video_view);
        mPlayBtn = (ImageView) getViewById(R.id.movie_play);
        mTopLayout = (RelativeLayout) getViewById(R.id.top_layout);
        mBottomLayout = (LinearLayout) getViewById(R.id.bottom_layout);
        mSeekBar = (SeekBar) getViewById(R.id.seekBar);
        mLockRl = (RelativeLayout) getViewById(R.id.lock_rl);
        tipsLayout = (TipsLinearLayout) getViewById(R.id.tips);
        upperLayout = (RelativeLayout) getViewById(R.id.upper_layout);
        ImageView backBtn = (ImageView) getViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        mLockBtn.setOnClickListener(this);
        upperLayout.setOnClickListener(this);
        mPlayBtn.setOnClickListener(this);
        // A long press on the lock overlay is the only way to remove it; a short tap does nothing
        // here.
        mLockRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mLockRl.getVisibility()==View.VISIBLE){
                    MobclickAgent.onEvent(VideoPlayActivity.this, "PassGate");
                    mLockRl.setVisibility(View.GONE);
                    showControllerView();
                }
                return true;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // Shows the progress view at once so the screen has content before the first video
        // prepares.
        tipsLayout.setLayoutProgress(R.layout.block_video_play_progress);
        tipsLayout.setLayoutError(R.layout.adapter_load_more_error_layout, this);
        tipsLayout.showProgress();
        Bundle extra = getIntent().getExtras();
        mPlayList = (List<VideoBean>) extra.getSerializable(MOVIE_KEY_DATA);
        mIndex = extra.getInt(MOVIE_KEY_INDEX, mIndex);
        mNeedRequestPlayList = extra.getBoolean(NEED_REQUEST_PLAY_LIST, false);
        // Rejects a null or empty list and any index outside 0..size-1; on failure mPlayingVideo
        // stays null, which initView checks to stop further setup.
        if (mPlayList == null || mPlayList.size() < 1 || mIndex < 0 || mIndex >= mPlayList.size()) {
            toastShort("数据错误");
            onBackPressed();
            return;
        }
        mPlayingVideo = mPlayList.get(mIndex);
    }

    @Override
    protected void initView() {
        MobclickAgent.onEvent(this, "GotoMovie");
        mLinearLayoutManager = new LinearLayoutManager(this);
        mAdapter = new PlayListAdapter(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(this, 10));

        mAdapter.setOnItemClickListener(onItemClickListener);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mAdapter.setError(R.layout.adapter_load_more_error_layout);
        View view = View.inflate(this, R.layout.adapter_no_more_layout, null);
        ((TextView) view.findViewById(R.id.textView)).setTextColor(getResources().getColor(R.color.white));
        mAdapter.setNoMore(view);
        // onLoadMore is wired here but only stops the load, so the list never grows past the
        // passed-in videos.
        mAdapter.setMore(R.layout.adapter_load_more_layout, this);
        initData();
        if (mPlayingVideo == null) { // 数据错误，页面已关闭
            return;
        }
        changeInfo();
        // Only when the intent does not ask for a play list request is the list shown and playback
        // started here.
        if (!mNeedRequestPlayList) {
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.addAll(mPlayList);
            mAdapter.setChecked(mIndex);
            startPlay();
        }
        // 初始化广告
        initAdBanner(true);
    }

    @Override
    public void onLoadMore() {
        //禁止刷新
        mAdapter.stopMore();
    }

    private void changeInfo() {
        if (mPlayingVideo != null && !TextUtils.isEmpty(mPlayingVideo.getTitle())) {
            mTitleTv.setText(mPlayingVideo.getTitle());
        } else {
            mTitleTv.setText("");
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Removes any running progress loop before posting a new one, so repeated prepares never
        // run two loops at once.
        handler.removeCallbacks(progressRun);
        handler.post(progressRun);
        tipsLayout.dismiss();
        hideDelayed();
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if (mSeekPosition >= 0) {
            // Positions above 500 ms are moved back 200 ms; for example 800 becomes 600 while 400
            // is kept, and 0 seeks to the start.
            if (mSeekPosition > 500) {
                mSeekPosition -= 200;
            }
            mVideoView.seekTo(mSeekPosition);
            // Start followed at once by pause applies the seek and leaves the player paused. The
            // restartPlay call below then starts playback for real.
            mVideoView.start();
            mVideoView.pause();
        }
        mPlayBtn.setImageResource(R.mipmap.player_pause);
        restartPlay();
        // A video already cached is not downloaded again, and streams are queued for download only
        // on Wi-Fi.
        if (!isDownload && CommonUtil.isWifi(this)) {
            downloadVideo(mPlayingVideo);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // 播放完成，自动跳转到下一个视频
        playNext();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Stops playback before finishing so the player does not keep running while the
                // activity closes.
                mVideoView.stopPlayback();
                finish();
                break;
            case R.id.movie_lock:
                // Shows the lock overlay and hides the controls; taps on the controls are then
                // covered until the overlay is long-pressed.
                if(mLockRl.getVisibility()==View.GONE) {
                    mLockRl.setVisibility(View.VISIBLE);
                    hideControllerView();
                    MobclickAgent.onEvent(this, "ClickMe");
                }
                break;
            case R.id.movie_play:
                // The button image shows the action a tap will take: the play icon while paused,
                // the pause icon while playing.
                if (mVideoView.isPlaying()) {
                    pausePlay();
                    mPlayBtn.setImageResource(R.mipmap.player_play);
                } else {
                    restartPlay();
                    mPlayBtn.setImageResource(R.mipmap.player_pause);
                }
                break;
            case R.id.upper_layout:
                if (isShowControllerView) {
                    hideControllerView();
                } else {
                    showControllerView();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Picking an item in the list starts that video from the beginning, even if it is the one
     * already playing.
     */
    private RecyclerArrayAdapter.OnItemClickListener onItemClickListener = new RecyclerArrayAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            mIndex = position;
            mAdapter.setChecked(mIndex);
            mPlayingVideo = mPlayList.get(mIndex);
            mSeekPosition = 0;
            startPlay();
        }
    };

    private void showControllerView() {
        // Cancels any pending auto-hide first; the early return below then keeps the controls up
        // without restarting the timer.
        handler.removeCallbacks(hideRun);
        if (mTopLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        AnimalUtil.showViewWithAnimal(this, mTopLayout, R.anim.option_entry_from_top);
        AnimalUtil.showViewWithAnimal(this, mBottomLayout, R.anim.option_entry_from_bottom);
        AnimalUtil.showViewWithAnimal(this, mRecyclerView, R.anim.option_entry_from_right);

        // The ad banner and the controls take turns: the banner hides while controls show, and
        // hideControllerView shows it again.
        hideAd();
        isShowControllerView = true;
        hideDelayed();
    }

    private void hideControllerView() {
        handler.removeCallbacks(hideRun);
        if (mTopLayout.getVisibility() == View.GONE) {
            return;
        }
        AnimalUtil.hideViewWithAnimal(this, mTopLayout, R.anim.option_leave_from_top);
        AnimalUtil.hideViewWithAnimal(this, mBottomLayout, R.anim.option_leave_from_bottom);
        AnimalUtil.hideViewWithAnimal(this, mRecyclerView, R.anim.option_leave_from_right);

        showAd();
        isShowControllerView = false;
    }

    private void startPlay() {
        try {
            showControllerView();
            changeInfo();
            tipsLayout.showProgress();
            // Scrolls the list only when the playing item lies outside the visible range, so a
            // visible choice does not jump the list.
            int firstPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
            int lastPosition = mLinearLayoutManager.findLastVisibleItemPosition();
            if (mIndex < firstPosition || mIndex > lastPosition) {
                mLinearLayoutManager.scrollToPosition(mIndex);
            }
            // Releases the previous video before a new path is set; prepare then ends in
            // onPrepared or onError.
            mVideoView.stopPlayback();

            // 下载状态 5 表示已缓存到本地
            isDownload = DownloadManager.getInstance().getVideoDownloadStatus(mPlayingVideo) == 5;
            if (isDownload) {
                UmengTjUtil.tongji("PlayCache");
                // A local file counts as fully buffered, so the secondary bar is filled to 100 and
                // progressRun leaves it alone.
                mSeekBar.setSecondaryProgress(100);

                String path = DownloadManager.getInstance().getFilePathForUrl(mPlayingVideo);
                // An empty cached path falls back to the remote URL.
                if (!TextUtils.isEmpty(path)) {
                    mVideoView.setVideoPath(path);
                } else {
                    playServer();
                }
            } else {
                playServer();
            }

            // Logs the play with the video id and whether it came from the cache (1) or the
            // network (0).
            Map<String, Object> params = new HashMap<>();
            params.put("vid", mPlayingVideo.getVid());
            params.put("src", 0);
            params.put("iscache", (isDownload ? 1 : 0));
            BlhTjUtil.tj("video_play", params);
            UmengTjUtil.tongji("PlayMovie");
        } catch (Exception e) {
            e.printStackTrace();
            toastShort("播放失败，请重试");
        }
    }

    private void playServer() {
        // Without a network this shows a toast but still sets the URL, so the player's own error
        // path then runs.
        if (!CommonUtil.isNetworkConnected(this)) {
            toastShort(R.string.http_network_error);
        }
        String url = mPlayingVideo.getUrl();
        Logger.i("播放远程视频 地址：" + url);
        mVideoView.setVideoPath(url);
    }

    /**
     * Advances to the next video from position 0 and wraps past the end; with 3 videos at index 2
     * the index becomes 3, which is above 2, so it goes back to 0.
     */
    private void playNext() {
        mIndex++;
        mSeekPosition = 0;
        int lastIndex = mPlayList.size() - 1;
        if (mIndex > lastIndex) {
            mIndex = 0;
        }
        mPlayingVideo = mPlayList.get(mIndex);
        mAdapter.setChecked(mIndex);
        startPlay();
    }

    private void pausePlay() {
        mVideoView.pause();
    }

    private void restartPlay() {
        mVideoView.start();
    }

    /**
     * Restarts the 10-second auto-hide timer, replacing any pending one.
     */
    private void hideDelayed() {
        handler.removeCallbacks(hideRun);
        handler.postDelayed(hideRun, HIDE_TIME);
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeks only when the user lets go of the bar; progress is a percent, so 30 on a
            // 120000 ms video seeks to 36000 ms.
            int percent = seekBar.getProgress();
            if (null != mVideoView) {
                int seekPosition = percent * mVideoView.getDuration() / 100;
                mVideoView.seekTo(seekPosition);
            }
        }
    };

    private Handler handler = new Handler();
    private Runnable hideRun = new Runnable() {
        @Override
        public void run() {
            // While paused the controls stay visible; the timer does not repost itself, so they
            // remain until a later call hides them.
            if (!mVideoView.isPlaying()) {
                return;
            }
            hideControllerView();
        }
    };

    /**
     * Polls every second to move the seek bar; for example 45000 ms played of 90000 ms sets
     * progress to 50, and a zero or unknown duration gives 0.
     */
    private Runnable progressRun = new Runnable() {
        int currentPosition;
        int duration;
        int buffer;

        @Override
        public void run() {
            currentPosition = mVideoView.getCurrentPosition();
            duration = mVideoView.getDuration();
            int percent = duration <= 0 ? 0 : currentPosition * 100 / duration;
            if (percent < 0) {
                percent = 0;
            }
            mSeekBar.setProgress(percent);
            // Buffer progress comes from the player only for streams; cached files keep the 100
            // set in startPlay.
            if (!isDownload) {
                buffer = mVideoView.getBufferPercentage();
                mSeekBar.setSecondaryProgress(buffer);
            }
            // Reposts itself, so the loop runs until onPrepared removes it or onDestroy clears the
            // handler.
            handler.postDelayed(progressRun, 1000);
        }
    };

    /**
     * 当Activity暂停的时候，记录正在播放的视频位置
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The saved position is applied only on the next onPrepared, not when playback resumes in
        // onStart.
        if (null != mVideoView && mVideoView.isPlaying()) {
            mSeekPosition = mVideoView.getCurrentPosition();
        }
    }

    /**
     * Set by onStop so onStart resumes playback only after the page was really stopped, not on the
     * first start.
     */
    private boolean isPause = false;

    @Override
    protected void onStop() {
        super.onStop();
        if (null != mVideoView && mVideoView.isPlaying()) {
            pausePlay();
            Logger.v(TAG,"stop play");
            mPlayBtn.setImageResource(R.mipmap.player_play);
        }
        isPause = true;
        // 暂停广告
        if (mBannerAgent != null) {
            mBannerAgent.pause();
            Logger.v(TAG, "stop ad");
        } else if (mAdRunnable != null) {
            Logger.v(TAG, "stop ");
            handler.removeCallbacks(mAdRunnable);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Resumes playback and brings the ad back: an existing banner is restarted, otherwise one
        // is created at once without the delay.
        if (isPause && null != mVideoView) {
            restartPlay();
            isPause = false;
            // 重启广告
            if (mBannerAgent != null) {
                Logger.v(TAG,"onStart banner show");
                mBannerAgent.restart();
            } else {
                Logger.v(TAG,"onStart banner new");
                initAdBanner(false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown steps share one try so an exception in one does not stop the handler cleanup
        // and flag clearing below.
        try {
            mVideoView.stopPlayback();
            DownloadManager.recycle();
            destroyAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Passing null removes every pending callback and message, including the self-reposting
        // progress loop and any queued banner creation.
        handler.removeCallbacksAndMessages(null);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Deletes the stored download for the failing video in both cases, so a retry of a cached
        // video finds no cached file and streams instead.
        if (mPlayingVideo != null) {
            DownloadManager.getInstance().deleteDownloadVideo(mPlayingVideo);
        }
        // A failing cached file is played again from its URL. A failing stream shows the error
        // view, and a tap on it plays again.
        if (isDownload) {
            startPlay();
        } else {
            tipsLayout.showError();
        }
        // Returning true marks the error as handled, so the media player does not also call
        // onCompletion and skip to the next video.
        return true;
    }

    @Override
    public void onErrorLayoutClick(View view) {
        // A tap on the error view retries the same video through the full startPlay path.
        startPlay();
    }

    private void downloadVideo(final VideoBean currentVideo) {
        if (CommonUtil.isWifi(this)) {
            download(currentVideo);
        }
    }

    private void download(VideoBean currentVideo) {
        DownloadManager.getInstance().addSongVideo(currentVideo, null);
    }

    /**
     * Builds the banner on the handler thread but holds the activity only weakly, so a delayed
     * post does not keep a finished activity alive.
     */
    static class CreateBannerRunnable implements Runnable {
        private WeakReference<VideoPlayActivity> mOuter;
        public CreateBannerRunnable(VideoPlayActivity outer) {
            mOuter = new WeakReference<VideoPlayActivity>(outer);
        }
        @Override
        public void run() {
            VideoPlayActivity outer = mOuter.get();
            if (outer != null) {
                try {
                    Logger.v(outer.TAG, "run");
                    outer.mBannerAgent = new BannerAgent();
                    outer.mAdLayout = outer.mBannerAgent.createAdView(outer);
                    // Clearing the runnable marks creation as done; onStop and onStart use
                    // mBannerAgent and mAdRunnable to choose between pausing, restarting,
                    // cancelling and creating.
                    outer.mAdRunnable = null;
                } catch (Exception e) {
                    MobclickAgent.reportError(outer, e);
                }
            }
        }
    }

    private BannerAgent mBannerAgent = null;
    private RelativeLayout mAdLayout = null;
    private CreateBannerRunnable mAdRunnable = null;

    /**
     * 初始化广告Banner
     */
    private void initAdBanner(boolean delay) {
        // When the ad manager disables banners nothing is posted and both ad fields stay null, so
        // the hide and show helpers do nothing.
        if (AdManager.getInstance().showBanner()) {
            mAdRunnable = new CreateBannerRunnable(this);
            if (delay) {
                int delayTime = AdManager.getInstance().getBannerDelaySeconds();
                Logger.v(TAG, "delay " + delayTime);
                // The delay is configured in seconds; for example 3 gives a 3000 ms post.
                handler.postDelayed(mAdRunnable, delayTime * 1000);
            } else {
                handler.post(mAdRunnable);
                Logger.v(TAG,"no delay");
            }
        } else {
            Logger.v(TAG," in review");
        }
    }

    private void destroyAd() {
        // Clears the agent and drops the reference; mAdLayout is left as is.
        if (mBannerAgent != null) {
            mBannerAgent.clear();
            mBannerAgent = null;
        }
    }

    private void hideAd() {
        if (null != mAdLayout) {
            AnimalUtil.hideViewWithAnimal(this, mAdLayout, R.anim.option_leave_from_top);
        }
    }

    private void showAd() {
        if (null != mAdLayout) {
            AnimalUtil.showViewWithAnimal(this, mAdLayout, R.anim.option_entry_from_top);
        }
    }
}
