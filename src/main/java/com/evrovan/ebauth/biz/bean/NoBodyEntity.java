package com.evrovan.ebauth.biz.bean;

/**
 * 无响应体的接口（register）的返回类型，响应体不被读取，结果只看响应码和响应头。
 */
public class NoBodyEntity {
}
