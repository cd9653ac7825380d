/*
 * Loads the device's pictures off the main thread with LoadImagesTask and shows them through
 * AlbumAdapter; a click on a cell toggles that picture into the checked list. The toggle method
 * keeps the checked list and each ImageItem's selected flag in step, and the adapter reads that
 * flag to draw the check mark. showCount redraws the finish button after every change. Only the
 * finish button writes to the shared Bimp.tempSelectBitmap, so leaving with back keeps it
 * unchanged.
 */
package com.qualerix.dianshangbao.photo.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qualerix.dianshangbao.photo.PhotoManage;
import com.qualerix.dianshangbao.photo.util.Bimp;
import com.qualerix.dianshangbao.photo.util.ImageItem;
import com.qualerix.hrm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * In-app album: a grid of the device's pictures, newest first. The user checks pictures (together
 * with those already in {@link Bimp#tempSelectBitmap} at most the "max" extra, 9 by default);
 * "完成" appends them to Bimp.tempSelectBitmap, tells the {@link PhotoManage} watchers and closes.
 */
public class AlbumActivity extends Activity implements View.OnClickListener {

    /**
     * Used only when the launching intent carries no "max" extra.
     */
    private static final int DEFAULT_MAX = 9;

    private final List<ImageItem> images = new ArrayList<ImageItem>();
    /**
     * Pictures checked during this visit; they reach Bimp.tempSelectBitmap only when finish is
     * pressed.
     */
    private final List<ImageItem> checked = new ArrayList<ImageItem>();
    /**
     * Cap on the total of the pictures already in Bimp.tempSelectBitmap plus those checked here,
     * not on this screen's checks alone.
     */
    private int maxCount;
    private GridView gridView;
    private TextView okText;
    private AlbumAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        maxCount = getIntent().getIntExtra("max", DEFAULT_MAX);

        gridView = (GridView) findViewById(R.id.album_grid);
        okText = (TextView) findViewById(R.id.album_ok);
        TextView backText = (TextView) findViewById(R.id.album_back);
        okText.setOnClickListener(this);
        backText.setOnClickListener(this);

        adapter = new AlbumAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is backed by images, so the clicked position indexes the same list.
                toggle(images.get(position));
            }
        });
        // Shows the count before the pictures load, with the finish button disabled because
        // nothing is checked yet.
        showCount();
        new LoadImagesTask().execute();
    }

    private void toggle(ImageItem item) {
        if (item.isSelected()) {
            item.setSelected(false);
            checked.remove(item);
        } else if (Bimp.tempSelectBitmap.size() + checked.size() >= maxCount) {
            Toast.makeText(this, "你最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            item.setSelected(true);
            checked.add(item);
        }
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        // For example, 3 pictures already picked and 2 checked with max 9 shows 完成(5/9). The
        // button is enabled only while at least one picture is checked on this screen.
        okText.setText("完成(" + (Bimp.tempSelectBitmap.size() + checked.size()) + "/" + maxCount + ")");
        okText.setEnabled(!checked.isEmpty());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.album_ok) {
            if (!checked.isEmpty()) {
                // The list is appended before the watchers are told, so pictureUpdate sees the new
                // pictures. finish only queues the closing, so the notification still runs in this
                // call.
                Bimp.tempSelectBitmap.addAll(checked);
                setResult(RESULT_OK);
                finish();
                PhotoManage.getIns().notifyPictureUpdate();
            }
        } else {
            // Any other click, which here is the back text, leaves Bimp.tempSelectBitmap as it
            // was.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Reads id, path and date of every picture of the media store, newest first.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, List<ImageItem>> {

        @Override
        protected List<ImageItem> doInBackground(Void... params) {
            List<ImageItem> result = new ArrayList<ImageItem>();
            Cursor cursor = null;
            try {
                cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media.DATE_TAKEN},
                        null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                // A null cursor ends the loop at once and yields an empty list.
                while (cursor != null && cursor.moveToNext()) {
                    String path = cursor.getString(1);
                    // Rows with no path or a missing file are skipped, so the grid holds only
                    // files that existed at load time.
                    if (path == null || !new File(path).exists()) {
                        continue;
                    }
                    ImageItem item = new ImageItem();
                    item.setImageId(cursor.getString(0));
                    item.setImagePath(path);
                    long taken = cursor.getLong(2);
                    // A non-positive DATE_TAKEN leaves the picture's date unset.
                    if (taken > 0) {
                        item.setPicdate(new Date(taken));
                    }
                    result.add(item);
                }
            } catch (Exception e) {
                // A failure part way through keeps the pictures read so far, and the cursor is
                // still closed below.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<ImageItem> result) {
            // The task can end after the screen has started closing; its result is then dropped.
            if (isFinishing()) {
                return;
            }
            images.clear();
            images.addAll(result);
            adapter.notifyDataSetChanged();
            if (images.isEmpty()) {
                Toast.makeText(AlbumActivity.this, "相册中没有图片", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A recycled cell carries its Holder in the tag, so the child views are looked up only
            // once per cell.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_album_grid, parent, false);
                holder = new Holder();
                holder.image = (ImageView) convertView.findViewById(R.id.album_item_image);
                holder.check = (ImageView) convertView.findViewById(R.id.album_item_check);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            ImageItem item = images.get(position);
            Glide.with(AlbumActivity.this).load(new File(item.getImagePath())).centerCrop().into(holder.image);
            // INVISIBLE rather than GONE keeps the cell's layout the same whether or not the
            // picture is checked.
            holder.check.setVisibility(item.isSelected() ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }

    private static class Holder {
        ImageView image;
        ImageView check;
    }
}
