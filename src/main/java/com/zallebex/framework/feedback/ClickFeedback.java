package com.zallebex.framework.feedback;

import android.content.Context;
import android.media.AudioManager;

/** The feedback of a tap on a settings row: the system click sound. */
public class ClickFeedback {
    public static void perform(Context context) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).playSoundEffect(AudioManager.FX_KEY_CLICK);
    }
}
