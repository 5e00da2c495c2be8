/*
 * Server response giving the time of its last stored BLE record as text.
 */
package com.ixnelin.h7.detail.bean;

import com.ixnelin.h7.common.bean.BaseBean;

/**
 * 服务器上最后一条蓝牙记录的时间，yyyy-MM-dd HH:mm:ss
 */
public class ResultGetLastIndex extends BaseBean {
    private String timestamps;

    public String getTimestamps() {
        return timestamps;
    }
}
