/* Stand-in for the Calldorado SDK's help-us dialog listener (no registry serves the SDK); see README. */
package com.calldorado.ui.dialogs;

import android.app.Dialog;

public interface sA {
    /** The user pressed Send with this text; the dialog stays open until the listener dismisses it. */
    void Gzm(Dialog dialog, String text);
}
