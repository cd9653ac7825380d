/*
 * Holds one expense entry from a chat or management list as a plain serializable bean. Each
 * private field is read and written only through its matching getter and setter, with no
 * validation or conversion. The codes fee_type, flow_type_id and scene_type are ints, while fees,
 * workId and sendId are Strings, so callers must parse amounts themselves. Unset int fields read
 * as 0 and unset String fields read as null.
 */
package com.qualerix.dianshangbao.oawork.model;

import java.io.Serializable;

/**
 * 【管理列表聊天报销列表对象】
 *
 */
public class ChatExpensesModel implements Serializable{
    //"fee_name": 	报销事由
    //"fee_type": 	报销类型 0交通费1招待费2通讯费3招待费4其他
    //"fees": 	报销费用
    //"flow_type_id": 	工作流id
    //"name": 	负责人姓名
    //"remark": 	报销备注
    //"scene_type": 0 进入请假状态1 聊天 6 接收请假通过 7 接收请假驳回 8 接收请假加签8 9通过后请假待执行 10 请假执行 11 请假完成 12请假结束
    //"send_id": "28", 请假工作流id

    private String fee_name;
    private int workType; //标识application 准备修改的数据是外出还是请假还是出差

    public String getFee_name() {
        return fee_name;
    }

    public void setFee_name(String fee_name) {
        this.fee_name = fee_name;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * workId is declared further down the class. Instance methods may use a field declared later,
     * so the field's position has no effect on this getter.
     */
    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    private String workId;

    public int getFee_type() {
        return fee_type;
    }

    public void setFee_type(int fee_type) {
        this.fee_type = fee_type;
    }

    public String getFees() {
        return fees;
    }

    public void setFees(String fees) {
        this.fees = fees;
    }

    public int getFlow_type_id() {
        return flow_type_id;
    }

    public void setFlow_type_id(int flow_type_id) {
        this.flow_type_id = flow_type_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getScene_type() {
        return scene_type;
    }

    public void setScene_type(int scene_type) {
        this.scene_type = scene_type;
    }

    /**
     * The field is named sendId, while the header comment calls the key send_id. The accessor
     * names follow the field, not the header key.
     */
    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    /**
     * Defaults to 0 when never set, which is also the first code in the header list, so an unset
     * value cannot be told apart from a real 0.
     */
    private int fee_type;
    private String fees;
    private int flow_type_id;
    private String name;
    private String remark;
    private int scene_type;
    private String sendId;
}
