// Stand-in for EasyRecyclerView's com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter (no
// registry serves it): a list adapter over the served RecyclerView with item clicks by position
// and one footer after the items: "more" (binding it calls OnLoadMoreListener.onLoadMore once)
// or "no more" (after stopMore).
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    private static final int TYPE_FOOTER = -1000;
    private static final int NONE = 0, MORE = 1, NO_MORE = 2;

    protected final List<T> mObjects = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private OnLoadMoreListener loadMoreListener;
    private int moreRes = -1;
    private View noMoreView;
    private int footer = NONE;
    private boolean loading;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public RecyclerArrayAdapter(Context context) {
    }

    /** Creates the holder of a data item; setData(item) fills it. */
    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    /** Fills a data item's holder; override to add more (e.g. a checked state). */
    @SuppressWarnings("unchecked")
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        holder.setData(getItem(position));
    }

    /** Adds the items; with a load-more listener set, the footer turns to "more" (or "no more" when nothing came). */
    public void addAll(Collection<? extends T> collection) {
        if (collection != null) {
            mObjects.addAll(collection);
        }
        if (loadMoreListener != null) {
            footer = collection == null || collection.isEmpty() ? NO_MORE : MORE;
        }
        loading = false;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMore(@LayoutRes int res, OnLoadMoreListener listener) {
        this.moreRes = res;
        this.loadMoreListener = listener;
    }

    public void setNoMore(View view) {
        this.noMoreView = view;
    }

    public void setError(@LayoutRes int res) {
    }

    /** Ends loading more: the "no more" footer shows. */
    public void stopMore() {
        footer = NO_MORE;
        loading = false;
        notifyDataSetChanged();
    }

    private boolean hasFooter() {
        return (footer == MORE && moreRes != -1) || (footer == NO_MORE && noMoreView != null);
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position >= mObjects.size() ? TYPE_FOOTER - footer : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER - NO_MORE) {
            if (noMoreView.getParent() != null) {
                ((ViewGroup) noMoreView.getParent()).removeView(noMoreView);
            }
            FrameLayout box = new FrameLayout(parent.getContext());
            box.addView(noMoreView);
            return new BaseViewHolder(box);
        }
        if (viewType == TYPE_FOOTER - MORE) {
            return new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(moreRes, parent, false));
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        if (position >= mObjects.size()) {
            bindFooter(holder);
            return;
        }
        holder.itemView.setOnClickListener(itemClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (itemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, pos);
                }
            }
        });
        OnBindViewHolder(holder, position);
    }

    private void bindFooter(BaseViewHolder holder) {
        holder.itemView.setOnClickListener(null);
        if (footer == MORE && !loading && loadMoreListener != null) {
            loading = true;
            // Posted: the listener may change the adapter, which RecyclerView forbids during layout.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }
}
