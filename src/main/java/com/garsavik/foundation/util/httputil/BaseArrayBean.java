package com.garsavik.foundation.util.httputil;

import java.util.List;

/**
 * Server answer whose "result" is a list: {"errorCode": 0, "result": [...]}; errorCode 0 means
 * success. fastjson fills it through the setters.
 */
public class BaseArrayBean<T> {
    /**
     * An int, so an answer without errorCode keeps 0 and reads as success.
     */
    private int errorCode;
    private List<T> result;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<T> getResult() {
        return result;
    }

    public void setResult(List<T> result) {
        this.result = result;
    }
}
