package callid.name.announcer.geofence.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import javax.inject.Inject;

import callid.name.announcer.R;
import callid.name.announcer.geofence.models.Place;
import callid.name.announcer.geofence.repos.AutoCompleteRepository;
import callid.name.announcer.geofence.repos.FindPlaceRepository;
import callid.name.announcer.geofence.repos.SilentPlaces;
import callid.name.announcer.geofence.useCases.UseCaseHandler;
import callid.name.announcer.optin.ProviderConfig;

/**
 * Silent locations: search a place by name (autocomplete or find-place, as the remote
 * places_api_mode says), tap a result to keep it, tap a kept place to remove it.
 */
public class SilentLocationsActivity extends Hilt_SilentLocationsActivity {
    @Inject
    public AutoCompleteRepository autoCompleteRepository;
    @Inject
    public FindPlaceRepository findPlaceRepository;
    @Inject
    public UseCaseHandler useCaseHandler;

    private EditText searchField;
    private TextView statusText;
    private ArrayAdapter<Place> resultsAdapter;
    private ArrayAdapter<Place> placesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_silent_locations);
        searchField = findViewById(R.id.silent_et_search);
        statusText = findViewById(R.id.silent_tv_status);

        resultsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView results = findViewById(R.id.silent_lv_results);
        results.setAdapter(resultsAdapter);
        results.setOnItemClickListener((parent, view, position, id) -> {
            SilentPlaces.add(this, resultsAdapter.getItem(position));
            showPlaces();
        });

        placesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView places = findViewById(R.id.silent_lv_places);
        places.setAdapter(placesAdapter);
        places.setOnItemClickListener((parent, view, position, id) -> {
            SilentPlaces.remove(this, position);
            showPlaces();
        });
        showPlaces();

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s.toString().trim());
            }
        });
    }

    private void search(String query) {
        resultsAdapter.clear();
        statusText.setText("");
        if (query.isEmpty()) return;
        if (!ProviderConfig.isPlacesApiEnabled()) {
            statusText.setText(R.string.silent_search_off);
            return;
        }
        boolean findPlace = ProviderConfig.isPlacesApiModeTwo();
        useCaseHandler.execute(
                () -> findPlace ? findPlaceRepository.findPlace(query) : autoCompleteRepository.autoComplete(query),
                new UseCaseHandler.UseCaseCallback<List<Place>>() {
                    @Override
                    public void onSuccess(List<Place> response) {
                        // An answer to an older text that was typed over is dropped.
                        if (!query.equals(searchField.getText().toString().trim())) return;
                        resultsAdapter.clear();
                        resultsAdapter.addAll(response);
                        if (response.isEmpty()) statusText.setText(R.string.silent_no_results);
                    }

                    @Override
                    public void onError(Exception error) {
                        Log.w("SilentLocations", "search failed", error);
                        if (query.equals(searchField.getText().toString().trim()))
                            statusText.setText(R.string.silent_search_failed);
                    }
                });
    }

    private void showPlaces() {
        placesAdapter.clear();
        placesAdapter.addAll(SilentPlaces.getAll(this));
    }
}
