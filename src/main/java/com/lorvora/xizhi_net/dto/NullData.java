package com.lorvora.xizhi_net.dto;

/**
 * 占位类，一些没有Data的返回类，将Data泛型填入该类
 *
 */

public class NullData {
}
