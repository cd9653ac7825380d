package com.qualerix.hrm.library.attence.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the sign history request. The records come grouped: each inner list holds the records
 * of one sign period, in the order they were made.
 */
public class Records implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private List<List<RecordsBean>> records;

        public List<List<RecordsBean>> getRecords() {
            return records;
        }

        public static class RecordsBean implements Serializable {
            private int signType;     //sign state the record was made in, odd means sign in
            private String signTime;  //time of the record
            private String address;   //place of the record

            public int getSignType() {
                return signType;
            }

            public String getSignTime() {
                return signTime;
            }

            public String getAddress() {
                return address;
            }
        }
    }
}
