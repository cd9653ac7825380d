/*
 * Loads a video thumbnail for a chat row as an AsyncTask. onPreExecute shows a placeholder
 * drawable on the UI thread, doInBackground extracts a frame from the url given to execute, and
 * onPostExecute shows that frame. Unlike ChatVideoAsysncTask it keeps no cache, so each run
 * extracts the frame again. Results are applied only while imageView's tag equals the url, so the
 * caller must tag the view with it.
 */
package com.qualerix.dianshangbao.chat.manage;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.qualerix.hrm.R;

public class ChatVideoDownloadTask extends AsyncTask<String, Integer, Bitmap> {

    private String imageUrl;
    private ImageView imageView;
    private FrameLayout videoLayout;
    private ImageView playIcon;
    private ProgressBar pbLoading;
    private ProgressBar pbSending;
    public ChatVideoDownloadTask(ImageView imageView, FrameLayout videoLayout, ImageView playIcon, ProgressBar pbSending, ProgressBar pbLoading) {
        this.imageView = imageView;
        this.videoLayout = videoLayout;
        this.playIcon = playIcon;
        this.pbLoading = pbLoading;
        this.pbSending = pbSending;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        videoLayout.setVisibility(View.VISIBLE);
        playIcon.setVisibility(View.GONE);
        pbSending.setVisibility(View.GONE);
        pbLoading.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Bitmap image = null;
        try {
            // If execute is given no argument, params[0] throws, the exception is caught here, and
            // the task finishes with a null bitmap.
            imageUrl=params[0];
        } catch (Exception e) {
            e.printStackTrace();
            return image;
        }
        // Any failure to open the source or read a frame is swallowed and yields null; the inner
        // finally still releases the retriever.
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                    if (!TextUtils.isEmpty(imageUrl)){
                        retriever.setDataSource(imageUrl);
                        image= retriever.getFrameAtTime();
                    }
            } finally {
                retriever.release();
            }
        } catch (Exception e) {
        }
        return image;
    }




    @Override
    protected void onPostExecute(Bitmap image) {
        super.onPostExecute(image);
        if (image != null) {
            // imageUrl was set in doInBackground; AsyncTask makes that write visible here on the
            // UI thread.
            if(imageView.getTag()!=null&&imageView.getTag().equals(imageUrl)){
                imageView.setImageBitmap(image);
                videoLayout.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                pbSending.setVisibility(View.GONE);
                pbLoading.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }

        }else if(imageView.getTag()!=null&&imageView.getTag().equals(imageUrl)){
            // Same tag check as above, but with no frame the play icon stays hidden over the
            // placeholder.
            videoLayout.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            pbSending.setVisibility(View.GONE);
            pbLoading.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.plugin_camera_no_pictures);
        }

    }
}
