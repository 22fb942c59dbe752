/*
 * Hosts a settings screen for spoken caller-name and SMS-sender announcements. onCreate styles the
 * action bar, loads the saved theme index into the static currentTheme and adds a
 * SettingsFragment, whose onCreateView reads currentTheme to pick a light or dark layout. Choosing
 * a theme from the menu saves it and swaps in a new fragment. The fragment keeps its settings in
 * default shared preferences, starts or stops CallDetectService and registers an SmsReceiver from
 * its check boxes. It requests permissions with codes 1 (phone and contacts), 2 (SMS sender) and 3
 * (read SMS), and uses onRequestPermissionsResult plus three flags checked in onResume to bring
 * the boxes back in line with what was granted.
 */
package callid.name.announcer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calldorado.Calldorado;

import java.util.List;
import java.util.Locale;

public class CallerNameTalker extends FragmentActivity {
    /**
     * lightTheme and darkTheme double as indexes into themeNames, so the theme dialog's checked
     * item, the saved preference value and currentTheme are all the same number. currentTheme is
     * static so the static nested SettingsFragment can read it while inflating, and it is shared
     * by every instance of this activity.
     */
    public static int lightTheme=0;
    public static int darkTheme=1;
    public static int currentTheme=lightTheme;
    SharedPreferences preferences;

    /**
     * The order must stay Light then Dark to match lightTheme=0 and darkTheme=1, and
     * onOptionsItemSelected compares against these exact strings.
     */
    CharSequence[] themeNames = {"Light", "Dark"};

    /**
     * Converts density-independent pixels to pixels, rounding to nearest by adding 0.5 before the
     * int cast truncates. For example, 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, so 28
     * px are returned.
     */
    private int dpToPx(int dp) {
        Context context = CallerNameTalker.this.getApplicationContext();
        Resources r = context.getResources();
        float px = (dp * r.getDisplayMetrics().density);
        return (int) (px + 0.5);
    }
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above Honeycomb the Holo light theme with a dark action bar is applied and the home icon
        // is enabled as Up; onOptionsItemSelected turns a tap on it into onBackPressed.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            setTheme(android.R.style.Theme_Holo_Light_DarkActionBar);
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
        }
        getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.new_color_bg)));
        setContentView(R.layout.activity_splash);

        setContentView(R.layout.activity_caller_name);

        // The title view is looked up through its framework id name in the "android" package
        // rather than an app resource, and its layout params are cast to
        // LinearLayout.LayoutParams, so this relies on the platform action bar placing the title
        // inside a LinearLayout.
        TextView titleView = findViewById(getResources().getIdentifier("action_bar_title", "id", "android"));
        titleView.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // Only the left margin is changed, to 10 dp converted through dpToPx; the other margins
        // are set to zero.
        layoutParams.setMargins(dpToPx(10), 0, 0, 0);
        titleView.setLayoutParams(layoutParams);


        // Display the fragment as the main content.
        preferences = PreferenceManager.getDefaultSharedPreferences(CallerNameTalker.this);
        SettingsFragment settingsFragment = new SettingsFragment();
        // preferences must be assigned before getSavedTheme reads it, and currentTheme is set
        // before the transaction commits, so the fragment's onCreateView, which runs later,
        // already sees the saved theme.
        currentTheme = getSavedTheme();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.container, settingsFragment);
        ft.commit();
    }

    /**
     * Returns the stored index exactly as saved by saveTheme, so it is 0 or 1 when written through
     * the theme dialog.
     */
    private int getSavedTheme() {
        // A missing value gives lightTheme.
        return preferences.getInt("saved_theme", lightTheme);
    }

    /**
     * commit writes synchronously and returns whether it succeeded; the result is ignored here.
     */
    private void saveTheme(int selectedTheme) {
        Editor editor = preferences.edit();
        editor.putInt("saved_theme", selectedTheme);
        editor.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.caller_name, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The dialog opens with the current theme pre-checked. Picking an item saves the index,
        // updates currentTheme and replaces the fragment with a fresh SettingsFragment, so the new
        // fragment's onCreateView inflates the other layout. The replacement is not added to the
        // back stack, so the old fragment is destroyed and its onDestroy shuts down its speech
        // engine.
        if (id == R.id.action_themes) {
            AlertDialog.Builder oDialog = new AlertDialog.Builder(
                    CallerNameTalker.this);
            oDialog.setTitle("Select Theme");
            oDialog.setSingleChoiceItems(themeNames, currentTheme,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The item index saved here equals lightTheme or darkTheme because
                            // themeNames is ordered to match them.
                            saveTheme(which);
                            if(themeNames[which].equals("Light")){
                                currentTheme=lightTheme;
                            }else if(themeNames[which].equals("Dark")){
                                currentTheme=darkTheme;
                            }
                            FragmentManager fm = getSupportFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            // The fade transition applies only to this theme swap; the first add
                            // in onCreate has none.
                            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            ft.replace(R.id.container, new SettingsFragment());
                            ft.commit();
                            dialog.dismiss();
                        }
                    });

            oDialog.setNegativeButton("Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            oDialog.create().show();
        }
        // android.R.id.home is the Up button enabled in onCreate; both this case and the theme
        // case still fall through to the superclass call.
        if(id == android.R.id.home)
            onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so it survives across activity instances. When it is set, the next onResume clears
     * it first and then calls Calldorado.d with this activity, so that call happens at most once
     * per time the flag is set. The caller ID row's click handler clears it before opening the
     * library settings.
     */
    private static boolean calldoradoNeedsRestart = false;
    protected void onResume() {
        super.onResume();
        if (calldoradoNeedsRestart) {
            calldoradoNeedsRestart = false;
            Calldorado.d(this);
        }
    }


    /**
     * Static nested fragment holding every setting row. It implements OnInitListener so the
     * TextToSpeech created in onCreateView calls back onInit on it once the engine is ready.
     */
    public static class SettingsFragment extends Fragment implements
            TextToSpeech.OnInitListener {
        /**
         * Each box mirrors one preference key: callNameCheckBox uses called_name_status,
         * smsSenderCheckBox uses sms_name_status and smsReadCheckBox uses read_sms_status.
         */
        CheckBox callNameCheckBox, smsSenderCheckBox, smsReadCheckBox;
        View rootView;
        RelativeLayout callNameStatusLayout, smsNameStatusLayout, smsReadStatusLayout;
        LinearLayout afterMessageLayout, beforeMessageLayout, speedLayout, pitchLayout, shareAppLayout, reviewAppLayout, helpLayout, testVoiceLayout, callerIdLayout,
                termsLayout;

        /**
         * Created in onCreateView and released in onDestroy. The speed and pitch dialogs change
         * its rate and pitch directly, and the test voice row speaks through it.
         */
        TextToSpeech tts;
        IntentFilter smsFilter;
        /**
         * One receiver instance is shared by both SMS check boxes and is registered with
         * smsFilter, which matches the SMS received broadcast.
         */
        SmsReceiver smsReceiver;
        SharedPreferences preferences;
        /**
         * In-memory copies of the AfterMessage and BeforeMessage preferences. They prefill the
         * edit dialogs and are updated when OK is pressed there.
         */
        String afterMessage, beforeMessage;
        String[] speedNames, pitchNames;
        TextView callNameStatus, senderNameStatus, smsReadStatus;
        /**
         * Appended after a space to each status label, giving text such as the caller name label
         * followed by " On".
         */
        static String textOn = "On";
        static String textOff = "Off";
        /**
         * Multipliers passed to setSpeechRate, where 1.0 is the engine's normal rate, so "Slow"
         * halves it and "Fast" doubles it. The pitch choices reuse 1.0, 0.5 and 0.25 from these
         * fields and add pitchHigh and pitchVeryHigh.
         */
        private static float speedNormal = 1.0f;
        private static float speedSlow = 0.5f;
        private static float speedVerySlow = 0.25f;
        private static float speedFast = 2.0f;
        private static float pitchHigh = 1.5f;
        private static float pitchVeryHigh = 2.0f;
        /**
         * Each flag is set just before a rationale dialog opens the app details settings screen.
         * On returning, onResume sees which box to resynchronize with the granted permissions,
         * then clears the flag so the check runs once.
         */
        private boolean fromSettingsSmsFlag=false;
        private boolean fromSettingsCallNameFlag=false;
        private boolean fromSettingsSmsContactFlag=false;
        /**
         * This gets callName from shared preferences
         *
         * @return boolean
         */
        private boolean isCallNameEnabled() {
            // Defaults to true, so caller name announcing counts as on before the user has ever
            // saved a choice.
            return preferences.getBoolean("called_name_status", true);
        }
        /**
         * This gets smsRead from shared preferences
         *
         * @return boolean
         */
        private boolean isReadSmsEnabled() {
            // Whenever READ_SMS is not granted, this reports false regardless of the stored value,
            // so the box shows off after the permission is revoked even if the preference still
            // holds true. isSmsNameEnabled follows the same rule.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                return preferences.getBoolean("read_sms_status", false);
            } else {
                return false;
            }

        }
        /**
         * This gets smsSender from shared preferences
         *
         * @return boolean
         */
        private boolean isSmsNameEnabled() {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                return preferences.getBoolean("sms_name_status", false);
            } else {
                return false;
            }

        }
        /**
         * This gets voicePitch from shared preferences
         * (index 2, Normal, when none is stored)
         *
         * @return int
         */
        private int getVoicePitch() {
            return preferences.getInt("voice_pitch", 2);
        }
        /**
         * This gets voicespeed from shared preferences
         * (index 2, Normal, when none is stored)
         *
         * @return int
         */
        private int getVoiceSpeed() {
            return preferences.getInt("voice_speed", 2);
        }

        /**
         * Scans the running processes for one with this app's uid and returns true only if it has
         * foreground importance. If no matching process is foreground, it returns false and the
         * caller ID row does nothing.
         */
        private boolean isAppInForeground()
        {
            final ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo runningProcess : runningAppProcesses) {
                if (runningProcess.uid == getActivity().getApplicationInfo().uid) {
                    if (runningProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true;
                    }
                }
            }

            return false;
        }

        /**
         * This saves an integer value to the shared preferences
         */
        private void saveInt(String key, int value) {
            // Each save helper commits synchronously, so the value is on disk before the next line
            // reads it back, as in showApprovePermissionsDialog's log.
            Editor editor = preferences.edit();
            editor.putInt(key, value);
            editor.commit();

        }
        /**
         * This saves an boolean value to the shared preferences
         */
        private void saveBoolean(String key, boolean value) {
            Editor editor = preferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
        /**
         * This saves a string value of a dialog box to the shared preferences
         */
        private void saveString(String key, String value) {
            Editor editor = preferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
        /**
         * This sets up the listeners of the check boxes
         */

        private void setupCheckListeners() {
            // Checking with READ_PHONE_STATE and READ_CONTACTS both held starts CallDetectService,
            // with a toast from O upward. Without them it requests them with code 1, and the
            // outcome arrives in onRequestPermissionsResult. Unchecking stops the service. The
            // preference is saved as isChecked in every case, even while a request is pending; the
            // permission result later overwrites it with the box's final state.
            callNameCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    Intent serviceIntent = new Intent(
                            getActivity(),
                            CallDetectService.class);

                    Log.e("Talk Caller Name", "Button checked called");
                    if (isChecked) {
                        if (hasPhoneAndContactPermissions()){

                            Log.d("CallerNameAnnouncer", "onCheckedChanged: start Service");
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                                Toast.makeText(getContext(), R.string.runbackground, Toast.LENGTH_LONG).show();
                            }
                            getActivity().startService(serviceIntent);

                        }else {
                            requestPhoneAndContactPermissions();
                        }
                    } else {
                        getActivity().stopService(serviceIntent);
                    }
                    saveBoolean("called_name_status", isChecked);
                    callNameStatus.setText(getString(R.string.caller_name_check) + " " + (isChecked ? textOn : textOff));
                }
            });

            // On M and above, checking requests READ_SMS, READ_CONTACTS and RECEIVE_SMS with code
            // 2 every time, even if they are already granted. The receiver is registered at once
            // rather than after the result. Unchecking unregisters it, and the
            // IllegalArgumentException thrown for a receiver that is not registered is caught and
            // printed.
            smsSenderCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] PERMISSIONS = {
                                    Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS
                            };
                            requestPermissions(PERMISSIONS, 2);
                            Log.d("CallerNameAnnouncer", "onCheckedChanged btnSMSOnOff: requestings permissions");
                        }
                        getActivity().registerReceiver(smsReceiver, smsFilter);
                    } else {
                        try {
                            getActivity().unregisterReceiver(smsReceiver);
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                    }
                    senderNameStatus.setText(getString(R.string.sms_sender_check) + " " + (isChecked ? textOn : textOff));
                    saveBoolean("sms_name_status", isChecked);
                }
            });

            // Same pattern as the sender box, but it requests only READ_SMS and RECEIVE_SMS with
            // code 3. The result is handled by the code 3 branch of onRequestPermissionsResult.
            smsReadCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked){
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            String[] PERMISSIONS = {
                                    Manifest.permission.READ_SMS,  Manifest.permission.RECEIVE_SMS
                            };
                            requestPermissions(PERMISSIONS, 3);
                            Log.d("CallerNameAnnouncer", "onCheckedChanged: requesting permissions");
                        }
                        getActivity().registerReceiver(smsReceiver, smsFilter);
                    } else {
                        try {
                            getActivity().unregisterReceiver(smsReceiver);
                        }catch (IllegalArgumentException e){
                            e.printStackTrace();
                        }
                    }
                    smsReadStatus.setText(getString(R.string.read_sms_check) + " " + (isChecked ? textOn : textOff));
                    saveBoolean("read_sms_status", isChecked);
                }
            });
        }
        /**
         * This sets up a listener for the click
         */
        private void setupClickListeners() {
            // Tapping a row flips its box. setChecked fires the box's listener only when the state
            // actually changes, so the row tap runs the same start, stop and permission logic as
            // the box itself.
            callNameStatusLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newState = !callNameCheckBox.isChecked();
                    callNameCheckBox.setChecked(newState);
                }
            });
            smsNameStatusLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newState = !smsSenderCheckBox.isChecked();
                    smsSenderCheckBox.setChecked(newState);
                    Log.d("CallerNameAnnouncer", "onClick: settings from status" + newState);
                    // Also enables or disables the read-SMS row to match the sender box's new
                    // state. Tapping the sender check box directly does not do this.
                    smsReadStatusLayout.setEnabled(newState);
                }
            });
            smsReadStatusLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean newState = !smsReadCheckBox.isChecked();
                    smsReadCheckBox.setChecked(newState);
                }
            });
            afterMessageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens a full-screen, title-less translucent dialog. Its layout is chosen by
                    // currentTheme, and the text field is prefilled with afterMessage. OK stores
                    // the text under AfterMessage and updates the field; Cancel closes the dialog
                    // without saving.
                    final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView;

                    if(currentTheme==lightTheme){
                        dialogView = inflater.inflate(R.layout.dialog_enter_message_white, null);
                    }else{
                        dialogView = inflater.inflate(R.layout.dialog_enter_message, null);
                    }


                    dialog.setContentView(dialogView);
                    Button btnOk = dialogView.findViewById(R.id.btnOk);
                    Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                    final EditText txtMessage = dialogView
                            .findViewById(R.id.txtMessage);

                    txtMessage.setText(afterMessage);
                    btnOk.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveString("AfterMessage", txtMessage.getText().toString());
                            // The field only prefills the dialog next time. The test voice row
                            // reads the message back from preferences through getAfterMessage.
                            afterMessage = txtMessage.getText().toString();
                            dialog.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            // Mirror of the after-message row for the text spoken before the name, stored under
            // BeforeMessage and cached in beforeMessage.
            beforeMessageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(getActivity(),android.R.style.Theme_Translucent);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View dialogView;
                    if(currentTheme==lightTheme){
                        dialogView = inflater.inflate(R.layout.dialog_enter_message_white, null);
                    }else{
                        dialogView = inflater.inflate(R.layout.dialog_enter_message, null);
                    }


                    dialog.setContentView(dialogView);
                    Button btnOk = dialogView.findViewById(R.id.btnOk);
                    Button btnCancel = dialogView.findViewById(R.id.btnCancel);
                    final EditText txtMessage = dialogView
                            .findViewById(R.id.txtMessage);
                    txtMessage.setText(beforeMessage);

                    btnOk.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveString("BeforeMessage", txtMessage.getText().toString());
                            beforeMessage = txtMessage.getText().toString();
                            dialog.dismiss();
                        }
                    });
                    btnCancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });
            speedLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle(R.string.set_voice_speed);
                    // The saved index is passed as the checked item, so the current speed shows as
                    // selected; with nothing stored it is index 2.
                    int checkedItem = getVoiceSpeed();
                    builder.setSingleChoiceItems(speedNames, checkedItem,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int index) {
                                    Toast.makeText(getActivity(),
                                            "Voice speed set to : " + speedNames[index],
                                            Toast.LENGTH_SHORT).show();
                                    // The index is saved first. The rate is then chosen by
                                    // matching the item's text, so an arr_speed entry that matches
                                    // none of the four names is saved but leaves the engine's rate
                                    // unchanged.
                                    saveInt("voice_speed", index);

                                    String selectedSpeed = speedNames[index];
                                    if (selectedSpeed.equals("Very Slow")) {
                                        tts.setSpeechRate(speedVerySlow);
                                    } else if (selectedSpeed.equals("Slow")) {
                                        tts.setSpeechRate(speedSlow);
                                    } else if (selectedSpeed.equals("Normal")) {
                                        tts.setSpeechRate(speedNormal);
                                    } else if (selectedSpeed.equals("Fast")) {
                                        tts.setSpeechRate(speedFast);
                                    }

                                    // When caller name announcing is on, unchecking and rechecking
                                    // runs the box listener twice. The first run stops
                                    // CallDetectService and saves false; the second starts the
                                    // service again if permissions are held, or requests them, and
                                    // saves true.
                                    if (callNameCheckBox.isChecked())
                                    {
                                        callNameCheckBox.setChecked(false);
                                        callNameCheckBox.setChecked(true);
                                    }

                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int index) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
            pitchLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            getActivity());
                    builder.setTitle(R.string.set_voice_pitch);
                    int checkedItem = getVoicePitch();
                    builder.setSingleChoiceItems(pitchNames, checkedItem,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int index) {
                                    Toast.makeText(getActivity(),
                                            "Voice pitch set to : " + pitchNames[index],
                                            Toast.LENGTH_SHORT).show();
                                    // As with speed, the index is saved and the text picks the
                                    // value: "Very Slow" gives 0.25, "Slow" 0.5, "Normal" 1.0,
                                    // "High" 1.5 and "Very High" 2.0. Any other text leaves the
                                    // pitch unchanged.
                                    saveInt("voice_pitch", index);

                                    String selectedPitch = pitchNames[index];
                                    if (selectedPitch.equals("Very Slow")) {
                                        tts.setPitch(speedVerySlow);
                                    } else if (selectedPitch.equals("Slow")) {
                                        tts.setPitch(speedSlow);
                                    } else if (selectedPitch.equals("Normal")) {
                                        tts.setPitch(speedNormal);
                                    } else if (selectedPitch.equals("High")) {
                                        tts.setPitch(pitchHigh);
                                    } else if (selectedPitch.equals("Very High")) {
                                        tts.setPitch(pitchVeryHigh);
                                    }

                                    // Same stop and restart of the caller name box as after a
                                    // speed change, and it runs only while the box is checked.
                                    if (callNameCheckBox.isChecked())
                                    {
                                        callNameCheckBox.setChecked(false);
                                        callNameCheckBox.setChecked(true);
                                    }

                                    dialog.dismiss();
                                }
                            });
                    builder.setNegativeButton(R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int index) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }
            });
            shareAppLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Sends a plain-text ACTION_SEND intent with the app title and a store link
                    // built from this package name, leaving the choice of target app to the
                    // system.
                    final String appPackageName = getActivity().getPackageName(); // getPackageName() from Context or Activity object
                    String appLink = "https://play.google.com/store/apps/details?id="
                            + appPackageName;
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "Caller Name Announcer App" + "\n" + appLink);
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                }
            });

            callerIdLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Opens the library's settings activity in a new task, clearing any activities
                    // above it and keeping it out of recents. It does this only when the
                    // "onAdLeftApplication" flag in the "inAppAd" preferences is false and the app
                    // is in the foreground; otherwise the tap does nothing.
                    Intent i=new Intent(getContext(), com.calldorado.ui.settings.SettingsActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    SharedPreferences pref = getActivity().getSharedPreferences("inAppAd", Context.MODE_PRIVATE);
                    boolean onLeftApplication = pref.getBoolean("onAdLeftApplication", false);

                    if (!onLeftApplication) {
                        Log.d("CallerNameAnnouncer ads", "2");

                        if (isAppInForeground()) {
                            Log.d("CallerNameAnnouncer ads", "3");
                            calldoradoNeedsRestart = false;
                            startActivity(i);
                        }
                    }
                }
            });
            termsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the terms page through ACTION_VIEW with the browsable category, so a
                    // browser or other browsable handler shows it.
                    Intent i = new Intent();
                    i.setAction(Intent.ACTION_VIEW);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    i.setData(Uri.parse("http://publisher.example/terms-conditions/"));
                    startActivity(i);
                }
            });

            reviewAppLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store listing for this package with a plain ACTION_VIEW on the
                    // built link.
                    final String appPackageName = getActivity().getPackageName();
                    String appLink = "https://play.google.com/store/apps/details?id="
                            + appPackageName;
                    Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
                    newIntent.setData(Uri.parse(appLink));
                    startActivity(newIntent);
                }
            });

            helpLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Shows the app_help string in a dialog whose only button dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getResources().getString(R.string.app_help));
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
                    );
                    builder.create().show();
                }
            });
            testVoiceLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds before message, a fixed sample name and after message joined by
                    // single spaces; with both messages empty, the text is just the name with a
                    // space on each side. QUEUE_ADD appends to anything already queued, so
                    // repeated taps play one after another.
                    String sayStatement = getBeforeMessage() + " " + "John Smith" + " "
                            + getAfterMessage();
                    tts.speak(sayStatement, TextToSpeech.QUEUE_ADD, null );
                    Log.d("WHO_SPEAK", "speak5: ");
                }
            });
        }

        /**
         * Shown from the code 1 result when a phone or contacts permission was denied and can no
         * longer be requested. Go to settings sets fromSettingsCallNameFlag, saves
         * called_name_status as true and opens the app details screen, so onResume can recheck on
         * return. Cancel unchecks the box, whose listener stops the service and saves false.
         */
        private void showApprovePermissionsDialog() {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.approvepermissions);
            builder.setCancelable(true);
            callNameCheckBox.setChecked(true);
            builder.setPositiveButton(R.string.gotosettings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    callNameCheckBox.setChecked(true);
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fromSettingsCallNameFlag=true;
                    saveBoolean("called_name_status",true);
                    preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    Log.d("CallerNameAnnouncer", "showRationalWithActionCNA: caller name status"+ preferences.getBoolean("called_name_status", false));
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.cancel_dialogue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    callNameCheckBox.setChecked(false);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Called from the code 3 result when READ_SMS can no longer be requested. For code 3 the
         * read-SMS box is kept checked while the dialog is open. Go to settings sets
         * fromSettingsSmsFlag before opening app details; Cancel unchecks the box for code 3.
         */
        private void showSmsRationale(final Integer requestCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.allowsmspermission);
            builder.setCancelable(true);
            Log.d("CallerNameAnnouncer", "showRationalWithActionSMS: requestCode" + requestCode);
            if (requestCode == 3) {
                smsReadCheckBox.setChecked(true);
            }
            builder.setPositiveButton(R.string.gotosettings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fromSettingsSmsFlag=true;
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.cancel_dialogue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (requestCode == 3){
                        smsReadCheckBox.setChecked(false);
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * Called from the code 2 result when a sender permission can no longer be requested. Go to
         * settings sets fromSettingsSmsContactFlag for onResume; Cancel unchecks the sender box,
         * whose listener unregisters the receiver and saves false.
         */
        private void showContactRationale(final Integer requestCode) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.allowpermissionSMSContact);
            builder.setCancelable(true);
            Log.d("CallerNameAnnouncer", "showRationalWithActionSMS: requestCode" + requestCode);
            builder.setPositiveButton(R.string.gotosettings, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getContext().getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    fromSettingsSmsContactFlag=true;
                    startActivity(intent);
                }
            });
            builder.setNegativeButton(R.string.cancel_dialogue, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                    if (requestCode == 2){
                        smsSenderCheckBox.setChecked(false);
                        Log.d("CallerNameAnnouncer", "onClick: settings off from negative button");
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

        /**
         * This checks for phone and contact permissions
         *
         * @return boolean
         */
        private boolean hasPhoneAndContactPermissions() {
            // True only when READ_PHONE_STATE and READ_CONTACTS are both granted; either one
            // missing gives false.
            int phoneStateResult = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int contactsResult = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
            return phoneStateResult == PackageManager.PERMISSION_GRANTED && contactsResult == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * Checks READ_SMS and READ_CONTACTS only; RECEIVE_SMS, which the sender box also requests,
         * is not part of this test.
         */
        private boolean hasSmsAndContactPermissions(){
            int smsResult = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_SMS);
            int contactsResult = getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
            return smsResult == PackageManager.PERMISSION_GRANTED && contactsResult == PackageManager.PERMISSION_GRANTED;
        }

        /**
         * This gets afterMessage from shared preferences
         *
         * @return string
         */
        private String getAfterMessage() {
            // An empty default means a missing message adds nothing but a space to the test
            // phrase.
            return preferences.getString("AfterMessage", "");
        }
        /**
         * This gets beforMessage from shared preferences
         *
         * @return string
         */
        private String getBeforeMessage() {
            return preferences.getString("BeforeMessage", "");
        }


        /**
         * Requests both phone and contact permissions, or marks caller name
         * announcing as enabled when they are already granted.
         */
        public void requestPhoneAndContactPermissions() {
            // Below M the method does nothing, since runtime permission requests begin there.
            // Otherwise, missing permissions are requested with code 1, handled by the final
            // branch of onRequestPermissionsResult. If they are already held, it only saves
            // called_name_status as true and shows the background toast from O upward.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] PERMISSIONS = {
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_CONTACTS
                };
                if (!hasPhoneAndContactPermissions()) {
                    requestPermissions(PERMISSIONS, 1);
                    Log.d("CallerNameAnnouncer", "requestPhoneAndContactPermissions: requesting permissions");
                }else{
                    saveBoolean("called_name_status", true);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        Toast.makeText(getContext(), R.string.runbackground, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // Any currentTheme value other than darkTheme falls back to the white layout.
            if(currentTheme==lightTheme){
                rootView = inflater.inflate(R.layout.lay_caller_name_white,
                        container, false);
            }else if(currentTheme==darkTheme){
                rootView = inflater.inflate(R.layout.lay_caller_name_dark,
                        container, false);
            }else{
                rootView = inflater.inflate(R.layout.lay_caller_name_white,
                        container, false);
            }

            // The constructor starts engine setup, and onInit on this fragment is called once it
            // finishes. The receiver, filter and preferences must be created before the boxes are
            // restored below, since restoring reads preferences and may register the receiver.
            tts = new TextToSpeech(getActivity(), this);
            smsReceiver = new SmsReceiver();
            smsFilter = new IntentFilter(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
            preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The saved voice_speed and voice_pitch values are indexes into these resource arrays,
            // so each stored index must stay below its array's length.
            speedNames = getActivity().getResources().getStringArray(R.array.arr_speed);
            pitchNames = getActivity().getResources().getStringArray(R.array.arr_pitch);

            Typeface helveticaNeue = Typeface.createFromAsset(
                    getActivity().getAssets(),
                    "fonts/HelveticaNeue.ttf");
            Typeface helveticaNeueBlack = Typeface.createFromAsset(
                    getActivity().getAssets(),
                    "fonts/HelveticaNeue-CondensedBlack.ttf");

            callNameCheckBox = rootView.findViewById(R.id.btnDetectOnOff);
            smsSenderCheckBox = rootView.findViewById(R.id.btnSMSOnOff);
            smsReadCheckBox = rootView.findViewById(R.id.btnSMSContOnOff);

            callNameStatusLayout = rootView
                    .findViewById(R.id.layCallNameStatus);
            smsNameStatusLayout = rootView
                    .findViewById(R.id.laySmsNameStatus);
            smsReadStatusLayout = rootView
                    .findViewById(R.id.laySmsReadStatus);
            afterMessageLayout = rootView
                    .findViewById(R.id.layMsgAfter);
            beforeMessageLayout = rootView
                    .findViewById(R.id.layMsgBefore);
            speedLayout = rootView.findViewById(R.id.laySpeed);
            pitchLayout = rootView.findViewById(R.id.layPitch);
            shareAppLayout = rootView
                    .findViewById(R.id.layShareApp);
            helpLayout = rootView.findViewById(R.id.layHelp);
            testVoiceLayout = rootView
                    .findViewById(R.id.layTestVoice);
            reviewAppLayout = rootView
                    .findViewById(R.id.layReviewApp);
            callNameStatus = rootView.findViewById(R.id.callNameStatus);
            senderNameStatus = rootView.findViewById(R.id.senderNameStatus);
            smsReadStatus = rootView.findViewById(R.id.smsReadStatus);


            callerIdLayout = rootView.findViewById(R.id.callerid);
            termsLayout = rootView.findViewById(R.id.terms);

            // call name
            callNameStatus.setText(getString(R.string.caller_name_check) + " " + (isCallNameEnabled() ? textOn : textOff));
            if (isCallNameEnabled()){
                callNameCheckBox.setChecked(true);
            }else{
                callNameCheckBox.setChecked(false);
            }

            // sender name
            senderNameStatus.setText(getString(R.string.sms_sender_check) + " " + (isSmsNameEnabled() ? textOn : textOff));
            if (isSmsNameEnabled()){
                smsSenderCheckBox.setChecked(true);
            }else{
                smsSenderCheckBox.setChecked(false);
                Log.d("CallerNameAnnouncer", "onCreateView: setting to false");
            }

            // The receiver is registered here only when restoring finds the box on. Its listener
            // is not attached yet, so it cannot register the receiver itself at this point.
            if (smsSenderCheckBox.isChecked()){
                getActivity().registerReceiver(smsReceiver, smsFilter);
            }

            // read sms
            smsReadStatus.setText(getString(R.string.read_sms_check) + " " + (isReadSmsEnabled() ? textOn : textOff));
            if (isReadSmsEnabled()){
                smsReadCheckBox.setChecked(true);
            }else{
                smsReadCheckBox.setChecked(false);
            }

            if (smsReadCheckBox.isChecked()){
                getActivity().registerReceiver(smsReceiver, smsFilter);
            }

            // Get entered messages
            afterMessage = getAfterMessage();
            beforeMessage = getBeforeMessage();




            // Get normal, slow and very slow voice speed values
            int speedVal = getVoiceSpeed();
            String selectedSpeed = speedNames[speedVal];
            if (selectedSpeed.equals("Very Slow")) {
                tts.setSpeechRate(speedVerySlow);
            } else if (selectedSpeed.equals("Slow")) {
                tts.setSpeechRate(speedSlow);
            } else if (selectedSpeed.equals("Normal")) {
                tts.setSpeechRate(speedNormal);
            } else if (selectedSpeed.equals("Fast")) {
                tts.setSpeechRate(speedFast);
            }


            // Get normal and slow voice pitch values
            int pitchVal = getVoicePitch();
            String selectedPitch = pitchNames[pitchVal];
            if (selectedPitch.equals("Very Slow")) {
                tts.setPitch(speedVerySlow);
            } else if (selectedPitch.equals("Slow")) {
                tts.setPitch(speedSlow);
            } else if (selectedPitch.equals("Normal")) {
                tts.setPitch(speedNormal);
            } else if (selectedPitch.equals("High")) {
                tts.setPitch(pitchHigh);
            } else if (selectedPitch.equals("Very High")) {
                tts.setPitch(pitchVeryHigh);
            }


            // Set click listeners
            setupCheckListeners();
            setupClickListeners();

            return rootView;
        }
        @Override
        public void onDestroy() {
            // Don't forget to shutdown tts!
            if (tts != null) {
                // stop interrupts any utterance in progress, and shutdown releases the engine; tts
                // must not be used after this.
                tts.stop();
                tts.shutdown();
            }
            // The receiver registered for this view's SMS boxes goes with it.
            try {
                // An IllegalArgumentException here, as when neither SMS box registered the
                // receiver, is ignored so destruction continues to super.onDestroy.
                getActivity().unregisterReceiver(smsReceiver);
            }catch (IllegalArgumentException e){
            }
            super.onDestroy();
        }
        @Override
        public void onInit(int status) {
            // The language is set to the device's default locale only when setup succeeded.
            // Missing data or an unsupported language is only logged, and the engine keeps the
            // language it already had.
            if (status == TextToSpeech.SUCCESS) {
                int res = tts.setLanguage(Locale.getDefault());
                if (res == TextToSpeech.LANG_MISSING_DATA
                        || res == TextToSpeech.LANG_NOT_SUPPORTED) {
                    Log.e("TextToSpeechActivity", "This language is not supported");
                }
            }
        }
        /**
         * Upon doing something with  the permissions dialog.
         * Checks for what data has been given
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Dispatches on the code: 3 for read SMS, 2 for SMS sender, and any other code, in
            // practice 1 from requestPhoneAndContactPermissions, for phone and contacts.
            final String TAG = "CallerNameAnnouncer";
            Log.d(TAG, "onRequestPermissionsResult: init");
            // The code 3 branch ignores grantResults and checks READ_SMS directly. After a denial,
            // shouldShowRequestPermissionRationale returning false means the user chose not to be
            // asked again, so showThis is true and the settings dialog is offered. Otherwise the
            // box is unchecked with a toast and false is saved. Below M showThis stays true.
            if (requestCode == 3){
                int smsPermissions = getActivity().checkCallingOrSelfPermission(Manifest.permission.READ_SMS);
                if(smsPermissions == PackageManager.PERMISSION_GRANTED){
                    smsReadCheckBox.setChecked(true);
                    saveBoolean("read_sms_status", smsReadCheckBox.isChecked());
                }else if (smsPermissions == PackageManager.PERMISSION_DENIED){
                    boolean showThis = true;
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showThis = !shouldShowRequestPermissionRationale(Manifest.permission.READ_SMS);
                    }
                    if (showThis) {                                                 //sms
                        Log.d(TAG, "onRequestPermissionsResult: denied don't show");
                        showSmsRationale(requestCode);
                    } else {
                        smsReadCheckBox.setChecked(false);
                        Toast.makeText(getActivity(), R.string.smspermissionallow, Toast.LENGTH_SHORT).show();
                        saveBoolean("read_sms_status", smsReadCheckBox.isChecked());
                    }
                }
            }else if( requestCode==2) {
                // Walks each requested permission in order. The first denied one that can no
                // longer be requested opens the rationale and returns without saving. A denied one
                // that can still be asked unchecks the box. A granted one checks it once READ_SMS
                // and READ_CONTACTS are both held. The state is saved after each entry. For
                // example, SMS granted and contacts denied but askable leaves the box as it was
                // and saves that, then unchecks it and saves false.
                for(int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    if (grantResults[i]==PackageManager.PERMISSION_DENIED) {
                        boolean showThis = true;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            showThis = !shouldShowRequestPermissionRationale(permission);              //checks for contact and sms
                        }
                        if (showThis) {
                            showContactRationale(requestCode);
                            return;
                        }else {
                            smsSenderCheckBox.setChecked(false);
                            Log.d("CallerNameAnnouncer", "onRequestPermissionsResult: settings off");
                            Toast.makeText(getActivity(), R.string.permissionsrequiredsms, Toast.LENGTH_SHORT).show();
                        }
                    }else if (hasSmsAndContactPermissions() && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        smsSenderCheckBox.setChecked(true);
                    }
                    saveBoolean("sms_name_status", smsSenderCheckBox.isChecked());
                }
            }else {
                // If the request was interrupted, the arrays are empty, the loop does nothing and
                // no preference changes; the code 2 loop behaves the same.
                for (int i = 0, len = permissions.length; i < len; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        boolean showThis = true;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {       //phone and contact
                            showThis = !shouldShowRequestPermissionRationale(permission);
                        }

                        // A permanently denied entry opens the settings dialog and breaks out
                        // before saving, leaving values saved for earlier entries in place. An
                        // askable denial unchecks the box, whose listener stops the service and
                        // saves false.
                        if (showThis) {
                            showApprovePermissionsDialog();
                            break;
                        } else {
                            Toast.makeText(getActivity(), R.string.permissionrequired, Toast.LENGTH_SHORT).show();
                            callNameCheckBox.setChecked(false);
                        }
                    }else if (hasPhoneAndContactPermissions()){
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            Toast.makeText(getContext(), R.string.runbackground, Toast.LENGTH_LONG).show();
                        }
                        getActivity().startService(new Intent(getActivity(), CallDetectService.class));
                    }
                    // After each entry, the box's current state is written back so the stored
                    // value follows what the user finally sees.
                    saveBoolean("called_name_status", callNameCheckBox.isChecked());
                }
            }
        }

        /**
         * Each flag is handled at most once, on the first resume after returning from the app
         * details screen, and cleared at the end of its block.
         */
        @Override
        public void onResume() {
            super.onResume();

            if (fromSettingsSmsFlag)
            {
                final String TAG = "CallerNameAnnouncer";
                Log.d(TAG, "onResume: fromSettingsSMS true");
                Log.d(TAG, "onResume: read_sms_status"+ preferences.getBoolean("read_sms_status", false));
                // With READ_SMS granted, the box takes the stored read_sms_status, which may still
                // be false. Without the permission it is unchecked, and if that changes its state,
                // its listener unregisters the receiver and saves false.
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
                    smsReadCheckBox.setChecked(preferences.getBoolean("read_sms_status", false));
                }else{
                    smsReadCheckBox.setChecked(false);
                }
                fromSettingsSmsFlag=false;
            }
            if (fromSettingsCallNameFlag)
            {
                final String TAG = "CallerNameAnnouncer";
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                Log.d(TAG, "onResume: fromSettingsCNA true");
                Log.d(TAG, "onResume: caller name status" + preferences.getBoolean("called_name_status", false));
                if(hasPhoneAndContactPermissions()) {
                    callNameCheckBox.setChecked(preferences.getBoolean("called_name_status", false));
                    // The box may have been checked already, so its listener need not run.
                    if (callNameCheckBox.isChecked()) {
                        getActivity().startService(new Intent(getActivity(), CallDetectService.class));
                    }
                }else{
                    // Unchecking when permissions are still missing runs the listener, which stops
                    // CallDetectService and saves false, undoing the true saved by the settings
                    // dialog.
                    callNameCheckBox.setChecked(false);
                }
                fromSettingsCallNameFlag=false;
            }
            if (fromSettingsSmsContactFlag){
                final String TAG = "CallerNameAnnouncer";
                preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                Log.d(TAG, "onResume: fromSettingsSMSandContact true");
                // Unlike the read-SMS case, the saved value is not consulted: the box is checked
                // whenever READ_SMS and READ_CONTACTS are both held. If the state changes, the
                // listener runs, which on M and above requests code 2 again and registers the
                // receiver.
                if (hasSmsAndContactPermissions()){
                    Log.d(TAG, "onResume: setting to shared pref value");
                    smsSenderCheckBox.setChecked(true);
                    Log.d(TAG, "onResume: setting checked true ");
                }else{
                    Log.d(TAG, "onResume: setting to false");
                    smsSenderCheckBox.setChecked(false);
                }
                fromSettingsSmsContactFlag=false;
            }


        }
    }
}
