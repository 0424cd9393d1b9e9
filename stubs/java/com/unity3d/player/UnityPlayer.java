// Stand-in for com.unity3d.player.UnityPlayer (the Unity engine's player view): a plain FrameLayout
// without a game; UnitySendMessage keeps each message in sentMessages for tests and the start command.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Each message Unity was sent, as {gameObject, method, argument}; read and clear it freely. */
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<String[]>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        sentMessages.add(new String[]{gameObject, method, argument});
    }

    public void quit() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** The game takes every key and touch event it is handed. */
    public boolean injectEvent(InputEvent event) {
        return true;
    }
}
