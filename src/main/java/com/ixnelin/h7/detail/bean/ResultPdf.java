/*
 * Report generation response: data holds the download address only when code equals "0".
 */
package com.ixnelin.h7.detail.bean;

import com.ixnelin.h7.common.bean.BaseBean;

/**
 * 生成的PDF报告：code为"0"时data是下载地址
 */
public class ResultPdf extends BaseBean {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
