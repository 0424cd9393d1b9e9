/*
 * Receives string messages that Unity code sends to native code.
 */
package com.garsavik.foundation.base;

/**
 * 从Unity调原生函数接口集合
 */
public interface UnityAndNativeBridge {

    void UnityCallNative(String msg);
}
