/*
 * Callbacks with empty bodies, so a subclass overrides only the events it needs.
 */
package com.garsavik.foundation.widget.web;

public class OnLoadListener {

    public void onLoadFinished() {
    }

    public void onLoading(int progress) {
    }

    public void onGetTitle(String title) {
    }

    public void onStartSecondPage() {
    }

}
