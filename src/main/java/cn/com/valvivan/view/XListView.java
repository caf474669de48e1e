/*
 * Adds a pull-down-to-refresh header and a tap-or-scroll-to-load footer to ListView. onTouchEvent
 * grows the header with the drag and on release either starts a refresh or collapses it. Reaching
 * the bottom at rest, or tapping the footer, starts a load. The mRefreshing and mLoading flags
 * block repeats until the caller ends them with stopRefresh and stopLoadMore, and setNoMoreData
 * stops automatic loads until the next refresh.
 */
package cn.com.valvivan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.valvivan.R;
import cn.com.valvivan.base.util.DpUtils;

/**
 * 下拉刷新、上拉加载更多的 ListView
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    private OnScrollListener mScrollListener;
    private View mHeaderContent;
    private TextView mHeaderHint, mHeaderTime, mFooterHint;
    private boolean mEnablePullRefresh = true, mEnablePullLoad = true;
    /**
     * mNoMore only stops loads started by scrolling; a footer tap still loads.
     */
    private boolean mRefreshing, mLoading, mNoMore;
    /**
     * -1 marks no recorded touch, so the first move after it counts as zero distance.
     */
    private float mLastY = -1;
    /**
     * A pull must exceed 60 dp of header height to trigger a refresh, and the header then rests at
     * this height while refreshing.
     */
    private int mRefreshHeight;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mRefreshHeight = DpUtils.dipToPx(context, 60);
        View header = LayoutInflater.from(context).inflate(R.layout.xlistview_header, this, false);
        mHeaderContent = header.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
        mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
        // Added in init, before any setAdapter call; the null data and false make it unselectable.
        addHeaderView(header, null, false);
        mFooterHint = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterHint.setOnClickListener(this);
        // Goes through super because the override below only stores the caller's listener; this
        // view then forwards both callbacks to it.
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added on the first setAdapter only, so calling setAdapter again does not
        // stack footers.
        if (getFooterViewsCount() == 0) {
            addFooterView(mFooterHint, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Hiding the text only affects the footer's look; startLoadMore checks the flag
        // separately.
        mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        mHeaderTime.setText("最近更新: " + time);
    }

    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            // A refresh reloads from the start, so more data may exist again and the footer is
            // reset.
            mNoMore = false;
            mFooterHint.setText("查看更多");
            setHeaderHeight(0);
        }
    }

    public void stopLoadMore() {
        mLoading = false;
        // If setNoMoreData was called while loading, the footer keeps its "no more" text either
        // way.
        mFooterHint.setText(mNoMore ? "没有更多数据了" : "查看更多");
    }

    /**
     * 没有更多数据：滑到底不再自动加载，点底部仍可重试
     */
    public void setNoMoreData() {
        mNoMore = true;
        mFooterHint.setText("没有更多数据了");
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance since the last event in screen coordinates.
                float deltaY = ev.getRawY() - (mLastY < 0 ? ev.getRawY() : mLastY);
                mLastY = ev.getRawY();
                int height = mHeaderContent.getLayoutParams().height;
                // The header grows only when the first row is visible and the finger pulls down,
                // or it is already open; an upward move then shrinks it.
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // Halving the pull by 1.8 adds resistance: a 90 px move grows the header by 50
                    // px.
                    setHeaderHeight((int) (height + deltaY / 1.8f));
                    mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
                    // Consumed so the list does not scroll while the header is being dragged.
                    return true;
                }
                break;
            default:
                // Covers UP, CANCEL and every other action, all treated as a release.
                mLastY = -1;
                if (!mRefreshing && mHeaderContent.getLayoutParams().height > 0) {
                    if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mRefreshHeight) {
                        mRefreshing = true;
                        mHeaderHint.setText("正在刷新...");
                        // Snaps to the threshold height and holds there until stopRefresh sets it
                        // to 0.
                        setHeaderHeight(mRefreshHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        // A short pull, or one with refresh disabled, collapses the header.
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
        // Clamped so an upward drag never gives a negative height.
        lp.height = Math.max(0, height);
        mHeaderContent.setLayoutParams(lp);
    }

    private void startLoadMore() {
        // The listener is called only once per load, until stopLoadMore clears mLoading.
        if (mEnablePullLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooterHint.setText("正在加载...");
            mListener.onLoadMore();
        }
    }

    @Override
    public void onClick(View v) {
        startLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the header and footer, so with 10 rows it is 12 and this fires when
        // position 11, the footer, is visible.
        if (scrollState == SCROLL_STATE_IDLE && !mNoMore && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
