/*
 * Builds a signed multipart upload to the office ApiMobile endpoint and sends it with
 * HttpCallbacks.postAsyn. uploadAvatar picks the server method and is_im_file flag from an int
 * type. It adds the stored user's visit and user ids, serializes them to a JSON param string and
 * signs that string. Each file is then paired with a generated form name before the asynchronous
 * post.
 */
package unnamed;

import com.google.gson.Gson;
import com.my.baselibrary.base.BaseApplication;
import com.my.baselibrary.manage.datamanage.DataManager;
import com.qualerix.dianshangbao.net.HttpCallbacks;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 头像上传工具类
 */
public class AvatarUploader {
    private static AvatarUploader instance;
    public static AvatarUploader getIns() {
        if (instance == null) {
            instance = new AvatarUploader();
        }
        return instance;
    }
    public void uploadAvatar(List<File> fileList, int type, HttpCallbacks.ResultCallback<String> callback) {
        try {
            String method = null;
            String param;
            Map<String,Object> map = new HashMap<>();
            map.put("visit_id", DataManager.getInstance(BaseApplication.getContext()).getUser().getVisit_id());
            map.put("user_id", DataManager.getInstance(BaseApplication.getContext()).getUserID() + "");
            // Types 0 and 1 both call Upload/upload_mobile and differ only in is_im_file (0 gives
            // "1", 1 gives "0"). Type 2 calls User/update_logo. Any other value calls
            // Upload/upload_mobile with no is_im_file key at all.
            if (type == 1) {
                method = "Upload/upload_mobile";
                map.put("is_im_file", "0");
            } else if (type == 0) {
                method = "Upload/upload_mobile";
                map.put("is_im_file", "1");
            } else if (type == 2) {
                method = "User/update_logo";
                map.put("is_im_file", "0");
            } else {
                method = "Upload/upload_mobile";
            }
            param = new Gson().toJson(map);
            // The sign is the lowercase MD5 of the literal "method", the method name, the literal
            // "param", the exact JSON string later sent as param, and a fixed suffix. The param
            // must not be rebuilt after this line, or the sent value and the signed value would
            // differ.
            String sign = StringJoinUtil.md5("method" + method + "param" + param + "YOUR_SIGN_SALT").toLowerCase();
            String url = method + "param" + param + "YOUR_SIGN_SALT";
            LogUtils.w("upfile","https://office.example/oa/ApiMobile/index--"+param);
            List<String> list = new ArrayList<>();
            if (fileList != null && fileList.size() > 0){
                for (int i = 0; i < fileList.size(); i++) {
                    LogUtils.w("upfile","--"+fileList.get(i).getName());
                    // Form names follow list position. With two files the names are uploadfile0
                    // and uploadfile1, matching files[0] and files[1] by index.
                    list.add("uploadfile"+i);
                }
            }
            // A null list yields zero files and zero names rather than an exception.
            File[] files = new File[fileList == null ? 0 : fileList.size()];
            if (fileList != null) fileList.toArray(files);
            String[] names = new String[list.size()];
            list.toArray(names);
            HttpCallbacks.postAsyn("https://office.example/oa/ApiMobile/index", callback, files, names,
                    new HttpCallbacks.RequestParam("method", method),
                    new HttpCallbacks.RequestParam("param", param),
                    new HttpCallbacks.RequestParam("sign", sign)
            );
        } catch (Exception e) {
            // Any exception while building or sending is printed and passed to callback.onError
            // with a null first argument.
            e.printStackTrace();
            callback.onError(null, e);
        }
    }

}
