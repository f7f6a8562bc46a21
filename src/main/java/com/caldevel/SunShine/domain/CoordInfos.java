package com.caldevel.SunShine.domain;

/**
 * 商户的坐标信息
 */
public class CoordInfos {
}
