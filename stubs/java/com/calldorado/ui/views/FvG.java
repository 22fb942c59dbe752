/* Stand-in for the Calldorado SDK's rating (no registry serves the SDK): the stars and comment of one rating; see README. */
package com.calldorado.ui.views;

public class FvG {
    private int rating;
    private String comment = "";

    public void b(int rating) {
        this.rating = rating;
    }

    public int d() {
        return rating;
    }

    public void c(String comment) {
        this.comment = comment;
    }

    public String a() {
        return comment;
    }
}
