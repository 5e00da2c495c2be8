package com.ixnelin.h7.common.bean;

import java.io.Serializable;

/**
 * 网络请求结果的基类，可放入Intent传递
 */
public class BaseBean implements Serializable {
}
