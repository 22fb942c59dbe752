package callid.name.announcer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import callid.name.announcer.announcement.SettingsFragment;

/**
 * Speaks one message with the given pitch and speed on the given audio stream, once and then
 * {@code repeats} more times, as soon as the speech engine is ready.
 */
public class SpeechAnnouncer implements TextToSpeech.OnInitListener {

    private final float pitch;
    private final float speed;
    private final int repeats;
    private final String message;
    private final int stream;
    private final TextToSpeech textToSpeech;

    public SpeechAnnouncer(Context context, float pitch, float speed, int repeats, String message, int stream) {
        this.pitch = pitch;
        this.speed = speed;
        this.repeats = repeats;
        this.message = message;
        this.stream = stream;
        this.textToSpeech = new TextToSpeech(context, this);
    }

    /**
     * Announces a text around the given name, with the before and after texts and the voice
     * settings that the announcement settings screen saved.
     */
    public static SpeechAnnouncer announce(Context context, String name, String extra) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String message = name;
        String before = preferences.getString(SettingsFragment.KEY_BEFORE_MESSAGE, "");
        String after = preferences.getString(SettingsFragment.KEY_AFTER_MESSAGE, "");
        if (preferences.getBoolean(SettingsFragment.KEY_BTN_BEFORE_ENABLED, false) && !before.isEmpty()) {
            message = before + " " + message;
        }
        if (preferences.getBoolean(SettingsFragment.KEY_BTN_AFTER_ENABLED, false) && !after.isEmpty()) {
            message += " " + after;
        }
        if (extra != null && !extra.isEmpty()) {
            message += " " + extra;
        }
        int stream = preferences.getBoolean(SettingsFragment.KEY_BTN_PHONE_ENABLED, true)
                ? AudioManager.STREAM_RING : AudioManager.STREAM_MUSIC;
        return new SpeechAnnouncer(context,
                preferences.getFloat(SettingsFragment.KEY_TTS_PITCH, 1.0f),
                preferences.getFloat(SettingsFragment.KEY_TTS_SPEED, 1.0f),
                preferences.getInt(SettingsFragment.KEY_TTS_REPEAT, 0),
                message, stream);
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS) {
            Log.w("SpeechAnnouncer", "Text to speech failed to start: " + status);
            return;
        }
        textToSpeech.setPitch(pitch);
        textToSpeech.setSpeechRate(speed);
        Bundle params = new Bundle();
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, stream);
        for (int i = 0; i <= repeats; i++) {
            textToSpeech.speak(message, i == 0 ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, params, "announcement" + i);
        }
    }

    public void shutdown() {
        textToSpeech.stop();
        textToSpeech.shutdown();
    }
}
