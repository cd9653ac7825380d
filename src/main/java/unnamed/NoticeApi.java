/*
 * Builds announcement requests for one fixed OA address. Each method copies its arguments into a
 * fresh map under the key names the server reads. It wraps that map with BaseParamsBuilder and an
 * announcement action path, then posts it through HttpManager's default instance, which reports
 * the reply to the caller's callback. The methods keep no state between calls, so they can run in
 * any order.
 */
package unnamed;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

public class NoticeApi {
    private static NoticeApi instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static NoticeApi getIns() {
        if (instance == null) {
            instance = new NoticeApi();
        }
        return instance;
    }


    public void getNoticeList(String userId, String pageNum, String pageSize, String visitId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("pageNum", pageNum);
        map.put("pageSize", pageSize);
        // The visit id goes under the snake_case key visit_id while the other keys are camelCase;
        // the server reads these exact spellings.
        map.put("visit_id", visitId);
        // Page number and size are sent as the strings given, with no parsing or range check here.
        HttpManager.getDefault().post("https://203.0.113.10:30002/oa/api.do", new BaseParamsBuilder().getBaseParams(map, "announcement/getAnnouncementListByParams"), null, callback, clazz);
    }

    public void getNoticeDetail(String announcementId, String userId, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("announcementId", announcementId);
        map.put("userId", userId);
        HttpManager.getDefault().post("https://203.0.113.10:30002/oa/api.do", new BaseParamsBuilder().getBaseParams(map, "announcement/getAnnouncementDetailByParams"), null, callback, clazz);
    }

    public void addNotice(String visitId, String userId, String imgs, String files, String title, String content, String signature, Object recipientDept, ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> map = new HashMap<>();
        map.put("visit_id", visitId);
        map.put("userId", userId);
        map.put("imgs", imgs);
        map.put("files", files);
        map.put("title", title);
        map.put("content", content);
        map.put("signature", signature);
        // recipientDept is typed as Object, so whatever value the caller built is put into the map
        // as is.
        map.put("recipientDept", recipientDept);
        // The third post argument is passed as null.
        HttpManager.getDefault().post("https://203.0.113.10:30002/oa/api.do", new BaseParamsBuilder().getBaseParams(map, "announcement/addAnnouncement"), null, callback, clazz);
    }
}
