/* Stand-in for the OpenSignal SDK's data-deletion callback (no registry serves the SDK); see README. */
package j.e.xe.c.c;

public interface a {
    void onResult(boolean wasCleared);
}
