package unnamed;

import com.qualerix.dianshangbao.net.HttpManager;
import com.qualerix.dianshangbao.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact requests of the chat and search screens: colleague search by name, profiles of a list
 * of users and the push that tells a receiver about a new chat message.
 */
public class ContactManager extends BaseApi {

    private static ContactManager instance;

    public static ContactManager getIns() {
        if (null == instance) {
            instance = new ContactManager();
        }
        return instance;
    }

    /**
     * Colleagues of the company whose name matches keyword (the company search of
     * {@link CompanyApi#getCompanyInfoNew}).
     */
    public void ContactSearch(String visitId, String keyword, ResponseCallback<String> callback, Class<String> clazz) {
        CompanyApi.getIns().getCompanyInfoNew(visitId, keyword, callback, clazz);
    }

    /**
     * Profiles of the given users; userIds is a comma separated id list such as "12,34".
     */
    public void getUserInfosById(String userIds, ResponseCallback<String> callback, Class<String> clazz) {
        UserApi.getIns().getUserInfo(userIds, callback, clazz);
    }

    /**
     * Asks the server to push a chat message to its receiver.
     *
     * @param type    0 for a chat message
     * @param toUser  IM number of the receiver
     * @param content text shown in the notification
     * @param fromUser IM number of the sender
     * @param roomId  group room id, "" for a single chat
     */
    public void chatPush(String visitId, int type, String toUser, String content, String fromUser, String roomId,
                         ResponseCallback<String> callback, Class<String> clazz) {
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("visit_id", visitId);
        bodyMap.put("type", type);
        bodyMap.put("to_user", toUser);
        bodyMap.put("content", content);
        bodyMap.put("from_user", fromUser);
        bodyMap.put("room_id", roomId);
        HttpManager.getDefault().post("https://oa.app.example/oa/ApiMobile/index",
                new BaseParamsBuilder().getBaseParams(bodyMap, "Message/chat_push"), null, callback, clazz);
    }
}
