/*
 * Linear string search that compares each element with equals; a null element throws.
 */
package com.dalrerio.mixsdk.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
