/*
 * Declares an empty class with no fields or methods.
 */
package com.zaldenia.sdk.bean;

public class PointsDetailBean {
}
