/* Stand-in for the Calldorado SDK's completion listener (no registry serves the SDK); see README. */
package com.calldorado.util;

public interface GenericCompletedListener {
    void d(Object result);
}
