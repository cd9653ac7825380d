/*
 * Builds the form fields for each work report, reply and like action and sends them through one
 * shared post helper. Callers get the single instance from getIns(), then call one method per
 * action. Each method fills a fresh HashMap under the server's field names and hands it to post()
 * with the action name. post() passes the map and action through BaseParamsBuilder and posts the
 * result to one fixed endpoint with HttpManager. The instance holds no state of its own besides
 * itself, so calls can be made in any order.
 */
package unnamed;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.DailyModel;
import com.qualerix.dianshangbao.oawork.model.RequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Work report (日报/周报/月报) API: writing, listing and reading reports, marking them read,
 * withdrawing them, likes, and the replies on reports and other records. Every call is a signed
 * POST of a "WorkLog/...", "Reply/..." or "Like/..." action; the raw JSON answer goes to the
 * callback.
 */
public class ReportRequest {
    /**
     * Created on the first getIns() call and reused afterwards.
     */
    private static ReportRequest instance;

    public static ReportRequest getIns() {
        if (instance == null) {
            instance = new ReportRequest();
        }
        return instance;
    }

    /**
     * Every public method ends here. The action string, for example "WorkLog/add", selects the
     * server operation. BaseParamsBuilder merges it with the params into the posted body, so the
     * same endpoint serves all actions.
     */
    private void post(Map<String, Object> params, String action, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params, action), null, baseMvpCallback, clz);
    }

    //写汇报 (reportType 1 日报, 2 周报, 3 月报; the departments and the colleagues it goes to)
    public void addDaily(String visitId, String userId, int workLogModel, int sendType, List<RequestModel> sendToDept,
                         List<RequestModel> sendToPerson, int reportType, DailyModel content, String img, String file,
                         ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // The two recipient lists and the DailyModel content go into the map as objects rather
        // than strings; how they are encoded is left to BaseParamsBuilder.
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("work_log_model", workLogModel);
        params.put("send_type", sendType);
        params.put("send_to_dept", sendToDept);
        params.put("send_to_person", sendToPerson);
        params.put("work_log_type", reportType);
        params.put("content", content);
        params.put("img", img);
        params.put("file", file);
        post(params, "WorkLog/add", baseMvpCallback, clz);
    }

    //汇报列表 (reportType 1 我发送的, 2 我收到的, 3 抄送我的; keyword "" for all)
    public void getReportList(String visitId, String userId, int reportType, String keyword, int page, int pageSize,
                              ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // page and page_size select one slice of the list; for example, page 2 with pageSize 10
        // asks for the second group of ten reports.
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("type", reportType);
        params.put("keyword", keyword);
        params.put("page", page);
        params.put("page_size", pageSize);
        post(params, "WorkLog/get_list", baseMvpCallback, clz);
    }

    //收到的汇报列表
    public void getDailyList(String visitId, String userId, int type, int status, int page,
                             ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // This uses the same "WorkLog/get_list" action as getReportList, but filters by status
        // instead of keyword and sends no page_size, leaving the page length to the server.
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("type", type);
        params.put("status", status);
        params.put("page", page);
        post(params, "WorkLog/get_list", baseMvpCallback, clz);
    }

    //汇报详情,带一页回复
    public void getDailyDetail(String id, String visitId, String userId, int sceneType, int page,
                               ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // scene_type tells the server which kind of record id belongs to; page picks which page of
        // replies comes back with the detail.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("scene_type", sceneType);
        params.put("page", page);
        post(params, "WorkLog/get_detail", baseMvpCallback, clz);
    }

    /**
     * Sets one field of a report (e.g. "read" to 1). method is the action: "WorkLog/edit" for the
     * report id, "WorkLog/batch_edit" for all reports of the type (id "").
     */
    public void dailyIsReadEdit(String visitId, String userId, String id, int reportType, String field, int value,
                                String method, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // The same method serves both a single report and a batch, because the action is passed in
        // as method rather than fixed here.
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("id", id);
        params.put("type", reportType);
        // The caller's field string becomes the key itself. For example, field "read" with value 1
        // puts read=1 into the form.
        params.put(field, value);
        post(params, method, baseMvpCallback, clz);
    }

    //标记汇报的回复为已读
    public void dailyReplyIsReadEdit(String pid, String sceneType, String isRead, String userId,
                                     ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // Unlike the other methods, scene type and read flag arrive here as strings and are sent
        // unchanged.
        Map<String, Object> params = new HashMap<>();
        params.put("pid", pid);
        params.put("scene_type", sceneType);
        params.put("is_read", isRead);
        params.put("user_id", userId);
        post(params, "Reply/edit", baseMvpCallback, clz);
    }

    //撤回汇报 (method: "WorkLog/withdraw")
    public void withdrawDialy(String id, String visitId, String userId, String method,
                              ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // The action comes from the caller as method, so this map can be reused with any action
        // that takes only id, visit_id and user_id.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        post(params, method, baseMvpCallback, clz);
    }

    //评论/回复 (sceneType 1 汇报; replyId "" for a new thread)
    public void addComment(String visitId, int sceneType, String userId, String pid, String pidUid, String receiveUid,
                           String replyCon, String replyId, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visitId);
        params.put("scene_type", sceneType);
        params.put("user_id", userId);
        params.put("pid", pid);
        params.put("pid_uid", pidUid);
        params.put("receive_uid", receiveUid);
        params.put("reply_con", replyCon);
        // The replyId argument goes out under the key "reply_pid". It names the reply being
        // answered, and "" starts a new thread.
        params.put("reply_pid", replyId);
        post(params, "Reply/add", baseMvpCallback, clz);
    }

    //删除回复
    public void delDialyReply(String id, String userId, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", userId);
        // Only the reply id and the acting user are sent; no visit or scene fields are needed.
        post(params, "Reply/del", baseMvpCallback, clz);
    }

    //点赞
    public void likeInsert(String visitId, String userId, String sceneType, String pid,
                           ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visitId);
        params.put("user_id", userId);
        params.put("scene_type", sceneType);
        params.put("pid", pid);
        // pid is the record being liked and scene_type its kind, with the same meaning as in
        // addComment.
        post(params, "Like/add", baseMvpCallback, clz);
    }

    //取消点赞
    public void likeDel(String id, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        // Removing a like sends only the like's own id, which the caller must already hold.
        post(params, "Like/del", baseMvpCallback, clz);
    }
}
