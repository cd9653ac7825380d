package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One reply addressed to the current user. scene_type tells where it was made (1 work log, 2 and
 * 3 leave, 4 expense, 90 notice) and pid is the id of that item; reply_pid is "0" for a reply to the
 * item itself, otherwise the id of the answered reply (summarised in reply_info).
 */
public class MessageReplyModel implements Serializable {

    private String id;
    private String pid;
    private String pid_uid;
    private String reply_pid;
    private String user_id;
    private String reply_con;
    private String create_time;
    private String is_read;
    private int scene_type;
    private UserInfoModel user_info;
    private UserInfoModel to_user_info;
    private InfoModel scene_info;
    private InfoModel reply_info;

    public String getId() {
        return id;
    }

    public String getPid() {
        return pid;
    }

    public String getPid_uid() {
        return pid_uid;
    }

    public String getReply_pid() {
        return reply_pid;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getReply_con() {
        return reply_con;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getIs_read() {
        return is_read;
    }

    public int getScene_type() {
        return scene_type;
    }

    public UserInfoModel getUser_info() {
        return user_info;
    }

    public UserInfoModel getTo_user_info() {
        return to_user_info;
    }

    public InfoModel getScene_info() {
        return scene_info;
    }

    public InfoModel getReply_info() {
        return reply_info;
    }

    /**
     * Short summary of the item or reply that was answered: its author, its kind and its text.
     */
    public static class InfoModel implements Serializable {

        private String name;
        private String info_type;
        private String content;

        public String getName() {
            return name;
        }

        public String getInfo_type() {
            return info_type;
        }

        public String getContent() {
            return content;
        }
    }
}
