/*
 * Shows a video message's thumbnail in a chat row. doTask first looks the url up in BitmapCache
 * and shows a hit at once. On a miss it shows a colour placeholder, extracts a frame with
 * getBitmap on an ExecutorManager worker, caches the frame and posts the result back to the view.
 * The caller must set imageView's tag to the same url before calling doTask, because the posted
 * result is applied only while the tag still equals that url.
 */
package com.qualerix.dianshangbao.chat.manage;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.qualerix.hrm.R;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.weidiget.Module_ChatImageView;

import unnamed.BitmapCache;
import unnamed.ExecutorManager;

public class ChatVideoAsysncTask {

    private String imageUrl;
    private Module_ChatImageView imageView;
    private FrameLayout videoLayout;
    private ImageView playIcon;
    private ProgressBar pbLoading;
    private ProgressBar pbSending;

    public ChatVideoAsysncTask(Module_ChatImageView imageView, FrameLayout videoLayout, ImageView playIcon, ProgressBar pbSending, ProgressBar pbLoading) {
        this.imageView = imageView;
        this.videoLayout = videoLayout;
        this.playIcon = playIcon;
        this.pbLoading = pbLoading;
        this.pbSending = pbSending;
    }

    public void doTask(final String url) {
        final Bitmap bitmap = BitmapCache.getIns(BaseApplication.getContext()).getBitmap(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            videoLayout.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            // This placeholder colour stays until the background frame extraction finishes.
            imageView.setImageResource(R.color.color_B0B0B0);
            ExecutorManager.getIns().getSingleThreadService().execute(new Runnable() {
                @Override
                public void run() {
                    final Bitmap bitmap = getBitmap(url);
                    if (bitmap != null)
                        BitmapCache.getIns(BaseApplication.getContext()).putBitmap(url, bitmap);
                    // post runs the update on the UI thread, where views may be touched.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (bitmap != null) {
                                // A reused row may now show another message; if its tag no longer
                                // equals url the frame is not shown, although it is already cached
                                // for the next call.
                                if (imageView.getTag() != null && imageView.getTag().equals(url)) {
                                    imageView.setImageBitmap(bitmap);
                                    videoLayout.setVisibility(View.VISIBLE);
                                    playIcon.setVisibility(View.VISIBLE);
                                    imageView.setVisibility(View.VISIBLE);
                                }
                            } else if (imageView.getTag() != null && imageView.getTag().equals(url)) {
                                videoLayout.setVisibility(View.VISIBLE);
                                // Extraction failed: the play icon is hidden and the colour
                                // placeholder stays.
                                playIcon.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(R.color.color_B0B0B0);
                            }
                        }
                    });

                }
            });
        }

    }

    /**
     * Extracts a frame from the video as its thumbnail.
     */
    private Bitmap getBitmap(String videoPath) {
        // Returns null for an empty path or when the retriever throws; the no-argument
        // getFrameAtTime lets the retriever choose a representative frame.
        Bitmap b = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (!TextUtils.isEmpty(videoPath)) {
                retriever.setDataSource(videoPath);
                b = retriever.getFrameAtTime();
            }
        } catch (Exception ex) {
        } finally {
            // release frees the retriever's native resources whether or not extraction worked;
            // errors from release itself are ignored.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return b;
    }

}
