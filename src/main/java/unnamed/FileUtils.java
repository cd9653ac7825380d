/*
 * Small file helpers: checking that external storage is mounted, creating an empty file in a
 * folder there, and dumping a log text with device build properties to one fixed file.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;

/**
 *
 * 操作文件的类
 */
public class FileUtils {
    // /判断SD卡是否存在
    public static boolean getSDCardState() {
        String sdcardState = Environment.getExternalStorageState();
        return sdcardState.equals(Environment.MEDIA_MOUNTED);
    }

    // 在SDCard上创建文件
    public static File createSDFile(String path, String fileName) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory().toString() + "/" + path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getPath(), fileName); // 将要保存图片的路径
        // Both branches end with a new empty file, so any earlier content at that path is deleted.
        if (!file.exists()) {// 如果文件不存在，则创建文件。
            file.createNewFile();
        } else {
            file.delete();
            file.createNewFile();
        }

        return file;
    }

    public static void writeLog(String logStr){
            try {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                    File file = new File("/sdcard/dsbservice.txt");
                    // Opened without append, so each call replaces the previous log instead of
                    // adding to it.
                    FileOutputStream fos = new FileOutputStream(file);
                    fos.write(("time:" +System.currentTimeMillis()+"\n").getBytes());
                    fos.flush();
                    fos.write((logStr.toString()).getBytes());
                    fos.flush();
                // 还可以抓取一些设备信息和系统属性
                    Field[] fields = Build.class.getFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    fos.write((field.getName() + "=" + field.get(null).toString()+"\n").getBytes());
                    fos.flush();
                }
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
}
