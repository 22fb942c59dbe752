/* Stand-in for the Calldorado SDK's caller item (no registry serves the SDK): the caller's addresses and phones; see README. */
package com.calldorado.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Item implements Serializable {
    private final ArrayList<String> addresses;
    private final ArrayList<Phone> phones;

    public Item(ArrayList<String> addresses, ArrayList<Phone> phones) {
        this.addresses = addresses;
        this.phones = phones;
    }

    public ArrayList<String> v() {
        return addresses;
    }

    public ArrayList<Phone> p() {
        return phones;
    }

    public static class Phone implements Serializable {
        private final String number;

        public Phone(String number) {
            this.number = number;
        }

        public String b() {
            return number;
        }
    }
}
