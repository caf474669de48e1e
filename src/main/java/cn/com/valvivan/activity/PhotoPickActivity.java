/*
 * Grid of the device's images, newest first, read from MediaStore. The "key" extra and the shared
 * mUpImageHelper from AppCache go to PhotoAdapter, which takes it from there when a photo is
 * picked. While the grid scrolls the adapter is told so, and it is redrawn when scrolling stops.
 * The adapter is cleared when the screen is destroyed.
 */
package cn.com.valvivan.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.valvivan.AppCache;
import cn.com.valvivan.R;
import cn.com.valvivan.activity.adapter.PhotoAdapter;
import cn.com.valvivan.base.CoreActivity;
import cn.com.valvivan.base.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机图片中选一张（"key" 为用途），选中后把 key 和路径交回
 */
public class PhotoPickActivity extends CoreActivity {
    private TextView tv_back;
    private GridView gv_photo;
    private PhotoAdapter mPhotoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_pick);
        ViewUtil.autoFind(this);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller's key is passed through unchanged, along with the upload helper held in
        // AppCache's store.
        mPhotoAdapter = new PhotoAdapter(this, getIntent().getStringExtra("key"), 1, AppCache.getAppStore().mUpImageHelper);
        gv_photo.setAdapter(mPhotoAdapter);
        gv_photo.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滑动时不加载图片，停下后再加载
                mPhotoAdapter.setScrollState(scrollState != SCROLL_STATE_IDLE);
                if (scrollState == SCROLL_STATE_IDLE) {
                    // Redraws on stop, so cells the adapter skipped during the scroll get filled
                    // in.
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mPhotoAdapter.setBeans(getImages());
    }

    /**
     * 手机里的图片，新的在前
     */
    private List<String> getImages() {
        List<String> images = new ArrayList<String>();
        // Only the DATA column, the file path, is read, sorted by modification time with the
        // newest first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor gives an empty list; the cursor is closed after reading.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(cursor.getString(0));
            }
            cursor.close();
        }
        return images;
    }

    @Override
    protected void onDestroy() {
        // The adapter is cleared before super.onDestroy.
        mPhotoAdapter.clearAll();
        super.onDestroy();
    }
}
