/*
 * Shows a pair of toggle buttons that turn the announcer on or off, and also hosts an ad slot and
 * a link to the silent locations screen. The choice is kept in default shared preferences under
 * called_name_status. onViewCreated and onResume read that value and call startAnnouncing or
 * stopAnnouncing. Those two methods write the value back and set both toggles and the status image
 * together. Taps go through onClick, which calls the host activity's delegate and may request
 * phone and contacts permissions, while an AnnouncementViewModel shared with the activity can
 * switch the state from outside.
 */
package callid.name.announcer.announcement;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_PHONE_STATE;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import callid.name.announcer.CallDetectService;
import callid.name.announcer.MainActivity;
import callid.name.announcer.R;
import callid.name.announcer.ads.AdLoader;
import callid.name.announcer.ads.AdPresenter;
import callid.name.announcer.geofence.ui.SilentLocationsActivity;
import callid.name.announcer.geofence.utils.PermissionHelper;
import callid.name.announcer.geofence.utils.RationalDialog;
import callid.name.announcer.viewmodel.AnnouncementViewModel;

import com.calldorado.Calldorado;

public class AnnouncementFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onAttach from the host context. onClick calls it just before starting or stopping, so
     * the host must implement AnnouncementDelegate or onAttach throws.
     */
    AnnouncementDelegate delegate;
    private ToggleButton toggleOn;
    private ToggleButton toggleOff;
    private ImageView statusImage;
    /**
     * Copy of the called_name_status preference. startAnnouncing and stopAnnouncing rewrite it,
     * and the later branches of onClick read it.
     */
    boolean announcing ;
    private LinearLayout openMapLayout;
    /**
     * Request code for the CALL_PHONE, READ_PHONE_STATE and ACCESS_FINE_LOCATION request made from
     * the open-map click. onRequestPermissionsResult ignores results with any other code, such as
     * the 2 used by requestPhonePermissions.
     */
    private int permissionRequestCode = 1002;
    RationalDialog permissionDialog;
    private AnnouncementViewModel viewModel;

    // The following variables are used in the Ad loading functions
    private View adPlaceholder;
    private FrameLayout adContainer;
    private TextView adPlaceholderText;

    /**
     * Preference key set to true on every tap of either toggle, marking that the state was changed
     * by hand. It is public and static, so it can be read without an instance.
     */
    public static String userActionKey = "announcing_user_action";

    // We need this instance to read the called_name_status value
    SharedPreferences prefs;

    /*
    Checks whether both the READ_PHONE_STATE and the READ_CONTACTS permissions are granted
     */
    private boolean hasPhoneAndContactsPermission() {
    int phoneStateResult = this.requireContext().checkCallingOrSelfPermission(READ_PHONE_STATE);
        int contactsResult = this.requireContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        Log.d("AnnouncementFragment", "permissionCheck" + "   -res = " + phoneStateResult + ",      res2 = " + contactsResult);

        // checkCallingOrSelfPermission returns PERMISSION_GRANTED or PERMISSION_DENIED, and both
        // results must be granted for true.
        if(phoneStateResult==PackageManager.PERMISSION_GRANTED && contactsResult==PackageManager.PERMISSION_GRANTED)
            return true;

        return false;
    }

    /**
     * A missing key counts as off, so before anything is stored the announcer starts stopped.
     */
    private boolean isCalledNameEnabled() {
        return prefs.getBoolean("called_name_status", false);
    }

    /**
     * With CALL_PHONE and READ_PHONE_STATE both granted, this returns the location explanation if
     * ACCESS_FINE_LOCATION is missing, or an empty string when all three are granted. If either
     * phone permission is missing, it returns the blocked phone message whatever the location
     * state. onRequestPermissionsResult reads the empty result as all granted.
     */
    private String getPermissionMessage() {
        if (PermissionHelper.hasPermission(getActivity(), CALL_PHONE) &&
                PermissionHelper.hasPermission(getActivity(), READ_PHONE_STATE)) {

            if (!PermissionHelper.hasPermission(getActivity(), ACCESS_FINE_LOCATION))
                return getString(R.string.label_permissionNeededExplain);
            return "";
        }

        return getString(R.string.label_blockedPhoneMessage);
    }

    /*
    Loads an ad into the ad container; if loading fails the ad placeholder is hidden
     */
    private void loadAd() {
        // Success swaps the ad into the container. Failure hides both the placeholder and the
        // container, so no empty slot stays on screen.
        AdLoader.AdListener listener = new AdLoader.AdListener() {
            @Override
            public void onAdLoaded(View adView) {
                showAd(adView);
                Log.d("AdLoading : Success", "Success");
            }

            @Override
            public void onAdFailed() {
                Log.d("AdLoading : Fail", "Failed");
                adPlaceholder.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
            }
        };
        new AdPresenter(adContainer, listener).load();
    }

        /*
        This function is called if the ad has been successfully load.
        It removes any other Views in the container layout then inflates the container layout with the Ad content
        adContainer is the Layout that contains Ad Content
        We then remove the placeholder text as we want to show that Ad has been successfully loaded
         */
        private void showAd(View adView) {
            // Clearing first means repeated successes leave exactly one ad view in the container.
            adContainer.removeAllViews();
            adContainer.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adContainer.addView(adView, layoutParams);
            adPlaceholderText.setVisibility(View.GONE);
        }

    /*
    On API level 23 or higher this requests the READ_PHONE_STATE and READ_CONTACTS permissions
    if they are not granted yet
     */
    public void requestPhonePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] requiredPermission = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};
            if (!hasPhoneAndContactsPermission()) {
                // Requested through the activity rather than the fragment, so the result goes to
                // the activity's callback and not to this fragment's onRequestPermissionsResult.
                ActivityCompat.requestPermissions(requireActivity(), requiredPermission, 2);
            }
        }
    }

    /**
     * Implemented by the host activity. onClick calls onAnnouncingStarted just before
     * startAnnouncing, and onAnnouncingStopped just before stopAnnouncing.
     */
    public interface AnnouncementDelegate {
        void onAnnouncingStarted();
        void onAnnouncingStopped();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement AnnouncementDelegate the cast fails, and the rethrown
            // exception puts the context in its message.
            delegate = (AnnouncementFragment.AnnouncementDelegate)context ;
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                bundle.getBoolean("Toggle", false);
            }
        } catch (ClassCastException e) {
            throw(new ClassCastException(context.toString() + " must implement onClickDelegate"));
        }

    }

    @Override
    public void onClick(View view) {
        // Here we are recording the fact, that the user has enabled or disabled the announcer manually.
        prefs.edit().putBoolean(userActionKey,true).apply();
        Log.d("AnnouncementFragment", "onClick: starts");
        // CallDetectService is stopped on every tap, whichever branch runs after.
        getContext().getApplicationContext().stopService(new Intent(requireContext(), CallDetectService.class));

        // The assignment runs first on every tap, so announcing holds the stored preference for
        // all later branches. A ToggleButton flips its own checked state before this listener
        // runs, so each check sees the state after the tap. For example, with the announcer on,
        // tapping toggleOn unchecks it, so this branch runs and startAnnouncing checks it again.
        // Tapping toggleOff leaves both checked, which skips this branch and the next and reaches
        // the announcing && toggleOff.isChecked() branch.
        if ((announcing = isCalledNameEnabled()) && !toggleOn.isChecked() && hasPhoneAndContactsPermission()) {
            Log.d("AnnouncementFragment", "onClick: case1");
            delegate.onAnnouncingStarted();
            startAnnouncing();
            Log.d("AnnouncementFragment", "onClick: starting CNA");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Toast toast = Toast.makeText(requireContext(), R.string.runbackground, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        } else if (!announcing && !toggleOff.isChecked()) {
            Log.d("AnnouncementFragment", "onClick: case2");
            delegate.onAnnouncingStopped();
            stopAnnouncing();
            announcing = false;
            saveCalledNameStatus("called_name_status", false);
            Log.d("AnnouncementFragment", "onClick: cns set to false");
            Log.d("AnnouncementFragment", "onClick: case3");
        } else if (announcing && toggleOff.isChecked() ) {
            delegate.onAnnouncingStopped();
            stopAnnouncing();
            announcing = false;
            saveCalledNameStatus("called_name_status", false);
            Log.d("AnnouncementFragment", "onClick: cns set to false");
            Log.d("AnnouncementFragment", "onClick: case4");
        } else if (!announcing && toggleOn.isChecked() && !hasPhoneAndContactsPermission()) {
            Log.d("AnnouncementFragment", "onClick: case5");
            requestPhonePermissions();
        } else if (!announcing && toggleOn.isChecked() && hasPhoneAndContactsPermission()) {
            Log.d("AnnouncementFragment", "onClick: case6");
            delegate.onAnnouncingStarted();
            startAnnouncing();
            Log.d("AnnouncementFragment", "onClick: starting CNA");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Toast toast = Toast.makeText(requireContext(), R.string.runbackground, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prefs must be set here, before onViewCreated and onResume read it through
        // isCalledNameEnabled.
        prefs = PreferenceManager.getDefaultSharedPreferences(requireContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_announcement, container, false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (permissionRequestCode == requestCode) {
            // With all three granted the silent locations screen opens. Otherwise the dialog shows
            // when any of the three returns false, as for one denied with "don't ask again".
            if (getPermissionMessage().isEmpty()) {
                startActivity(new Intent(getActivity(), SilentLocationsActivity.class));
            } else if (!shouldShowRequestPermissionRationale(CALL_PHONE) ||
                    !shouldShowRequestPermissionRationale(READ_PHONE_STATE) ||
                    !shouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION)) {

                permissionDialog = new RationalDialog(getActivity(),
                        getString(R.string.label_permissionNeeded), getPermissionMessage());
                permissionDialog.show(getActivity()
                        .getSupportFragmentManager(), "UpdateDialogInfo");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks this screen as visible from onResume until onStop, so the flag stays true while
        // the fragment is paused but not stopped.
        MainActivity.announcementScreenVisible = true;
        // Re-syncs the toggles with the stored value, which may have changed while the screen was
        // away, for example during a permission request.
        if (isCalledNameEnabled()) {
            startAnnouncing();
        } else {
            stopAnnouncing();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MainActivity.announcementScreenVisible = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toggleOn = view.findViewById(R.id.toggleON);
        toggleOff = view.findViewById(R.id.toggleOFF);
        toggleOn.setOnClickListener(this);
        toggleOff.setOnClickListener(this);
        statusImage = view.findViewById(R.id.imageView1);

        adPlaceholder = view.findViewById(R.id.adPlaceholder);
        adContainer = adPlaceholder.findViewById(R.id.mopubAd_frame_container);
        adPlaceholderText = adPlaceholder.findViewById(R.id.mopubAd_tv_placeholder);

        openMapLayout = view.findViewById(R.id.announce_lin_openMap);
        openMapLayout.setOnClickListener(v -> {

            Calldorado.k(getContext(), "location_feature_pressed");

            // All three permissions are needed to open the silent locations screen. Otherwise they
            // are requested together on API 23 and above, and the result returns through
            // onRequestPermissionsResult with permissionRequestCode. Below API 23, a tap without
            // them does nothing.
            if (PermissionHelper.hasPermission(getActivity(), CALL_PHONE) &&
                    PermissionHelper.hasPermission(getActivity(), READ_PHONE_STATE) &&
                    PermissionHelper.hasPermission(getActivity(), ACCESS_FINE_LOCATION)) {

                startActivity(new Intent(getActivity(), SilentLocationsActivity.class));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{
                            CALL_PHONE,
                            READ_PHONE_STATE,
                            ACCESS_FINE_LOCATION
                    }, permissionRequestCode);
                }

            }
        });

        // Scoped to the activity, so the same AnnouncementViewModel instance is shared with it.
        // Observing with the view lifecycle owner drops the observer when the view is destroyed.
        viewModel = new ViewModelProvider(getActivity()).get(AnnouncementViewModel.class);
        viewModel.getAnnouncingState().observe(getViewLifecycleOwner(), enabled -> {
            // Stops when the emitted value is false, and starts when it is true.
            if (!enabled) {
                stopAnnouncing();
                saveCalledNameStatus("called_name_status", false);
                Log.w("save", "saved : off");
            } else {
                startAnnouncing();
                saveCalledNameStatus("called_name_status", true);
                Log.w("save", "saved : on");
            }
        });

        // This sync runs before the observer receives anything, because LiveData delivers only
        // once the view lifecycle is started. A value held by the view model then overrides it.
        if (isCalledNameEnabled()) {
            startAnnouncing();
        } else {
            stopAnnouncing();
        }

        // We need to load the Ad here
        loadAd();
    }

    /**
     * apply writes to disk in the background but updates the in-memory copy at once, so an
     * immediate read through prefs sees the new value.
     */
    public void saveCalledNameStatus (String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Needs onViewCreated to have run, since it sets toggleOff, toggleOn and statusImage. It
     * leaves toggleOff as the only checked toggle.
     */
    public void stopAnnouncing() {
        announcing = false;
        saveCalledNameStatus("called_name_status", false);
        Log.d("AnnouncementFragment", "stopCNA: cns set to false");
        toggleOff.setChecked(true);
        toggleOn.setChecked(false);
        statusImage.setImageResource(R.drawable.graphic1);
    }

    /**
     * Counterpart of stopAnnouncing: it stores true, leaves toggleOn as the only checked toggle
     * and shows graphic2.
     */
    public void startAnnouncing() {
        announcing = true;
        saveCalledNameStatus("called_name_status", true);
        toggleOn.setChecked(true);
        toggleOff.setChecked(false);
        statusImage.setImageResource(R.drawable.graphic2);
    }

}
