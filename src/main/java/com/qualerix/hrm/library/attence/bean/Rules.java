package com.qualerix.hrm.library.attence.bean;

import java.io.Serializable;

/**
 * Reply of the attendance rule request. data carries the server time, whether a rule applies to
 * the member, the current sign state and the rule itself (place and allowed distance).
 */
public class Rules implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private long serverTime;  //server time in milliseconds
        private int hasRule;      //0 when no rule applies
        private int signType;     //current sign state, odd means not yet signed in
        private RuleDetailBean ruleDetail;

        public long getServerTime() {
            return serverTime;
        }

        public int getHasRule() {
            return hasRule;
        }

        public int getSignType() {
            return signType;
        }

        public RuleDetailBean getRuleDetail() {
            return ruleDetail;
        }

        public static class RuleDetailBean implements Serializable {
            private int id;            //rule id
            private String longitude;  //longitude of the sign place
            private String latitude;   //latitude of the sign place
            private int offset;        //allowed distance from the place, in meters

            public int getId() {
                return id;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getLatitude() {
                return latitude;
            }

            public int getOffset() {
                return offset;
            }
        }
    }
}
