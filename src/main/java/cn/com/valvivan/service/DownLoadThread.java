/*
 * Runs on a worker thread to download the new APK from a URL into DownService.apkFile, creating
 * its parent folders. While writing it reports whole-number percentages to the handler as
 * DOWN_UPDATE and sends DOWN_OVER when done. On any exception it prints the trace and sends no
 * DOWN_OVER. DownService.isDownloading is cleared in every case.
 */
package cn.com.valvivan.service;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本 apk 到 DownService.apkFile，进度以百分比发给 handler
 */
public class DownLoadThread implements Runnable {
    private Handler mHandler;
    private String url;

    public DownLoadThread(Handler handler, String url) {
        this.mHandler = handler;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server gives no length, in which case the progress below stays 0
            // until the end.
            int length = conn.getContentLength();
            InputStream in = conn.getInputStream();
            File apk = new File(DownService.apkFile);
            apk.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(apk);
            byte[] buf = new byte[4096];
            int count = 0;
            int lastProgress = -1;
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                count += n;
                // Multiplying as long avoids int overflow: 30,000,000 bytes times 100 would
                // overflow, while 512,000 of 2,048,000 bytes gives 25.
                int progress = length > 0 ? (int) (count * 100L / length) : 0;
                // Sending only when the percentage changes caps the messages at about 101,
                // whatever the buffer count.
                if (progress != lastProgress) {
                    lastProgress = progress;
                    mHandler.sendMessage(Message.obtain(mHandler, DownService.DOWN_UPDATE, progress));
                }
            }
            out.close();
            in.close();
            // Reached only when the whole copy succeeded.
            mHandler.sendEmptyMessage(DownService.DOWN_OVER);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so a failed download also lets a new download start.
            DownService.isDownloading = false;
        }
    }
}
