/*
 * Wraps a MutableLiveData whose observers receive a value only while a pending flag, raised by
 * setValue, is still up.
 */
package callid.name.announcer.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

/**
 * Carries the outcome of the phone/contacts permission request from the activity to the
 * announcement screen: true when announcing may start. Each outcome reaches the screen once, so a
 * screen made again later (as after a rotation) does not act on an old answer.
 */
public class AnnouncementViewModel extends ViewModel {
    private final MutableLiveData<Boolean> announcingState = new MutableLiveData<Boolean>() {
        // One flag is shared by all observers: the first observer to receive a value clears it, so
        // with two observers only one gets each value.
        private boolean pending;

        @Override
        public void setValue(Boolean value) {
            pending = true;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, Observer<? super Boolean> observer) {
            // LiveData hands its current value to a newly active observer, and with pending
            // already false that replay is dropped. Example: after setValue(true), screen A
            // receives true; a re-created screen B then observes and gets nothing until the next
            // setValue.
            super.observe(owner, value -> {
                if (pending) {
                    pending = false;
                    observer.onChanged(value);
                }
            });
        }
    };

    public LiveData<Boolean> getAnnouncingState() {
        return announcingState;
    }

    public void setAnnouncingState(boolean enabled) {
        announcingState.setValue(enabled);
    }
}
