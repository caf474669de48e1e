/*
 * Tracks image paths chosen for upload in a list; addImageUrl doesn't check for duplicates, so
 * callers test isHas first, and remove drops only the first match.
 */
package cn.com.valvivan.base.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中待上传的图片
 */
public class UpImageHelper {

    private List<String> mImageUrls = new ArrayList<String>();

    public boolean isHas(String url) {
        return mImageUrls.contains(url);
    }

    public void addImageUrl(String url) {
        mImageUrls.add(url);
    }

    public void remove(String url) {
        mImageUrls.remove(url);
    }

    public int getSize() {
        return mImageUrls.size();
    }
}
