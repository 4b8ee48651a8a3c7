package com.telrivo.haihuilai.haihuilai.EntityClass;

/**
 * 服务区域
 */
public class ServiceAreaInfo extends ServiceLand {
}
