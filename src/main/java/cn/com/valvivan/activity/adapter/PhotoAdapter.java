/*
 * Backs an AdapterView of local image paths: setBeans supplies the paths, and getView binds each
 * row, decoding the file through ImageLoader at a 100x100 target unless the scroll flag is set.
 * Decoded bitmaps are kept in an LruCache keyed by path. A tap either returns one path to the host
 * activity when count is 1, or toggles the path in the shared UpImageHelper, up to count entries.
 * clearAll recycles the cached bitmaps of the current paths on an IO thread.
 */
package cn.com.valvivan.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.com.valvivan.Constant;
import cn.com.valvivan.DTApplication;
import cn.com.valvivan.R;
import cn.com.valvivan.base.util.ToastUtils;
import cn.com.valvivan.base.util.UpImageHelper;
import cn.com.valvivan.base.util.ViewUtil;
import cn.com.valvivan.view.PhotoImage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PhotoAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Replaced by setBeans without copying, so the caller's list object is the one iterated by
     * getView and clearAll.
     */
    private List<String> beans = new ArrayList<>();
    // 获取到虚拟机分配给应用程序的运行内存大小
    final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    // 缓存设置为运行内存的1/8
    final int cacheSize = maxMemory / 8;
    // Bitmap作为缓存，按 KB 计
    LruCache<String, Bitmap> mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
        // Entries are sized in KB to match the capacity unit. With a 256 MB heap, maxMemory is
        // 262144 KB and the cache holds 32768 KB. A 40000-byte bitmap counts as 39 KB because of
        // integer division, and bitmaps under 1024 bytes count as 0.
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount() / 1024;
        }
    };
    /**
     * While true, getView starts no decode and rows keep the placeholder until they are bound
     * again with the flag false.
     */
    private boolean scrollState = false;
    /**
     * A value of 1 makes a tap return the path at once; any other value caps how many paths may be
     * toggled into mUpImageHelper.
     */
    private int count;
    /**
     * Passed back unchanged as the "key" extra of the single-pick result.
     */
    private String key;
    private UpImageHelper mUpImageHelper;

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }

    /**
     * Stores only when the key is absent, so a bitmap already cached for a path is not replaced by
     * a second decode of it.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (getBitmapFromMemCache(key) == null) {
            // 该函数内部对cache已有键值的情况有处理（移除后再添加）
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * LruCache.get also marks the entry as most recently used, which delays its eviction.
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public PhotoAdapter(Context mContext, String key, int count, UpImageHelper mUpImageHelper) {
        this.mContext = mContext;
        this.key = key;
        this.count = count;
        this.mUpImageHelper = mUpImageHelper;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public String getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        final String imgurl = getItem(position);
        if (convertView != null) {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.list_photo_item, null);
            holder = new ViewHolder();
            ViewUtil.autoFind(holder, view);
            view.setTag(holder);
        }
        // The mark comes from mUpImageHelper rather than from the row, so a recycled row shows the
        // state of its new path.
        holder.cb.setBackgroundResource(mUpImageHelper.isHas(imgurl) ? R.drawable.order_circle_full : R.drawable.order_circle_empty);
        // Resetting to the placeholder first keeps a recycled row from showing the previous path's
        // image while the new one loads.
        holder.im.setImageResource(R.drawable.default_equipment_map);
        // The tag records which path this ImageView now shows; the load callback compares against
        // it before setting a bitmap.
        holder.im.setTag(imgurl);
        if (!scrollState) {
            if (getBitmapFromMemCache(imgurl) != null) {
                holder.im.setImageBitmap(getBitmapFromMemCache(imgurl));
            } else {
                final ViewHolder finalHolder = holder;
                // Decodes at a 100x100 target; the callback sets the bitmap only while the row
                // still shows this path.
                ImageLoader.getInstance().loadImage("file://" + imgurl, new ImageSize(100, 100), DTApplication.mLoacloptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (imgurl.equals(finalHolder.im.getTag())) {
                            finalHolder.im.setImageBitmap(loadedImage);
                        }
                        // Caches even when the row has since been rebound, so returning to this
                        // path needs no decode.
                        addBitmapToMemoryCache(imgurl, loadedImage);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
        // Final copy so the click listener can change this row's mark.
        final ViewHolder holder2 = holder;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single-pick mode casts mContext to Activity, so the adapter must be built with
                // an Activity context for this branch.
                if (count == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("key", key);
                    intent.putExtra("url", imgurl);
                    ((Activity) mContext).setResult(Constant.PICIMAGE, intent);
                    ((Activity) mContext).finish();
                } else {
                    if (mUpImageHelper.isHas(imgurl)) {
                        holder2.cb.setBackgroundResource(R.drawable.order_circle_empty);
                        mUpImageHelper.remove(imgurl);
                    } else {
                        // Adding is refused once the helper holds count entries.
                        if (mUpImageHelper.getSize() >= count) {
                            // With count 3 and three paths held, a fourth tap only shows this
                            // toast; deselecting one first frees a slot.
                            ToastUtils.show("最多只能选择" + count + "张照片!");
                        } else {
                            holder2.cb.setBackgroundResource(R.drawable.order_circle_full);
                            mUpImageHelper.addImageUrl(imgurl);
                        }
                    }
                }
            }
        });
        return view;
    }

    public class ViewHolder {
        PhotoImage im;
        ImageView cb;
    }

    /**
     * 清除bitmap为内存释放空间
     */

    public void clearAll() {
        // Runs on Schedulers.io() with no observeOn. The subscriber only logs completion or prints
        // errors, so no callback touches views. Bitmaps are recycled but stay in mMemoryCache.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Log.e("clearAll", "bm.recycle()");
                for (String imgurl : beans) {
                    Bitmap bm = getBitmapFromMemCache(imgurl);
                    // Paths with no cached bitmap are skipped, and the isRecycled check skips
                    // bitmaps recycled by an earlier call.
                    if (bm != null && !bm.isRecycled()) {
                        bm.recycle();
                        System.gc();
                    }
                }
                subscriber.onNext("ok");
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<String>() {
            @Override
            public void onNext(String s) {
            }

            @Override
            public void onCompleted() {
                Log.e("clearAll", "finish");
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }

    public void setBeans(List<String> beans) {
        // A null list becomes empty so that getCount and getItem never dereference null.
        this.beans = beans == null ? new ArrayList<String>() : beans;
        notifyDataSetChanged();
    }
}
