package callid.name.announcer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import callid.name.announcer.announcement.AnnouncementFragment;
import callid.name.announcer.optin.RemoteConfigFetcher;
import callid.name.announcer.viewmodel.AnnouncementViewModel;

/**
 * The launcher screen: hosts the announcement switches and starts or stops the call detection.
 */
public class MainActivity extends AppCompatActivity implements AnnouncementFragment.AnnouncementDelegate {

    public static boolean announcementScreenVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new AnnouncementFragment()).commit();
        }
        new RemoteConfigFetcher().initRemoteConfig(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /** Opens the announcement settings or the older caller-name settings screen. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_announcement_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.action_caller_name_settings) {
            startActivity(new Intent(this, CallerNameTalker.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAnnouncingStarted() {
        startService(new Intent(this, CallDetectService.class));
    }

    @Override
    public void onAnnouncingStopped() {
        stopService(new Intent(this, CallDetectService.class));
    }

    /**
     * The announcement screen asks for the phone and contacts permissions with code 2: when both
     * are granted, announcing starts.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 2) return;
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            onAnnouncingStarted();
        }
        new ViewModelProvider(this).get(AnnouncementViewModel.class).setAnnouncingState(granted);
    }
}
