package com.qualerix.hrm.library.applicatoin.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the payslips sent to the member, as found in the "data" field of the payslip list
 * request.
 */
public class HistorySalaryPayList implements Serializable {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * One sent payslip. id selects the payslip in the detail request.
     */
    public static class ResultBean implements Serializable {
        private int id;              //payslip id
        private String salaryName;   //payslip title
        private String sendTime;     //time the payslip was sent
        private String userName;     //member name

        public int getId() {
            return id;
        }

        public String getSalaryName() {
            return salaryName;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getUserName() {
            return userName;
        }
    }
}
