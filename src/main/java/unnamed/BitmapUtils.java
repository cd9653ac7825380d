/*
 * Static bitmap helpers: rounding corners, choosing a decode sample size, scaling, decoding a file
 * at half size, saving a bitmap as JPEG or PNG under a "MyFile" folder, and grabbing a frame from
 * a video. The methods are independent of each other; computeSampleSize reads outWidth and
 * outHeight, so its options must come from a decode that has already filled them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtils {
    /**
     * 图片变成圆角
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        // Draws into a fresh ARGB_8888 bitmap of the same size so the corners outside the rounded
        // rect stay transparent.
        Bitmap curveBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(curveBitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;//将矩阵的大小传进来，赋值给圆角的大小
        paint.setAntiAlias(true);//抗锯齿，让图片的边缘不是锯齿状的
        canvas.drawARGB(0, 0, 0, 0);//将画布设置为透明
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);//画第一个圆角矩阵，Paint的颜色设置什么颜色就画什么颜色的矩形
        // SRC_IN keeps source pixels only where the grey rounded rect was drawn, so the grey never
        // shows, only its shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//将模式设置为交集模式，裁剪上一个图片
        canvas.drawBitmap(bitmap, rect, rect, paint);//再将新的图画上去，此时矩阵大小与前面的矩形大小一样
        return curveBitmap;

    }
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){
        int initialSize = computeBaseSampleSize(options, minSideLength,maxNumOfPixels);
        int sampleSize =1;

        // Rounds the base size up: to the next power of two when at most 8 (5 becomes 8, 3 becomes
        // 4), otherwise to the next multiple of 8 (10 gives (10+7)/8*8 = 16). A base of 0 or 1
        // leaves 1.
        if(initialSize<=8){
            while (sampleSize < initialSize) {
                sampleSize <<= 1;
            }
        }else{
            sampleSize = (initialSize+7)/8 *8;
        }
             return sampleSize;

    }
    private static int computeBaseSampleSize(BitmapFactory.Options options,
                                             int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // lowerBount is the smallest factor that keeps the pixel count within maxNumOfPixels:
        // 4000x3000 with a 1,000,000 cap gives ceil(sqrt(12)) = 4. A value of -1 means no limit;
        // for minSideLength that makes upperBount 128.
        int lowerBount = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt((w * h) / maxNumOfPixels));
        int upperBount = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));
       // When the pixel cap needs more shrinking than the side limit allows, the pixel cap wins.
       if(upperBount<lowerBount){
           return lowerBount;
       }
        // Otherwise minSideLength decides if it is given; in the example above, with minSideLength
        // -1, the result is 4.
        if((maxNumOfPixels ==-1)&& (minSideLength==-1)){
            return 1;
        }else if(minSideLength ==-1){
              return lowerBount;
        }else {
            return upperBount;
        }

    }

     public static Bitmap resizeImageByWidth(Bitmap bmp ,int newWidth){
           int width = bmp.getWidth();
         int height  =bmp.getHeight();
         // Both factors reduce to newWidth/width, so the image scales uniformly: 400x300 with
         // newWidth 200 gives 0.5 for each and a 200x150 result.
         float scaleW = ((float)newWidth)*height/width/height;
         float scaleH = ((float) newWidth)/ width;
         Matrix matrix = new Matrix();
         matrix.postScale(scaleW,scaleH);
         return Bitmap.createBitmap(bmp,0,0,width,height,matrix,true);
     }
     public static Bitmap getBitmapOption(File file) {
         Bitmap bitmap=null;
         try {
             BitmapFactory.Options options = new BitmapFactory.Options();
             // inSampleSize 2 decodes at half width and half height, a quarter of the pixels; any
             // exception leaves the result null.
             options.inPurgeable = true;
             options.inSampleSize = 2;
             bitmap = BitmapFactory.decodeFile(file.getPath(), options);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return bitmap;
     }

    public static File saveBitMapToFile(Context mContext,String sFileName, Bitmap bm, boolean isComplete) {
        File file = null;
        if (null != mContext && bm != null && !TextUtils.isEmpty(sFileName)) {
            FileOutputStream fos = null;

            try {
                String sdStatus = Environment.getExternalStorageState();
                String file_name = "";
                // Writes under external storage when it is mounted, else under the app's internal
                // files directory; both use a "MyFile" subfolder.
                if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MyFile" + File.separator;
                    file_name = path + sFileName;
                    File filedes = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MyFile" + File.separator);
                    if (!filedes.exists()) {
                        filedes.mkdirs();
                    }
                } else {
                    file_name = mContext.getFilesDir().getAbsolutePath() + File.separator + "MyFile" + File.separator + sFileName;
                    File filedes = new File(mContext.getFilesDir().getAbsolutePath() + File.separator + "MyFile" + File.separator);
                    if (!filedes.exists()) {
                        filedes.mkdir();
                    }
                }

                file = new File(file_name);
                // An existing file is kept untouched unless isComplete forces a rewrite; in that
                // case its path is still returned and bm is not recycled.
                if (!file.exists() || isComplete) {
                    file.delete();
                    fos = new FileOutputStream(file);
                    // Names ending in ".jpg" get JPEG at quality 75; every other name, ".jpeg"
                    // included, gets PNG at 100.
                    if (sFileName.endsWith(".jpg")) {
                        bm.compress(Bitmap.CompressFormat.JPEG, 75, fos);
                    } else {
                        bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    }
                    fos.flush();
                    // The caller's bitmap is recycled after writing, so it must not be drawn or
                    // reused afterwards.
                    bm.recycle();
                }
            } catch (Exception e) {
                // Any failure returns null instead of the path of a partly written file.
                file = null;
            } finally {
                if (null != fos) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return file;
    }
     public static Bitmap getBitmap(String videoPath){
         Bitmap bitmap = null;
         MediaMetadataRetriever retriever = null;
         try {
             retriever = new MediaMetadataRetriever();

             // An empty path or any retriever failure returns null; the retriever is released in
             // every case.
             if (!TextUtils.isEmpty(videoPath)) {
                 retriever.setDataSource(videoPath);
                 //获取视频中的一帧图片
                 bitmap = retriever.getFrameAtTime();
             }
         } catch (Exception e) {

         } finally {
             try {
                 if (retriever != null) retriever.release();
             } catch (Exception ignored) {
             }
         }
         return bitmap ;
     }
}
