package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 服务国家
 */
public class ServiceCountry extends ServiceLand {
}
