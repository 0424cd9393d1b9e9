package com.garsavik.foundation.util.httputil;

/**
 * Server answer whose "result" is one object: {"errorCode": 0, "result": {...}}. fastjson fills
 * it through the setter.
 */
public class BaseObjectBean<T> {
    /**
     * The class has no errorCode field, so the answer's code is not kept.
     */
    private T result;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
