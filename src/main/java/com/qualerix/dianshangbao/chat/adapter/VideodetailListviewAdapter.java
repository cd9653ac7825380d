package com.qualerix.dianshangbao.chat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualerix.dianshangbao.chat.model.BitmapEntity;
import com.qualerix.hrm.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of the chat videos recorded earlier. The first cell (name "0") leads back to the recorder;
 * every other cell shows the video's thumbnail and sends its path when tapped. A long press
 * switches to delete mode (changeStatus(1)), in which a tap deletes the video file.
 */
public class VideodetailListviewAdapter extends BaseAdapter {

    private static final String RECORD_CELL = "0";

    private Context context;
    private List<BitmapEntity> list;
    private IVideoPathCallBack callBack;
    private boolean deleteMode = false;
    private final Map<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();

    public VideodetailListviewAdapter(Context context, List<BitmapEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setCallBack(IVideoPathCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Switches delete mode on or off.
     */
    public void changeData(boolean deleteMode) {
        this.deleteMode = deleteMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_grid_item, null);
        }
        ImageView thumb = (ImageView) convertView.findViewById(R.id.video_thumb);
        ImageView delete = (ImageView) convertView.findViewById(R.id.video_delete);
        final BitmapEntity entity = list.get(position);
        final boolean recordCell = RECORD_CELL.equals(entity.getName());

        if (recordCell) {
            thumb.setTag(null);
            thumb.setImageResource(R.drawable.video_record_icon);
            delete.setVisibility(View.GONE);
        } else {
            delete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
            showThumbnail(thumb, entity.getPath());
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordCell) {
                    if (callBack != null) {
                        callBack.changeStatus(0);
                    }
                } else if (deleteMode) {
                    new File(entity.getPath()).delete();
                    thumbnails.remove(entity.getPath());
                    list.remove(entity);
                    notifyDataSetChanged();
                } else if (callBack != null) {
                    callBack.getVideoPathCallBack(entity.getPath());
                }
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (recordCell || deleteMode) {
                    return false;
                }
                changeData(true);
                if (callBack != null) {
                    callBack.changeStatus(1);
                }
                return true;
            }
        });
        return convertView;
    }

    /**
     * Shows the cached thumbnail, or makes it in the background.
     */
    private void showThumbnail(final ImageView view, final String path) {
        view.setTag(path);
        Bitmap cached = thumbnails.get(path);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageBitmap(null);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null) {
                    thumbnails.put(path, bitmap);
                    if (path.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }
        }.execute();
    }

    /**
     * Picks from the grid.
     */
    public interface IVideoPathCallBack {
        /**
         * A recorded video was chosen.
         */
        void getVideoPathCallBack(String path);

        /**
         * 1: delete mode was entered; 0: back to recording.
         */
        void changeStatus(int status);
    }
}
