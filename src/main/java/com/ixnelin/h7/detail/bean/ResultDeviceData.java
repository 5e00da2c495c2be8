/*
 * History of one sensor: a list of readings, each with value, minimum, maximum and time, all held
 * as strings.
 */
package com.ixnelin.h7.detail.bean;

import com.ixnelin.h7.common.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 设备某个传感器的历史数据
 */
public class ResultDeviceData extends BaseBean {
    /**
     * May be null or empty; PrintActivity.buildReport prints both cases as no data.
     */
    private List<HsBean> hs;

    public List<HsBean> getHs() {
        return hs;
    }

    public void setHs(List<HsBean> hs) {
        this.hs = hs;
    }

    /**
     * Serializable, so a result containing these readings can be put into an Intent extra along
     * with its BaseBean.
     */
    public static class HsBean implements Serializable {
        private String val;
        private String min;
        private String max;
        /**
         * yyyy/MM/dd HH:mm:ss
         */
        private String dateTime;

        public String getVal() {
            return val;
        }

        public String getMin() {
            return min;
        }

        public String getMax() {
            return max;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
