/* Stand-in for the Calldorado SDK (no registry serves it); see README. */
package com.calldorado.optin;

public class ThirdPartyConstants {
    public enum Providers { OPEN_SIGNAL, CUEBIQ, CELL_REBEL }
}
