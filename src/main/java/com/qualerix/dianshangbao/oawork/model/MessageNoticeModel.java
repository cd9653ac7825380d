package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * One notice of the notice message list: who sent it, what it is about (scene_type and scene_id
 * point at the work log, task or flow) and when.
 */
public class MessageNoticeModel implements Serializable {

    private String author_id;
    private String author_name;
    private String logo;
    private String title;
    private String content;
    private String create_time;
    private String info_sub_type;
    private int scene_type;
    private String scene_id;

    public String getAuthor_id() {
        return author_id;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public String getLogo() {
        return logo;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getInfo_sub_type() {
        return info_sub_type;
    }

    public int getScene_type() {
        return scene_type;
    }

    public String getScene_id() {
        return scene_id;
    }
}
