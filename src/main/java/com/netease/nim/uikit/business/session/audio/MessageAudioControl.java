package com.netease.nim.uikit.business.session.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Where voice messages are heard: the earpiece (near the ear) or the speaker.
 */
public class MessageAudioControl {

    private static MessageAudioControl instance;

    private final AudioManager audioManager;

    private MessageAudioControl(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl(context);
        }
        return instance;
    }

    /** Routes voice to the earpiece (true) or the speaker (false). */
    public void setEarPhoneModeEnable(boolean earPhoneMode) {
        audioManager.setSpeakerphoneOn(!earPhoneMode);
        audioManager.setMode(earPhoneMode ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
    }

    /** Voice playback ended: sound goes back to its normal route. */
    public void stopAudio() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
    }
}
