/*
 * Shows and stores the call-announcement settings: optional text spoken before and after a caller
 * name, speech speed and pitch, repeat count, whether the ring or music stream is used and at what
 * volume, and whether incoming SMS are announced. onCreateView loads values from the default
 * SharedPreferences, after a one-time migration of legacy keys, draws them through refreshUi, and
 * then attaches listeners that update the fields and write preferences as the user acts. Most
 * methods share the fields phoneEnabled, silentMode, volumeProgress and maxVolume.
 * syncVolumeProgress and refreshRingerMode run before updateSeekBarState so that the visuals match
 * the chosen stream. onStop saves everything and shuts down the latest test announcer.
 */
package callid.name.announcer.announcement;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.List;

import callid.name.announcer.R;
import callid.name.announcer.SettingsActivity;
import callid.name.announcer.SpeechAnnouncer;
import callid.name.announcer.dialogs.WarningDialog;
import callid.name.announcer.sms.MessageAnnouncerService;
import callid.name.announcer.observers.VolumeObserver;

import com.calldorado.Calldorado;

public class SettingsFragment extends Fragment {


    /**
     * Preference keys for the before and after toggles and the phone source toggle.
     * saveAllSettings writes all four button keys, and onCreateView reads them with these
     * defaults: before on, after off, phone on, media off.
     */
    public static String KEY_BTN_BEFORE_ENABLED = "btn_before_enabled";
    public static String KEY_BTN_AFTER_ENABLED = "btn_after_enabled";
    public static String KEY_BTN_PHONE_ENABLED = "btn_phone_enabled";
    private static String KEY_BTN_MEDIA_ENABLED = "btn_media_enabled";
    /**
     * Written by selectSource on every source change. onCreateView calls selectSource from this
     * value last, so it decides the shown source over the phone and media button keys; a missing
     * key means phone.
     */
    private static String KEY_IS_PHONE_VOLUME = "IS_PHONE_VOLUME";
    /**
     * Percent values shown beside the speed and pitch seek bars, where 100 means a rate of 1.0;
     * the seek bar position is half of this.
     */
    private static String KEY_SPEED_PROGRESS = "speed_progress";
    private static String KEY_PITCH_PROGRESS = "pitch_progress";


    public static String KEY_BEFORE_MESSAGE = "before_message";
    public static String KEY_AFTER_MESSAGE = "after_message";
    /**
     * Float rates handed to SpeechAnnouncer; onCreateView raises any stored value below minRate to
     * minRate.
     */
    public static String KEY_TTS_PITCH = "tts_pitch";
    public static String KEY_TTS_SPEED = "tts_speed";
    /**
     * Repeat count parsed from the repeats field with spaces removed; an entry that does not parse
     * leaves the stored value unchanged.
     */
    public static String KEY_TTS_REPEAT = "tts_repeat";
    public static String KEY_TTS_ANNOUNCE_MESSAGE = "tts_announce_message";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    public static int REQUEST_RECEIVE_SMS = 1000;

    private static String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Rates that migrateOldSettings maps the legacy speed and pitch option texts to.
     */
    private static float NORMAL_RATE = 1.0f;
    private static float SLOW_RATE = 0.5f;
    private static float VERY_SLOW_RATE = 0.25f;
    private static float FAST_RATE = 2.0f;
    private static float VERY_HIGH_RATE = 2.0f;
    /**
     * Top rate of the speed and pitch seek bars, used as rate = maxRate * progress / 100, so
     * progress 50 gives 1.0 and progress 100 gives 2.0.
     */
    private double maxRate = 2.0;
    /**
     * Lowest rate accepted when loading, so a stored 0.0 from progress 0 becomes 0.25.
     */
    private float minRate = 0.25f;
    private TextView adLabel;
    private TextView termsLabel;
    private TextView beforeMessageLabel;
    private TextView afterMessageLabel;
    private TextView sideLabelOne;
    private TextView sideLabelTwo;
    private Button testButton;
    private Button beforeButton;
    private Button afterButton;
    private Button phoneButton;
    private Button mediaButton;
    private SeekBar speedSeekBar;
    private TextView speedPercent;
    private TextView pitchPercent;
    private TextView volumePercent;
    private EditText beforeMessageEdit;
    private EditText afterMessageEdit;
    private EditText repeatsEdit;
    String[] speedOptions;
    String[] pitchOptions;
    private SharedPreferences preferences;
    /**
     * Most recent test announcer, replaced on each test click and shut down in onStop.
     */
    SpeechAnnouncer announcer;
    /**
     * Kept so that showWarningDialog opens no second dialog while one is still showing.
     */
    WarningDialog warningDialog;

    private String beforeMessage;
    private String afterMessage;
    private SeekBar volumeSeekBar;
    private SeekBar pitchSeekBar;
    private Button announceOnButton;
    private Button announceOffButton;
    private boolean phoneEnabled;
    private boolean mediaEnabled;
    /**
     * True only when the ringer is silent and the ring stream is the source. Set by
     * refreshRingerMode and read by updateSeekBarState and by the test and touch handlers.
     */
    private boolean silentMode;
    private boolean beforeEnabled;
    private boolean afterEnabled;
    /**
     * Current speech rates, taken from the seek bars or from preferences and saved under
     * KEY_TTS_SPEED and KEY_TTS_PITCH.
     */
    private float speedRate;
    private float pitchRate;
    /**
     * Percent labels for pitch and speed; the seek bar listeners set them to twice the bar
     * progress, so 50 on the bar shows 100%.
     */
    private int pitchProgress;
    private int speedProgress;
    /**
     * Volume as a percent of the selected stream's maximum index. It follows the seek bar, and
     * applyVolume turns it back into an index.
     */
    private int volumeProgress;
    /**
     * Maximum index of the ring or music stream, chosen by phoneEnabled; set by updateMaxVolume.
     */
    private double maxVolume;
    /**
     * Seek bar position when the drag began, or at the last accepted move; the volume listener
     * measures jumps against it.
     */
    private int lastVolume;
    private AudioManager audioManager;
    /**
     * Registered in onViewCreated and unregistered in onDestroyView.
     */
    private VolumeObserver volumeObserver;

    /**
     * Looks up every widget that the other methods use. It must run before any of them, because
     * they use these fields directly.
     */
    private void bindViews(View view) {
        adLabel = view.findViewById(R.id.textView20);
        termsLabel = view.findViewById(R.id.textView21);
        beforeMessageLabel = view.findViewById(R.id.textView23);
        afterMessageLabel = view.findViewById(R.id.textView24);
        sideLabelOne = view.findViewById(R.id.textView5);
        sideLabelTwo = view.findViewById(R.id.textView6);
        repeatsEdit = view.findViewById(R.id.etxt_repeats);
        testButton = view.findViewById(R.id.btn_test);
        beforeButton = view.findViewById(R.id.btn_before);
        afterButton = view.findViewById(R.id.btn_after);
        phoneButton = view.findViewById(R.id.btn_phone);
        mediaButton = view.findViewById(R.id.btn_media);
        pitchSeekBar = view.findViewById(R.id.seekBar_pitch);
        speedSeekBar = view.findViewById(R.id.seekBar_speed);
        volumeSeekBar = view.findViewById(R.id.seekBar_volume);
        pitchPercent = view.findViewById(R.id.pitch_procent);
        speedPercent = view.findViewById(R.id.speed_procent);
        volumePercent = view.findViewById(R.id.volume_procent);
        announceOnButton = view.findViewById(R.id.btnAnnounceTxtOn);
        announceOffButton = view.findViewById(R.id.btnAnnounceTxtOff);
        afterMessageEdit = view.findViewById(R.id.etxt_after_message);
        beforeMessageEdit = view.findViewById(R.id.etxt_before_message);
    }

    /**
     * Pushes the loaded fields into the widgets. It runs before setSeekBarListeners, so the
     * setProgress calls here fire no listener and cannot overwrite the speedRate and pitchRate
     * loaded from preferences. It only turns things on: toggles that are off are left as they are.
     */
    private void refreshUi() {
        volumePercent.setText(volumeProgress + "%");
        speedPercent.setText(speedProgress + "%");
        pitchPercent.setText(pitchProgress + "%");

        // The bar position is half the percent. For example, 100% puts the bar at 50, where the
        // listener's rate would be 1.0.
        pitchSeekBar.setProgress(pitchProgress / 2);
        speedSeekBar.setProgress(speedProgress / 2);

        // Empty stored texts are not written, so the edit fields keep their inflated content.
        if (!beforeMessage.isEmpty()) {
            beforeMessageEdit.setText(beforeMessage);
        }
        if (!afterMessage.isEmpty()) {
            afterMessageEdit.setText(afterMessage);
        }

        if (beforeEnabled) {
            setButtonActive(beforeButton);
            setVisible(beforeMessageEdit, true);
            setVisible(beforeMessageLabel, true);
        }

        if (afterEnabled) {
            setButtonActive(afterButton);
            setVisible(afterMessageEdit, true);
            setVisible(afterMessageLabel, true);

        }

        if (phoneEnabled) {
            setButtonActive(phoneButton);
        }

        if (mediaEnabled) {
            setButtonActive(mediaButton);
        }

        // The ringer state is refreshed before updateSeekBarState, which reads silentMode.
        refreshRingerMode();
        updateSeekBarState();
    }

    /**
     * Opens at most one warning at a time. The confirm callback switches the source to media as
     * selectSource does, but without writing KEY_IS_PHONE_VOLUME.
     */
    private void showWarningDialog(String text, boolean showDoNotShow) {
        if (warningDialog == null || !warningDialog.isShowing()) {
            warningDialog = new WarningDialog(getActivity(), text, showDoNotShow, new WarningDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    if (phoneEnabled) {
                        phoneEnabled = false;
                        setButtonInactive(phoneButton);
                    }
                    mediaEnabled = true;
                    setButtonActive(mediaButton);
                    syncVolumeProgress();
                    refreshRingerMode();
                    updateSeekBarState();
                }
            });
            // Makes the dialog window background transparent; the next line lets a tap outside
            // close it.
            warningDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            warningDialog.setCanceledOnTouchOutside(true);
            warningDialog.show();
        }
    }

    /**
     * Marks one source button active and the other inactive, and picks the source by the active
     * button's id, so any button other than btn_phone selects media. The choice is stored. Then
     * the volume is re-read from the new stream, and the silent state and visuals are redrawn.
     * phoneEnabled must be set first, because syncVolumeProgress and refreshRingerMode both branch
     * on it.
     */
    private void selectSource(Button active, Button inactive) {
        setButtonActive(active);
        setButtonInactive(inactive);
        if (active.getId() == R.id.btn_phone) {
            phoneEnabled = true;
            mediaEnabled = false;
            preferences.edit().putBoolean(KEY_IS_PHONE_VOLUME, true).apply();
        } else {
            phoneEnabled = false;
            mediaEnabled = true;
            preferences.edit().putBoolean(KEY_IS_PHONE_VOLUME, false).apply();
        }
        syncVolumeProgress();
        refreshRingerMode();
        updateSeekBarState();
    }

    /**
     * Off look: shaded background and black text. Below Android 10 the getDrawable overload
     * without a theme is used; from 10 on, the one taking a null theme is used.
     */
    private void setButtonInactive(Button btn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            btn.setBackground(getResources().getDrawable(R.drawable.button_shade_shape));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.button_shade_shape, null));
        }
        btn.setTextColor(Color.BLACK);
    }

    /**
     * On look: the enabled background with white text, with the same API-level split.
     */
    private void setButtonActive(Button btn) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            btn.setBackground(getResources().getDrawable(R.drawable.button_enabled_background));
        } else {
            btn.setBackground(getResources().getDrawable(R.drawable.button_enabled_background, null));
        }
        btn.setTextColor(Color.WHITE);
    }

    /**
     * Only changes looks (thumb, side-label colours and test button background), not whether the
     * widgets take input. The silent branch greys everything out. Afterwards, a volume of 0 forces
     * the disabled background on the test button even when not silent, matching the check in the
     * test handler.
     */
    private void updateSeekBarState() {
        if (silentMode) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump_off));
            } else {
                volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump_off, null));
            }
            sideLabelOne.setTextColor(getResources().getColor(R.color.disabled_color));
            sideLabelTwo.setTextColor(getResources().getColor(R.color.disabled_color));
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background));
            } else {
                testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background, null));
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump));
            } else {
                volumeSeekBar.setThumb(getResources().getDrawable(R.drawable.seekbar_thump, null));
            }

            sideLabelOne.setTextColor(Color.BLACK);
            sideLabelTwo.setTextColor(Color.BLACK);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                testButton.setBackground(getResources().getDrawable(R.drawable.button_enabled_background));
            } else {
                testButton.setBackground(getResources().getDrawable(R.drawable.button_enabled_background, null));
            }

        }
        if (volumeProgress == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background));
            } else {
                testButton.setBackground(getResources().getDrawable(R.drawable.button_disabled_background, null));
            }
        }
    }

    /**
     * On Android 6.0 and later, without RECEIVE_SMS this only asks for it and returns. The flag is
     * then set, and the SMS announcer service started, in onRequestPermissionsResult, and only if
     * permission is granted.
     */
    private void enableSmsAnnouncement() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECEIVE_SMS}, REQUEST_RECEIVE_SMS);
                return;
            }
        }

        // Below Android 6.0 the permission is granted at install, so the flag is set and the
        // service is started at once.
        preferences.edit().putBoolean(KEY_TTS_ANNOUNCE_MESSAGE, true).apply();
        getActivity().startService(new Intent(getActivity(), MessageAnnouncerService.class));
        updateAnnounceButtons();
    }


    /**
     * A silent ringer counts as silent only while the phone source is chosen, and vibrate counts
     * as not silent. Any other mode value leaves silentMode as it was.
     */
    private void refreshRingerMode() {
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                silentMode = false;
                break;
            case AudioManager.RINGER_MODE_SILENT:
                silentMode = phoneEnabled;
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                silentMode = false;
                break;
        }
    }


    /**
     * Legacy option indexes, read only by migrateOldSettings. These return 0 when the key is
     * absent, though that caller checks contains first.
     */
    private int loadVoicePitch() {
        return preferences.getInt("voice_pitch", 0);
    }

    private int loadVoiceSpeed() {
        return preferences.getInt("voice_speed", 0);
    }


    /**
     * Returns true when a running process with this app's uid has foreground importance, and false
     * when none matches.
     */
    private boolean isAppInForeground() {
        List<ActivityManager.RunningAppProcessInfo> appProcesses =
                ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE))
                        .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {

            if (appProcess.uid ==
                    getActivity().getApplicationInfo().uid) {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;

                }
            }
        }

        return false;
    }


    /**
     * One-time conversion of legacy settings, guarded by migrate_old_user. That flag defaults to
     * true, so this also runs on a fresh install, and it is cleared in the same commit. Non-empty
     * legacy BeforeMessage and AfterMessage texts turn on their toggle and move to the new keys.
     * Legacy speed and pitch option indexes become rates and percent progress values.
     */
    private void migrateOldSettings() {
        if (preferences.getBoolean("migrate_old_user", true)) {
            SharedPreferences.Editor editor = preferences.edit();
            String prefBeforeMessage = preferences.getString("BeforeMessage", "");
            String prefAfterMessage = preferences.getString("AfterMessage", "");
            if (!prefBeforeMessage.isEmpty()) {
                editor.putBoolean(KEY_BTN_BEFORE_ENABLED, true);
                editor.putString(KEY_BEFORE_MESSAGE, prefBeforeMessage);
            }

            if (!prefAfterMessage.isEmpty()) {
                editor.putBoolean(KEY_BTN_AFTER_ENABLED, true);
                editor.putString(KEY_AFTER_MESSAGE, prefAfterMessage);
            }
            // The option arrays come from resources and are matched below by their exact text.
            speedOptions = getResources().getStringArray(R.array.arr_speed);
            pitchOptions = getResources().getStringArray(R.array.arr_pitch);
            editor.putBoolean("migrate_old_user", false);

            int selectedSpeed;
            // With no stored index, index 2 is taken. An index past the end of the resource array
            // throws ArrayIndexOutOfBoundsException.
            if (!preferences.contains("voice_speed")) {
                selectedSpeed = 2;
            } else {
                selectedSpeed = loadVoiceSpeed();
            }
            String speedTxt = speedOptions[selectedSpeed];


            // A text matching none of the cases keeps floatSpeed at 1 and writes no rate, only
            // progress 100. For example, an entry reading "Slow" stores rate 0.5 and progress
            // round(0.5 * 100) = 50.
            float floatSpeed = 1;
            if (speedTxt.equals("Very Slow")) {
                floatSpeed = VERY_SLOW_RATE;
                editor.putFloat(KEY_TTS_SPEED, VERY_SLOW_RATE);
            } else if (speedTxt.equals("Slow")) {
                floatSpeed = SLOW_RATE;
                editor.putFloat(KEY_TTS_SPEED, SLOW_RATE);
            } else if (speedTxt.equals("Normal")) {
                floatSpeed = 1;
                editor.putFloat(KEY_TTS_SPEED, NORMAL_RATE);
            } else if (speedTxt.equals("Fast")) {
                floatSpeed = FAST_RATE;
                editor.putFloat(KEY_TTS_SPEED, FAST_RATE);
            }
            editor.putInt(KEY_SPEED_PROGRESS, Math.round(floatSpeed * 100));


            int selectedPitch;
            if (!preferences.contains("voice_pitch")) {
                selectedPitch = 2;
            } else {
                selectedPitch = loadVoicePitch();
            }
            String pitchTxt = pitchOptions[selectedPitch];


            // Same mapping for pitch, plus a "Very High" case. "Very High" and "Fast" both give
            // 2.0 and progress 200.
            float floatPitch = 1;
            if (pitchTxt.equals("Very Slow")) {
                floatPitch = VERY_SLOW_RATE;
                editor.putFloat(KEY_TTS_PITCH, VERY_SLOW_RATE);
            } else if (pitchTxt.equals("Slow")) {
                floatPitch = SLOW_RATE;
                editor.putFloat(KEY_TTS_PITCH, SLOW_RATE);
            } else if (pitchTxt.equals("Normal")) {
                floatPitch = 1;
                editor.putFloat(KEY_TTS_PITCH, NORMAL_RATE);
            } else if (pitchTxt.equals("Fast")) {
                floatPitch = FAST_RATE;
                editor.putFloat(KEY_TTS_PITCH, FAST_RATE);
            } else if (pitchTxt.equals("Very High")) {
                floatPitch = VERY_HIGH_RATE;
                editor.putFloat(KEY_TTS_PITCH, VERY_HIGH_RATE);
            }
            editor.putInt(KEY_PITCH_PROGRESS, Math.round(floatPitch * 100));

            // commit writes synchronously, so the migration flag and the converted values are on
            // disk before onCreateView goes on to read them.
            editor.commit();
        }
    }

    /**
     * Called after every edit in either message field. It writes both toggles and both texts, not
     * only the field that changed. The null check covers calls made before preferences is set.
     */
    private void saveMessages() {
        if (preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putBoolean(KEY_BTN_BEFORE_ENABLED, beforeEnabled);
            editor.putBoolean(KEY_BTN_AFTER_ENABLED, afterEnabled);
            editor.putString(KEY_BEFORE_MESSAGE, beforeMessageEdit.getText().toString());
            editor.putString(KEY_AFTER_MESSAGE, afterMessageEdit.getText().toString());
            editor.apply();
        }
    }

    /**
     * Writes every setting from the current fields; run from onStop. Repeats are parsed with
     * spaces removed, so "1 2" stores 12. Text that does not parse shows a toast and leaves the
     * stored repeat count as it was, while the other values are still applied.
     */
    private void saveAllSettings() {
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(KEY_BTN_BEFORE_ENABLED, beforeEnabled);
            editor.putBoolean(KEY_BTN_AFTER_ENABLED, afterEnabled);
            editor.putBoolean(KEY_BTN_MEDIA_ENABLED, mediaEnabled);
            editor.putBoolean(KEY_BTN_PHONE_ENABLED, phoneEnabled);
            editor.putInt(KEY_PITCH_PROGRESS, pitchProgress);
            editor.putInt(KEY_SPEED_PROGRESS, speedProgress);
            editor.putString(KEY_BEFORE_MESSAGE, beforeMessageEdit.getText().toString());
            editor.putString(KEY_AFTER_MESSAGE, afterMessageEdit.getText().toString());
            editor.putFloat(KEY_TTS_SPEED, speedRate);
            editor.putFloat(KEY_TTS_PITCH, pitchRate);
            String repeatsTxt = repeatsEdit.getText().toString().replace(" ", "");
            int repeats = 1;
            try {
                repeats = Integer.parseInt(repeatsTxt);
                editor.putInt(KEY_TTS_REPEAT, repeats);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "Repeat not written in valid format", Toast.LENGTH_SHORT).show();
            }
            editor.apply();
        }
    }


    /**
     * Draws the SMS on/off pair from the stored flag rather than a field, so it must be called
     * after the flag is written. The on button gets the enabled look when the flag is true;
     * otherwise the off button does. Before Jelly Bean the older setBackgroundDrawable is used.
     */
    private void updateAnnounceButtons() {
        if (preferences.getBoolean(KEY_TTS_ANNOUNCE_MESSAGE, false)) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                announceOnButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.button_enabled_background));
            } else {
                announceOnButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_enabled_background));
            }
            announceOnButton.setTextColor(getResources().getColor(R.color.white));

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                announceOffButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.button_shade_shape));
            } else {
                announceOffButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_shade_shape));
            }
            announceOffButton.setTextColor(getResources().getColor(R.color.black));

        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                announceOnButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.button_shade_shape));
            } else {
                announceOnButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_shade_shape));
            }
            announceOnButton.setTextColor(getResources().getColor(R.color.black));


            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                announceOffButton.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.button_enabled_background));
            } else {
                announceOffButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_enabled_background));
            }
            announceOffButton.setTextColor(getResources().getColor(R.color.white));

        }
    }

    /**
     * Both message fields save through saveMessages after each edit, so typed text is stored right
     * away rather than only at onStop.
     */
    private void addMessageWatchers() {
        beforeMessageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveMessages();
            }
        });

        afterMessageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveMessages();
            }
        });
    }

    /**
     * Wires all the buttons and labels; called once from onCreateView, after refreshUi.
     */
    private void setClickListeners() {

        adLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The SDK call runs only when the inAppAd flag onAdLeftApplication is false and
                // the app is in the foreground.
                boolean onAdLeftApplication = getActivity().getSharedPreferences("inAppAd", Context.MODE_PRIVATE).getBoolean("onAdLeftApplication", false);
                if (!onAdLeftApplication) {
                    Log.d(TAG + " ads", "2");
                    if (isAppInForeground()) {
                        Log.d(TAG + " ads", "3");
                        Calldorado.d(getActivity());
                    }
                }

            }
        });

        termsLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms URL from resources in an app that handles browsable VIEW
                // intents.
                Intent browserIntent = new Intent();
                browserIntent.setAction(Intent.ACTION_VIEW);
                browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                browserIntent.setData(Uri.parse(getString(R.string.terms_and_conditions_url)));
                startActivity(browserIntent);
            }
        });

        // Toggles the after text: flips afterEnabled, shows or hides its field and label, and
        // restyles the button. The new state is written later by saveMessages or saveAllSettings,
        // not here.
        afterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // afterEnabled still holds the previous status at this point

                if (afterEnabled) {
                    afterEnabled = false;
                    setVisible(afterMessageEdit, false);
                    setVisible(afterMessageLabel, false);
                    setButtonInactive(afterButton);
                } else {
                    afterEnabled = true;
                    setVisible(afterMessageEdit, true);
                    setVisible(afterMessageLabel, true);
                    setButtonActive(afterButton);
                }
            }
        });

        // Same toggle for the before text and its field, label and button.
        beforeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // beforeEnabled still holds the previous status at this point

                if (beforeEnabled) {
                    beforeEnabled = false;
                    setVisible(beforeMessageEdit, false);
                    setVisible(beforeMessageLabel, false);
                    setButtonInactive(beforeButton);
                } else {
                    beforeEnabled = true;
                    setVisible(beforeMessageEdit, true);
                    setVisible(beforeMessageLabel, true);
                    setButtonActive(beforeButton);
                }
            }
        });

        // The warning appears only when switching from phone to media. selectSource runs straight
        // after showWarningDialog returns, not from its confirm callback, so media is selected
        // even if the dialog is dismissed.
        mediaButton.setOnClickListener(view -> {
            if (!mediaEnabled) {
                showWarningDialog(getResources().getString(R.string.media_volume_warning), false);
            }
            selectSource(mediaButton, phoneButton);
            Log.d(TAG, "btnVolumeSource " + mediaEnabled);
            Log.d(TAG, "btnVolumeSource " + phoneEnabled);
        });

        phoneButton.setOnClickListener(view -> {
            selectSource(phoneButton, mediaButton);
            Log.d(TAG, "btnVolumeSource " + mediaEnabled);
            Log.d(TAG, "btnVolumeSource " + phoneEnabled);
        });

        // Speaks a sample announcement with the current settings. The ringer is re-read first, so
        // a silent ringer with the phone source, or a volume of 0, shows the silent warning
        // instead.
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRingerMode();
                if (!silentMode && volumeProgress != 0) {
                    beforeMessage = beforeMessageEdit.getText().toString();
                    afterMessage = afterMessageEdit.getText().toString();

                    // Example: with before "Incoming call from" and after "please answer" both
                    // enabled, the text is "Incoming call from Contact Person please answer". A
                    // disabled or empty part is left out together with its space.
                    String announceMessage = "Contact Person";

                    if (beforeEnabled && !beforeMessage.isEmpty())
                        announceMessage = beforeMessage + " " + announceMessage;

                    if (afterEnabled && !afterMessage.isEmpty())
                        announceMessage += " " + afterMessage;

                    String repeatsTxt = repeatsEdit.getText().toString().replace(" ", "");
                    // If repeats do not parse, the exception is thrown before the announcer is
                    // built, so no announcer is created and a toast names the bad text.
                    int repeats = 0;

                    try {
                        repeats = Integer.parseInt(repeatsTxt);
                        int stream = AudioManager.STREAM_MUSIC;
                        if (phoneEnabled) {
                            Log.d(TAG, "phone track used");
                            stream = AudioManager.STREAM_RING;
                        } else {
                            Log.d(TAG, "media track used");
                        }
                        // Each click creates a new announcer; the field keeps only the newest one
                        // for shutdown in onStop.
                        announcer = new SpeechAnnouncer(
                                getActivity(), pitchRate, speedRate, repeats, announceMessage, stream);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Repeat: " + repeatsTxt + " is not a valid format", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.silent_mode_warning), Toast.LENGTH_SHORT).show();
                }
            }
        });

        this.announceOnButton.setOnClickListener(view -> enableSmsAnnouncement());

        // Clears the flag before redrawing, since updateAnnounceButtons reads the stored flag, and
        // then stops the SMS announcer service.
        announceOffButton.setOnClickListener(view -> {
            preferences.edit().putBoolean(KEY_TTS_ANNOUNCE_MESSAGE, false).apply();
            updateAnnounceButtons();

            Intent smsMessageIntent = new Intent(getActivity(), MessageAnnouncerService.class);
            getActivity().stopService(smsMessageIntent);
        });
    }


    /**
     * Uses the maximum index of the ring stream for the phone source and of the music stream
     * otherwise.
     */
    private void updateMaxVolume() {
        if (phoneEnabled) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        } else {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }


    /**
     * The speed and pitch bars map progress p to rate maxRate * p / 100 and a label of p * 2
     * percent; for example, p = 25 gives rate 0.5 shown as 50%. Starting a drag on any bar clears
     * focus from the three edit fields.
     */
    private void setSeekBarListeners() {
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar speed, int prog_speed, boolean fromUser) {
                Log.d(TAG, "onProgressChanged = " + prog_speed);
                speedRate = (float) (maxRate * (prog_speed / 100.0));
                Log.d(TAG, "floatSpeed = " + speedRate);
                speedProgress = prog_speed * 2;
                speedPercent.setText(speedProgress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                afterMessageEdit.clearFocus();
                beforeMessageEdit.clearFocus();
                repeatsEdit.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        pitchSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar pitch, int prog_pitch, boolean fromUser) {
                Log.d(TAG, "onProgressChanged = " + prog_pitch);
                pitchRate = (float) (maxRate * (prog_pitch / 100.0));
                Log.d(TAG, "floatPitch = " + pitchRate);
                pitchProgress = prog_pitch * 2;
                pitchPercent.setText(pitchProgress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar pitch) {
                afterMessageEdit.clearFocus();
                beforeMessageEdit.clearFocus();
                repeatsEdit.clearFocus();
            }

            @Override
            public void onStopTrackingTouch(SeekBar pitch) {

            }
        });

        // The volume label follows every progress change, but volumeProgress changes only for user
        // moves within 24 of lastVolume. A bigger jump, such as a tap far along the track, snaps
        // the bar back to lastVolume.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar volume, int progress, boolean fromUser) {
                Log.d(TAG, "onProgressChanged = " + progress);
                volumePercent.setText(progress + "%");
                if (fromUser) {

                    // reject jumps of more than 24 from the last accepted position
                    if (progress > lastVolume + 24) {
                        // This setProgress re-enters onProgressChanged with fromUser false, which
                        // only rewrites the label.
                        volume.setProgress(lastVolume);
                        return;
                    }
                    if (progress < lastVolume - 24) {
                        volume.setProgress(lastVolume);
                        return;
                    }

                    lastVolume = progress;
                    volumeProgress = progress;

                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                afterMessageEdit.clearFocus();
                beforeMessageEdit.clearFocus();
                repeatsEdit.clearFocus();
                // Records the start position that the jump limit compares against.
                lastVolume = seekBar.getProgress();

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // On release, the accepted percent is written to the selected stream, the visuals
                // are redrawn, and the bar is re-read from the stream. It therefore lands on a
                // value the stream's index steps allow: with max 7, 50% is set as index 4 and the
                // bar then shows 57.
                if (phoneEnabled) {
                    applyVolume(AudioManager.STREAM_RING);
                } else {
                    applyVolume(AudioManager.STREAM_MUSIC);
                }

                updateSeekBarState();
                syncVolumeProgress();
            }
        });

        // On touch down the ringer is re-read. Returning silentMode consumes the touch while
        // silent, so the bar cannot be dragged and only the warning shows. Otherwise the bar is
        // first re-synced to the stream's real volume and then handles the drag.
        volumeSeekBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    refreshRingerMode();
                    if (!silentMode) {
                        updateSeekBarState();
                        syncVolumeProgress();
                    } else {
                        updateSeekBarState();
                        Toast.makeText(getActivity(), getResources().getString(R.string.silent_mode_warning), Toast.LENGTH_SHORT).show();
                    }
                }
                return silentMode;
            }
        });
    }

    /**
     * Converts a percent to a stream index: 50% of max 7 is 3.5, which rounds to 4.
     * FLAG_PLAY_SOUND asks the system to play its volume-change sound.
     */
    private void applyVolume(int stream) {
        double calculatedVolume = (double) volumeProgress / 100 * maxVolume;
        audioManager.setStreamVolume(stream, (int) Math.round(calculatedVolume), AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Hidden views use GONE, so they take no layout space.
     */
    private void setVisible(View view, boolean visible) {
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the selected stream's current index, refreshes maxVolume for that stream and turns the
     * index into a percent; for example, index 5 of 7 gives round(71.43) = 71. Once listeners
     * exist, setProgress fires the volume listener with fromUser false, which updates the label.
     */
    private void syncVolumeProgress() {
        if (phoneEnabled) {
            volumeProgress = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            Log.d(TAG, "volumeProgress = " + volumeProgress);

        } else {
            volumeProgress = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        updateMaxVolume();

        volumeProgress = (int) Math.round(volumeProgress / maxVolume * 100);
        volumeSeekBar.setProgress(volumeProgress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    /**
     * Order matters here: preferences must be set before migrateOldSettings and every read below.
     * The values are loaded into fields, refreshUi draws them, and only then are listeners
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_settings, container, false);
        bindViews(view);

        // Pressing Done on the repeats keyboard stores the parsed count right away. preferences is
        // assigned further down, but this only runs on a later user action. Returning false lets
        // the default Done handling go on.
        repeatsEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                repeatsEdit.clearFocus();
                String repeatsTxt = repeatsEdit.getText().toString().replace(" ", "");
                SharedPreferences.Editor edit = preferences.edit();
                try {
                    int repeats = Integer.parseInt(repeatsTxt);
                    edit.putInt(KEY_TTS_REPEAT, repeats);
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Repeat not written in valid format", Toast.LENGTH_SHORT).show();
                }
                edit.apply();

            }
            return false;

        });

        afterMessageLabel.setText(getResources().getString(R.string.after) + ":");
        beforeMessageLabel.setText(getResources().getString(R.string.before) + ":");

        preferences = android.preference.PreferenceManager.getDefaultSharedPreferences(getActivity());
        migrateOldSettings();


        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        updateMaxVolume();
        // The field shows 0 when no repeat count is stored.
        repeatsEdit.setText(preferences.getInt(KEY_TTS_REPEAT, 0) + "");

        beforeEnabled = preferences.getBoolean(KEY_BTN_BEFORE_ENABLED, true);
        afterEnabled = preferences.getBoolean(KEY_BTN_AFTER_ENABLED, false);
        phoneEnabled = preferences.getBoolean(KEY_BTN_PHONE_ENABLED, true);
        mediaEnabled = preferences.getBoolean(KEY_BTN_MEDIA_ENABLED, false);

        // The volume listener is not attached yet, so this sets volumeProgress and the bar but not
        // the label; refreshUi writes the label.
        syncVolumeProgress();

        updateAnnounceButtons();

        speedProgress = preferences.getInt(KEY_SPEED_PROGRESS, 100);
        pitchProgress = preferences.getInt(KEY_PITCH_PROGRESS, 100);

        speedRate = preferences.getFloat(KEY_TTS_SPEED, 1.0f);
        pitchRate = preferences.getFloat(KEY_TTS_PITCH, 1.0f);

        // Only the rates are clamped; the percent labels keep their stored values.
        if (pitchRate < minRate) {
            pitchRate = minRate;
        }

        if (speedRate < minRate) {
            speedRate = minRate;
        }


        afterMessage = preferences.getString(KEY_AFTER_MESSAGE, "");
        beforeMessage = preferences.getString(KEY_BEFORE_MESSAGE, "");

        Log.d(TAG, "afterMessage = " + afterMessage);
        Log.d(TAG, "beforeMessage = " + beforeMessage);


        refreshUi();

        setClickListeners();
        setSeekBarListeners();
        addMessageWatchers();

        // KEY_IS_PHONE_VOLUME settles phoneEnabled and mediaEnabled, overriding the button keys
        // read above, and this call re-syncs the volume with listeners now attached.
        if (preferences.getBoolean(KEY_IS_PHONE_VOLUME, true)) {
            selectSource(phoneButton, mediaButton);
        } else {
            selectSource(mediaButton, phoneButton);
        }

        return view;
    }

    /**
     * Removes the observer added in onViewCreated; any exception thrown here is ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getContext().getApplicationContext().getContentResolver().unregisterContentObserver(volumeObserver);
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        repeatsEdit.clearFocus();
        afterMessageEdit.clearFocus();
        beforeMessageEdit.clearFocus();
    }


    /**
     * Handles only REQUEST_RECEIVE_SMS and checks only the first result. On a grant it does what
     * enableSmsAnnouncement skipped, and the buttons are redrawn from the stored flag either way.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_RECEIVE_SMS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                preferences.edit().putBoolean(KEY_TTS_ANNOUNCE_MESSAGE, true).apply();
                getActivity().startService(new Intent(getActivity(), MessageAnnouncerService.class));
            }
            updateAnnounceButtons();
        }
    }

    /**
     * Re-reads the stream volume, which may have changed while the fragment was not resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        syncVolumeProgress();
    }

    /**
     * Saves all settings from the current fields and shuts down the newest test announcer.
     */
    @Override
    public void onStop() {
        super.onStop();
        saveAllSettings();
        if (announcer != null) {
            announcer.shutdown();
        }
    }

    /**
     * Watches Settings.System and its descendants; each change reported to the observer re-runs
     * syncVolumeProgress through the callback. Nothing is registered when the context or its
     * resolver is null.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Context context = getContext();
        if (context == null) return;

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null) return;
        volumeObserver = new VolumeObserver(context, new Handler(), (selfChange, uri) -> syncVolumeProgress());
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, volumeObserver);
    }
}
