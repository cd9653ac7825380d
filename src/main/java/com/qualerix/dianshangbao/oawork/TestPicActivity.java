/*
 * Downloads one image on a background thread and shows it in the pic ImageView. onCreate calls
 * loadImageAsync, which runs getHttpBitmap off the main thread. The decoded Bitmap is then posted,
 * with what 0 and the URL in its data, to uiHandler, which sets it on the view if decoding
 * succeeded. bitmapHandler sets the Bitmap from messages with what 1. getImage with
 * readInputStream returns a URL's body as raw bytes instead of a Bitmap.
 */
package com.qualerix.dianshangbao.oawork;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.qualerix.hrm.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.DensityUtil;
import unnamed.PicLoader;

public class TestPicActivity extends Activity {
    private ImageView picView;
    private PicLoader loader = null;
    /**
     * The Handler is created during construction on the main thread, so its handleMessage runs
     * there and may touch picView.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        Bitmap loadedImage = (Bitmap) msg.obj;
                        String loadedImageURL = msg.getData().getString("url");
                        // A failed download arrives as a null Bitmap and leaves the view
                        // unchanged.
                        if (loadedImage != null) {
                            int width = loadedImage.getWidth();
                            int height = loadedImage.getHeight();
                            int screenWidth = DensityUtil.getDisplaywidthPixels();

                            picView.setImageBitmap(loadedImage);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:

                    break;
            }
        }
    };

    Handler bitmapHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bitmap map = (Bitmap) msg.obj;
                    picView.setImageBitmap(map);
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_pic);
        picView = (ImageView) findViewById(R.id.pic);

        loader = new PicLoader();
        loadImage();
    }

    private void loadImage() {
        loadImageAsync("http://images.example/oa/Uploads/Download/Image/2016-06/574edcbf75a6e.jpg");
    }

    /**
     * Blocks until the download finishes, so it must run off the main thread. Every exception is
     * caught, so a failed connection, a missed 5 s connect timeout or a failed decode returns
     * null. The stream and the connection are closed in finally either way.
     */
    public Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myFileUrl = new URL(url);
            conn = (HttpURLConnection) myFileUrl
                    .openConnection();
            conn.setConnectTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return bitmap;
    }

    public void loadImageAsync(final String url) {
        // The download runs here because Android rejects network access on the main thread; the
        // result crosses back through uiHandler.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    Bitmap bitmap = getHttpBitmap(url);
                    Message message = new Message();
                    message.what = 0;
                    Bundle data = new Bundle();
                    data.putString("url", url);
                    message.setData(data);
                    message.obj = bitmap;

                    uiHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    /*
     * 得到图片字节流 数组大小
     * */
    public static byte[] getImage(String path) throws IOException {
        // Unlike getHttpBitmap, failures propagate as IOException. The nested finally blocks close
        // the stream first, then disconnect.
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            InputStream inStream = conn.getInputStream();
            try {
                return readInputStream(inStream);
            } finally {
                inStream.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /*
     * 读取输入流的内容
     * */
    public static byte[] readInputStream(InputStream inStream) throws IOException {
        // Copies in 1 KB chunks until read returns -1, holding the whole body in memory; an empty
        // stream yields an empty array. The caller closes inStream.
        byte[] buffer = new byte[1024];
        int len;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        while ((len = inStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        return bos.toByteArray();
    }

}
