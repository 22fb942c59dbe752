/* Stand-in for the Calldorado SDK's comment dialog listener (no registry serves the SDK); see README. */
package com.calldorado.ui.dialogs;

public interface nre {
    /** The user sent this comment. */
    void sA(String comment);
}
