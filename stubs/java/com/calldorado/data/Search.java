/* Stand-in for the Calldorado SDK's search result (no registry serves the SDK): the items found for a number; see README. */
package com.calldorado.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Search implements Serializable {
    public final ArrayList<Item> items;

    public Search(ArrayList<Item> items) {
        this.items = items;
    }
}
