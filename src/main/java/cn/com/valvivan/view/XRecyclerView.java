/*
 * Shows a paged JSON list in a vertical linear layout, with at most one header row above the
 * items. The setters (setView, setHeadView, send, to) come first; fetch then resets to page 1 and
 * calls load, and the scroll listener calls load for the next page when a downward scroll reaches
 * the bottom and the last page was full. A generation counter, raised by fetch and setData, lets
 * load's callbacks drop replies that belong to an earlier reset. Holder classes are built by
 * reflection, and the type their getType returns is used both as the adapter view type and as the
 * layout inflated for it. While attached, bus events remove or replace rows by adapter position.
 */
package cn.com.valvivan.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.valvivan.C;
import cn.com.valvivan.base.Api;
import cn.com.valvivan.base.BusEvents;
import cn.com.valvivan.base.IVH;
import cn.com.valvivan.base.ParamBuild;
import cn.com.valvivan.beans.Param;
import cn.com.valvivan.beans.UpDateData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

/**
 * 列表：setView 给出行的 ViewHolder 类（实现 IVH），to 给出接口名或以 "page=" 结尾的地址，
 * fetch 从第一页加载返回的 "list"，滑到底加载下一页；可选的头部 setHeadView 用整页返回的数据绑定。
 * 显示中收到 "delete_item"/"update_item" 时删除或替换对应行
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Page size. It is sent as "count", and a reply with at least this many rows means another
     * page may follow: 10 rows sets mHasMore, 7 rows clears it.
     */
    private static final int COUNT = 10;
    private Class<?> mViewClass, mHeadClass;
    private int mViewType, mHeadType;
    private ParamBuild mParams;
    private String mTo;
    /**
     * mPage is the last page requested, starting at 1. mGeneration is raised by every reset so
     * replies can be matched to the reset they belong to.
     */
    private int mPage = 1, mGeneration;
    /**
     * mLoading keeps the scroll listener from starting a second request while one is pending.
     */
    private boolean mLoading, mHasMore;
    /**
     * Holds the whole page-1 reply, not just its list, and is what the header row binds.
     */
    private JSONObject mHeadData = new JSONObject();
    private final List<JSONObject> mItems = new ArrayList<JSONObject>();
    /**
     * Subscriptions exist only between onAttachedToWindow and onDetachedFromWindow.
     */
    private final BusEvents mEvents = new BusEvents();

    public XRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy > 0 means a downward scroll, and canScrollVertically(1) being false means the
                // bottom is reached. mPage is raised before load so that load reads the new page
                // number.
                if (dy > 0 && !mLoading && mHasMore && !canScrollVertically(1)) {
                    mPage++;
                    load();
                }
            }
        });
    }

    public XRecyclerView setView(Class<?> cls) {
        mViewClass = cls;
        mViewType = typeOf(cls);
        // A fresh adapter makes the list rebuild its rows, so they are created with the new holder
        // class and type.
        setAdapter(new Adapter());
        return this;
    }

    public XRecyclerView setHeadView(Class<?> cls) {
        mHeadClass = cls;
        // With no head class the type is 0, but headCount is then 0, so getItemViewType never
        // returns it.
        mHeadType = cls == null ? 0 : typeOf(cls);
        setAdapter(new Adapter());
        return this;
    }

    /**
     * 接口请求的参数（页码另加）
     */
    public XRecyclerView send(ParamBuild params) {
        mParams = params;
        return this;
    }

    public XRecyclerView to(String to) {
        mTo = to;
        return this;
    }

    /**
     * 从第一页重新加载
     */
    public XRecyclerView fetch() {
        // Raising the generation makes any reply still in flight be ignored. The rows are cleared
        // and redrawn before load so old data disappears at once.
        mGeneration++;
        mPage = 1;
        mItems.clear();
        mHeadData = new JSONObject();
        getAdapter().notifyDataSetChanged();
        load();
        return this;
    }

    /**
     * 直接显示一个 JSON 数组（不请求）
     */
    public XRecyclerView setData(String json) {
        // The raised generation stops a pending load from appending to these rows, and mHasMore
        // false turns off scroll paging. Text that is not a JSON array leaves the list empty.
        mGeneration++;
        mItems.clear();
        mHasMore = false;
        try {
            JSONArray list = new JSONArray(json);
            for (int i = 0; i < list.length(); i++) {
                mItems.add(list.optJSONObject(i));
            }
        } catch (JSONException e) {
            // 空数据
        }
        getAdapter().notifyDataSetChanged();
        return this;
    }

    private void load() {
        mLoading = true;
        // Both values are captured so the callbacks compare against the state at request time, not
        // at reply time.
        final int generation = mGeneration;
        final int page = mPage;
        Observable<JSONObject> request;
        // An address is used as is, with the page number appended: an address ending in "page="
        // with page 3 ends in "page=3".
        if (mTo.startsWith("http")) {
            request = Api.get(mTo + page);
        } else {
            // The send parameters are copied into a new builder, so begin and count are added
            // there and not to the builder given to send, which is reused for every page.
            ParamBuild params = new ParamBuild();
            if (mParams != null) {
                for (Param p : mParams.build()) {
                    params.add(p);
                }
            }
            // "begin" carries the 1-based page number, not a row offset: the second page sends
            // begin=2, count=10.
            request = Api.fetch(mTo, params.add("begin", page + "").add("count", COUNT + "").build());
        }
        request.subscribe(new Action1<JSONObject>() {
            @Override
            public void call(JSONObject data) {
                if (generation != mGeneration) {
                    return;
                }
                JSONArray list = data.optJSONArray("list");
                // Only the first page's reply feeds the header.
                if (page == 1) {
                    mHeadData = data;
                }
                // A reply without "list" adds nothing and ends paging.
                for (int i = 0; list != null && i < list.length(); i++) {
                    mItems.add(list.optJSONObject(i));
                }
                mHasMore = list != null && list.length() >= COUNT;
                mLoading = false;
                getAdapter().notifyDataSetChanged();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Replies from an older generation leave the flags alone. Clearing mHasMore stops
                // further scroll loads until the next fetch.
                if (generation == mGeneration) {
                    mHasMore = false;
                    mLoading = false;
                }
            }
        });
    }

    /**
     * Adapter positions are item indices shifted by this count: with a header, item 0 sits at
     * position 1.
     */
    private int headCount() {
        return mHeadClass == null ? 0 : 1;
    }

    /**
     * 行布局：用一个空视图建出 ViewHolder 取它的 getType
     */
    private int typeOf(Class<?> cls) {
        // A bare View lets the holder be constructed without a layout. The class must extend
        // ViewHolder, implement IVH and have a public constructor taking a View.
        return ((IVH) newHolder(cls, new View(getContext()))).getType();
    }

    private static ViewHolder newHolder(Class<?> cls, View view) {
        try {
            return (ViewHolder) cls.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            // Any reflection or cast failure is reported as this one exception naming the class.
            throw new IllegalArgumentException(cls + " is not a row holder", e);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mEvents.on(C.EVENT_DEL_ITEM, new Action1<Object>() {
            @Override
            public void call(Object position) {
                // Turns the adapter position into an item index. isShown limits the change to a
                // list that is on screen, and the range check ignores the header position and
                // indices past the end.
                int i = (Integer) position - headCount();
                if (isShown() && i >= 0 && i < mItems.size()) {
                    mItems.remove(i);
                    // Notifies with the adapter position, not the item index.
                    getAdapter().notifyItemRemoved((Integer) position);
                }
            }
        });
        mEvents.on(C.EVENT_UPDATE_ITEM, new Action1<Object>() {
            @Override
            public void call(Object update) {
                UpDateData data = (UpDateData) update;
                // Same position-to-index mapping as the delete handler; the row's object is
                // replaced by data.item.
                int i = data.position - headCount();
                if (isShown() && i >= 0 && i < mItems.size()) {
                    mItems.set(i, data.item);
                    getAdapter().notifyItemChanged(data.position);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // After this no bus event can change the list until it is attached again.
        mEvents.clear();
        super.onDetachedFromWindow();
    }

    private class Adapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public int getItemCount() {
            // There are no rows until setView has run, even if data is already loaded.
            return mViewClass == null ? 0 : mItems.size() + headCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < headCount() ? mHeadType : mViewType;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type is the layout resource that the holder's getType returned.
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            return newHolder(mHeadClass != null && viewType == mHeadType ? mHeadClass : mViewClass, view);
        }

        /**
         * The header binds the page-1 reply and each row binds its item, whose index is the
         * position minus headCount.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((IVH) holder).onBindViewHolder(holder, position < headCount() ? mHeadData : mItems.get(position - headCount()));
        }
    }
}
