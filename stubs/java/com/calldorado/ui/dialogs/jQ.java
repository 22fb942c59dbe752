/* Stand-in for the Calldorado SDK's rating dialog listener (no registry serves the SDK); see README. */
package com.calldorado.ui.dialogs;

public interface jQ {
    /** The user sent this rating. */
    void jQ(float rating);

    /** The user gave this rating and asked to add a comment. */
    void FvG(float rating);
}
