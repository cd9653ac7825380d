/*
 * Sends task actions to the office ApiMobile URL through one lazily created shared instance. Each
 * method puts visit_id and user_id plus its own fields into a HashMap. It passes that map with a
 * TaskInfo action name to a new BaseParamsBuilder's getBaseParams, then posts the result with
 * HttpManager.getDefault(). The response is left entirely to the ResponseCallback.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;

public class TaskApi {
    private static TaskApi instance;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static TaskApi getIns() {
        if (instance == null) {
            instance = new TaskApi();
        }
        return instance;
    }
    //发起任务
    public void postTask(String visitId,String userId,String task_type,String title,String content,String start_date,String expire_date,String send_to_person,String task_args, ResponseCallback<String> baseMvpCallback,Class<String> clz){
        Map<String, Object> param = new HashMap<>();
        param.put("visit_id", visitId);
        param.put("user_id", userId);
        param.put("task_type", task_type);
        param.put("title", title);
        param.put("content", content);
        param.put("start_date", start_date);
        param.put("expire_date", expire_date);
        param.put("send_to_person", send_to_person);
        // Every argument is put as given, null included, since HashMap accepts null values. The
        // dates and task_args are plain Strings with no format check here.
        param.put("task_args", task_args);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(param, "TaskInfo/add"), null, baseMvpCallback, clz);

    }

    //获取任务列表
    public void getTaskList(String visitId,String userId,int state,int page,int pageSize, ResponseCallback<String> baseMvpCallback,Class<String> clz ){
        Map<String, Object> param = new HashMap<>();
        param.put("visit_id",visitId);
        param.put("user_id",userId);
        // The state argument is sent under the key type. State, page and pageSize are all stored
        // as Integers, so page 2 with size 20 sends page=2 and page_size=20 as numbers.
        param.put("type",state);
        param.put("page",page);
        param.put("page_size",pageSize);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(param, "TaskInfo/get_list"), null, baseMvpCallback, clz);
    }

    //任务详情
    public void getTaskDetail(String visitId,String userId,String taskId, ResponseCallback<String> baseMvpCallback,Class<String> clz ){
        Map<String, Object> param = new HashMap<>();
        param.put("visit_id",visitId);
        param.put("user_id",userId);
        // The task id goes under the key id, as in withdrawTask and taskForward.
        param.put("id",taskId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(param, "TaskInfo/get_detail"), null, baseMvpCallback, clz);
    }

    //撤回任务
    public void withdrawTask(String visitId,String userId,String taskId, ResponseCallback<String> baseMvpCallback,Class<String> clz ){
        Map<String, Object> param = new HashMap<>();
        param.put("visit_id",visitId);
        param.put("user_id",userId);
        param.put("id",taskId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(param, "TaskInfo/withdraw"), null, baseMvpCallback, clz);
    }

    //任务相关回复
    public void taskReply(String visitId, String userId, String reply_pid, String sceneType, String pid, String isAgree, String replyCon, String receiveUid, ResponseCallback<String> baseMvpCallback,Class<String> clz ){
        Map<String, Object> param = new HashMap<>();
        param.put("visit_id", visitId);
        param.put("user_id", userId);
        // reply_pid is sent alongside pid, so a task reply carries both ids. OaNetApi.commitReply,
        // by contrast, sends pid without reply_pid and posts to FlowInfo/reply.
        param.put("reply_pid", reply_pid);
        param.put("scene_type", sceneType);
        param.put("pid", pid);
        param.put("is_agree", isAgree);
        param.put("reply_con", replyCon);
        param.put("receive_uid", receiveUid);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(param, "TaskInfo/reply"), null, baseMvpCallback, clz);
    }

    //任务转发
    public void taskForward(String visitId,String userId,String taskId,String sendId, ResponseCallback<String> baseMvpCallback,Class<String> clz ){
        Map<String, Object> param = new HashMap<>();
        param.put("visit_id",visitId);
        param.put("user_id",userId);
        param.put("id",taskId);
        // sendId names the receiving user and is sent under to_user_id, while the task itself is
        // identified by id.
        param.put("to_user_id",sendId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(param, "TaskInfo/forward"), null, baseMvpCallback, clz);
    }
}
