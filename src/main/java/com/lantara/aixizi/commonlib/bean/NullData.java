/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.lantara.aixizi.commonlib.bean;

public class NullData {
}
