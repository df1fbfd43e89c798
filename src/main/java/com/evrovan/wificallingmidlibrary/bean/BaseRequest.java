package com.evrovan.wificallingmidlibrary.bean;

/**
 * 嵌套结构请求的基类
 */
public class BaseRequest {
}
