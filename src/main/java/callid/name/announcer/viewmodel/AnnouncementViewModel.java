package callid.name.announcer.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Carries the outcome of the phone/contacts permission request from the activity to the
 * announcement screen: true when announcing may start.
 */
public class AnnouncementViewModel extends ViewModel {
    private final MutableLiveData<Boolean> announcingState = new MutableLiveData<>();

    public LiveData<Boolean> getAnnouncingState() {
        return announcingState;
    }

    public void setAnnouncingState(boolean enabled) {
        announcingState.setValue(enabled);
    }
}
