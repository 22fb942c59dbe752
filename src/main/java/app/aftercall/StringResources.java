package app.aftercall;

import android.content.Context;

import callid.name.announcer.R;

/**
 * The after-call texts, read from the string resources.
 */
final class StringResources {

    final String shareSubject;
    /** Every "###" in it stands for the phone number. */
    final String warnFriendsMessage;
    final String thankYouMessage;
    final String micMutedMessage;
    final String micUnmutedMessage;

    private StringResources(Context context) {
        shareSubject = context.getString(R.string.aftercall_share_subject);
        warnFriendsMessage = context.getString(R.string.aftercall_warn_friends);
        thankYouMessage = context.getString(R.string.aftercall_thank_you);
        micMutedMessage = context.getString(R.string.aftercall_mic_muted);
        micUnmutedMessage = context.getString(R.string.aftercall_mic_unmuted);
    }

    static StringResources get(Context context) {
        return new StringResources(context);
    }
}
