/* Stand-in for the Calldorado SDK's after-call card (no registry serves the SDK): its type, text, action and action data; see README. */
package com.calldorado.ui.aftercall.card_list;

import java.io.Serializable;

public class sA implements Serializable {
    private int type;
    private String text;
    private String action;
    private String actionData;

    public sA() {
    }

    public sA(int type, String text, String action, String actionData) {
        this.type = type;
        this.text = text;
        this.action = action;
        this.actionData = actionData;
    }

    /** The card's type number. */
    public int i() {
        return type;
    }

    public void m(int type) {
        this.type = type;
    }

    /** The card's text. */
    public String e() {
        return text;
    }

    public void q(String text) {
        this.text = text;
    }

    /** The intent action of the card's button, or null when it has none. */
    public String j() {
        return action;
    }

    /** The data (a URI) for that action. */
    public String a() {
        return actionData;
    }

    /** Receives the clicks on cards: Gzm for a card's action button, sA for the card itself. */
    public interface Gzm {
        void Gzm(sA card);

        void sA(sA card);
    }
}
