package callid.name.announcer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import callid.name.announcer.announcement.SettingsFragment;

/**
 * Hosts the announcement settings; its up button leads back to the main screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new SettingsFragment()).commit();
        }
    }
}
