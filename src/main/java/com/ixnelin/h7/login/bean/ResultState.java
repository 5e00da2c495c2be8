/*
 * Holds a request result that carries one state string; isSuccess hands the check of that string
 * to NetUtils.
 */
package com.ixnelin.h7.login.bean;

import com.ixnelin.h7.common.bean.BaseBean;
import com.ixnelin.h7.utils.NetUtils;

/**
 * 请求结果状态，{"state":"success"}
 */
public class ResultState extends BaseBean {
    private String state;

    public String getState() {
        return state;
    }

    public boolean isSuccess() {
        return NetUtils.isSuccess(state);
    }
}
