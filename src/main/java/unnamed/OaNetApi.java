/*
 * Wraps the office and HR backends' form calls behind one lazily created shared instance. Every
 * request method follows one path. It fills a HashMap with the caller's values under the key names
 * each backend action expects. It then hands that map and an action name such as FlowInfo/add to a
 * new BaseParamsBuilder's getBaseParams. Finally it posts the result with HttpManager.getDefault()
 * to either the office ApiMobile URL or the HR api.do URL, passing the callback and result class
 * through. All methods return void, so responses arrive only through the ResponseCallback, and the
 * methods keep no state of their own.
 */
package unnamed;

import android.text.TextUtils;

import com.qualerix.dianshangbao.chat.model.InterruptGroupModel;
import com.qualerix.dianshangbao.chat.model.InterruptImModel;
import com.qualerix.dianshangbao.chat.model.InterruptNoticeModel;
import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;
import com.qualerix.dianshangbao.oawork.model.MultipleExpensesModel;
import com.qualerix.dianshangbao.oawork.model.MultipleRequestModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OaNetApi extends BaseApi {

    private static OaNetApi instance;

    /**
     * Returns the single instance, creating it on the first call; later calls get the same object.
     */
    public static OaNetApi getIns() {
        if (instance == null) {
            instance = new OaNetApi();
        }
        return instance;
    }

    //审批发起列表
    public void getApprovalLists(String visiId, String userId, String flow_type_id, String type, int page, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // Office FlowInfo actions name the session fields visit_id and user_id in snake case. The
        // Sign actions further down use visitId and userId on the same URL.
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        params.put("flow_type_id", flow_type_id);
        params.put("type", type);
        // page goes in as a boxed Integer while the other values are Strings; the map holds
        // whatever object is put.
        params.put("page", page);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/get_list"),null,baseMvpCallback,clz);
    }

    //获取请假类型
    public void getLeaveTypeLists(String visiId, String userId, String flow_type_id, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("flow_type_id", flow_type_id);
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/get_vacation_type"),null,baseMvpCallback,clz);
    }

    //发起请假申请
    public void commitLeaveapply(String visiId,String userId,String content,String send_to_person,String img,List<MultipleRequestModel> multiple,String flow_type_id, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        // content is put only when StringUtil2.isNotBlank accepts it. Every other argument is put
        // as given, null included, since HashMap allows null values.
        if(StringUtil2.isNotBlank(content))params.put("content", content);
        params.put("send_to_person", send_to_person);
        params.put("img", img);
        // The list of MultipleRequestModel items is stored as a List object, not as a string.
        params.put("multiple", multiple);
        params.put("flow_type_id", flow_type_id);
        // commitExpensesApply posts to the same FlowInfo/add action. The two differ only in the
        // content field and the element type of multiple.
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/add"),null,baseMvpCallback,clz);
    }

    //请假审核详情
    public void getLeaveApplyApprovalDetail(String visiId,String userId,String id, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        params.put("id", id);
        // getExpensesDetail sends the same three keys to the same FlowInfo/get_detail action, so
        // the two requests are identical for the same arguments.
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/get_detail"),null,baseMvpCallback,clz);
    }

    //请假或者审批回复
    public void commitReply(String visiId,String userId,String scene_type,String pid,String is_agree,String reply_con,String receive_uid, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        // scene_type, pid and is_agree are passed through as the given strings, with no checks on
        // their values here.
        params.put("scene_type", scene_type);
        params.put("pid", pid);
        params.put("is_agree", is_agree);
        params.put("reply_con", reply_con);
        params.put("receive_uid", receive_uid);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/reply"),null,baseMvpCallback,clz);
    }

    //极光注册ID
    public void upLoadJPushRegisterId(String userId, String registration_id, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        // This HR-side call names the user userId in camel case and sends no visit id. The five
        // fixed values below are sent on every call, whatever the caller passes.
        params.put("userId", userId);
        params.put("registration_id", registration_id);
        params.put("platfrom","1");
        params.put("is_test","0");
        params.put("app_type","2");
        params.put("online","1");
        params.put("from","APP");
        // Posted to the HR api.do URL rather than the office ApiMobile URL, with the action
        // push/updateAccount.
        HttpManager.getDefault().post("https://hr-service.example/hrm/api.do", new BaseParamsBuilder().getBaseParams(params,"push/updateAccount"),null,baseMvpCallback,clz);
    }

    //专门防止消息列表页面的接口的
    public void getPushMessageList(String visiId, String userId,int msgType, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        // msgType is sent as an Integer under the key msg_type.
        params.put("msg_type", msgType);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Message/get_app_list"),null,baseMvpCallback,clz);
    }

    public void getMessageWaitDealWorkList(){
        //暂时没有这个接口待办事项
    }

    public void getMessageNoticeList(){
        //暂时没有针对公告点颜色的清除接口
    }

    public void getNewMemberApplyList(String visiId, String userId, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        // Only the session pair is sent to UserApply/get_applylists; this method takes no paging
        // argument.
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"UserApply/get_applylists"),null,baseMvpCallback,clz);
    }

    public void getMessageReplyList(String visiId, String userId,int sceneType,int page, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        // Both sceneType and page go in as Integers, while the session ids stay Strings.
        params.put("scene_type",sceneType);
        params.put("page",page);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Reply/reply_list"),null,baseMvpCallback,clz);
    }

    // 点击消息列表传递单个ID
    public void pushMessageEditRead(String id,String isRead,String userId, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // No visit_id is sent here: only the message id, is_read as given and user_id go to
        // Reply/edit.
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("is_read", isRead);
        params.put("user_id",userId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Reply/edit"),null,baseMvpCallback,clz);
    }

    // 撤销申请
    public void flowInfoDelete(String id,String visiId,String userId ,String method, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", id);
        params.put("visit_id", visiId);
        params.put("user_id",userId);
        // The action name comes from the caller rather than being fixed. The same id, visit_id and
        // user_id map can therefore be posted to whichever office action the caller names.
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,method),null,baseMvpCallback,clz);
    }

    //获取信息免打扰
    public void getMessageInterrupting(String visiId,String userId, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id",userId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"UserConfig/find"),null,baseMvpCallback,clz);
    }

    //设置消息免打扰
    public void setMessageInterrupting(String visiId,String userId, String config_push_all, InterruptNoticeModel interruptNoticeModel, InterruptImModel interruptImModel, InterruptGroupModel interruptGroupModel, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id",userId);
        // Each setting is added only when present: config_push_all when StringUtil2.isNotBlank
        // accepts it, and each model only when non-null. A call can therefore send one group of
        // settings and omit the other keys. The models go into the map as objects, not strings.
        if(StringUtil2.isNotBlank(config_push_all)) params.put("config_push_all",config_push_all);
        if(interruptNoticeModel!=null) params.put("config_push",interruptNoticeModel);
        if(interruptImModel!=null) params.put("config_push_im",interruptImModel);
        if(interruptGroupModel!=null) params.put("config_push_im_group",interruptGroupModel);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"UserConfig/save"),null,baseMvpCallback,clz);
    }

    //设置消息免打扰
    public void messageFree(String companyId, String userId,String appType, String pushScene,String pushStatus,String imNo,String roomNo, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("companyId",companyId);
        params.put("userId",userId);
        // appType, imNo and roomNo are dropped when null or empty according to TextUtils.isEmpty.
        // pushScene and pushStatus are always put, even if null.
        if (!TextUtils.isEmpty(appType)) {
            params.put("appType",appType);
        }
        params.put("pushScene",pushScene);
        params.put("pushStatus",pushStatus);
        if (!TextUtils.isEmpty(imNo)) {
            params.put("imNo",imNo);
        }
        if (!TextUtils.isEmpty(roomNo)) {
            params.put("roomNo",roomNo);
        }
        // Every HR api.do call in this class that builds a map adds from=APP. getSignRule and
        // getSignRecords send no map.
        params.put("from","APP");
        HttpManager.getDefault().post("https://hr-service.example/hrm/api.do", new BaseParamsBuilder().getBaseParams(params,"push/updatePushSet"),null,baseMvpCallback,clz);
    }

    //获取消息免打扰设置
    public void getMessageFree(String companyId, String userId,String appType, String pushScene, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("companyId",companyId);
        params.put("userId",userId);
        // Unlike messageFree, this puts appType even when it is empty or null.
        params.put("appType",appType);
        params.put("pushScene",pushScene);
        params.put("from","APP");
        HttpManager.getDefault().post("https://hr-service.example/hrm/api.do", new BaseParamsBuilder().getBaseParams(params,"push/getPushSet"),null,baseMvpCallback,clz);
    }

    //发起报销申请
    public void commitExpensesApply(String visiId,String userId,String send_to_person,String img,List<MultipleExpensesModel> multiple,String flow_type_id, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        // Same action as commitLeaveapply but with no content key. Here multiple holds
        // MultipleExpensesModel items.
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        params.put("send_to_person", send_to_person);
        params.put("img", img);
        params.put("multiple", multiple);
        params.put("flow_type_id", flow_type_id);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/add"),null,baseMvpCallback,clz);
    }

    //报销类型列表
    public void getExpensesApplyType(String visiId,String userId,String flow_type_id, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("flow_type_id", flow_type_id);
        // field_name is fixed to fee_type, so FlowInfo/get_field_data is asked for only that field
        // of the given flow type.
        params.put("field_name", "fee_type");
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/get_field_data"),null,baseMvpCallback,clz);

    }

    //获取报销详情
    public void getExpensesDetail(String visiId,String userId,String id, ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        params.put("visit_id", visiId);
        params.put("user_id", userId);
        params.put("id", id);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"FlowInfo/get_detail"),null,baseMvpCallback,clz);
    }

    //获取考勤部门规则
    public void getDepartmentAttenceRules(String visiId, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        // The office Sign actions use camel-case visitId and userId; the snake-case keys used by
        // the FlowInfo calls are not sent to them.
        params.put("visitId",visiId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Sign/deptList"),null,baseMvpCallback,clz);
    }

    //获取签到规则
    public void getAttenceSign(String companyId,String userId, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        // HR call keyed by companyId and userId, with no visit id.
        params.put("companyId",companyId);
        params.put("userId",userId);
        params.put("from","APP");
        HttpManager.getDefault().post("https://hr-service.example/hrm/api.do", new BaseParamsBuilder().getBaseParams(params,"attendanceRule/getSignRuleForApp"),null,baseMvpCallback,clz);
    }

    //获取考勤规则列表
    public void getAttenceRuleLists(String visiId,String userId,String offset, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("visitId",visiId);
        params.put("userId",userId);
        // offset is passed as a String, unlike the Integer page values of the FlowInfo and Reply
        // lists.
        params.put("offset",offset);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Sign/getRuleList"),null,baseMvpCallback,clz);
    }

    //获取考勤历史记录
    public void getAttenceHistory(String visiId,String userId, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("visitId",visiId);
        params.put("userId",userId);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Sign/toDaySignRecord"),null,baseMvpCallback,clz);
    }

    //员工签到
    public void signInAttence(String visiId,String userId, String position,String positionLat,String positionLon,String positionOffset, String ruleId,String signTime,String describe, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        // signInAttence and signOutAttence build identical maps from identical parameters and
        // differ only in the action, Sign/signIn versus Sign/signOut. A field change made in one
        // method has no effect on the other.
        Map<String, Object> params = new HashMap<>();
        params.put("visitId",visiId);
        params.put("userId",userId);
        params.put("position",position);
        // Coordinates, offset and sign time are all Strings, sent as given without parsing or
        // range checks.
        params.put("positionLat",positionLat);
        params.put("positionLon",positionLon);
        params.put("positionOffset",positionOffset);
        params.put("ruleId",ruleId);
        params.put("signTime",signTime);
        params.put("describe",describe);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Sign/signIn"),null,baseMvpCallback,clz);
    }

    //员工签退
    public void signOutAttence(String visiId,String userId, String position,String positionLat,String positionLon,String positionOffset, String ruleId,String signTime,String describe, ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        params.put("visitId",visiId);
        params.put("userId",userId);
        params.put("position",position);
        params.put("positionLat",positionLat);
        params.put("positionLon",positionLon);
        params.put("positionOffset",positionOffset);
        params.put("ruleId",ruleId);
        params.put("signTime",signTime);
        params.put("describe",describe);
        HttpManager.getDefault().post("https://office.example/oa/ApiMobile/index", new BaseParamsBuilder().getBaseParams(params,"Sign/signOut"),null,baseMvpCallback,clz);
    }

    //签到 获取签到规则
    public void getSignRule(ResponseCallback<String> baseMvpCallback, Class<String> clz){
        Map<String, Object> params = new HashMap<>();
        // Passes null rather than a map to getBaseParams, naming only the action sign/getSignRule.
        HttpManager.getDefault().post("https://hr-service.example/hrm/api.do", new BaseParamsBuilder().getBaseParams(null,"sign/getSignRule"),null,baseMvpCallback,clz);
    }

    //获取签到记录列表
    public void getSignRecords(ResponseCallback<String> baseMvpCallback, Class<String> clz) {
        Map<String, Object> params = new HashMap<>();
        // Likewise passes null instead of a map, naming only sign/getSignRecords.
        HttpManager.getDefault().post("https://hr-service.example/hrm/api.do", new BaseParamsBuilder().getBaseParams(null, "sign/getSignRecords"), null, baseMvpCallback, clz);
    }

}
