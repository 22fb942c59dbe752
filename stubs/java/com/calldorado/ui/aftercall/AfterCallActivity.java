/* Stand-in for the Calldorado SDK's after-call screen (no registry serves the SDK): the SDK starts it after a call with the call's data and cards; see README. */
package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.CalldoradoApplication;
import com.calldorado.data.CallData;
import com.calldorado.data.Item;
import com.calldorado.data.Search;
import com.calldorado.ui.aftercall.card_list.sA;

import java.util.ArrayList;

import app.aftercall.AfterCallView;

public class AfterCallActivity extends Activity {
    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent call = getIntent();
        CalldoradoApplication.k(this).setCallData(new CallData(this, call.getStringExtra("phone"),
                call.getStringExtra("countryZipCode"), call.getBooleanExtra("manualSearch", false)));
        ArrayList<sA> cards = (ArrayList<sA>) call.getSerializableExtra("cards");
        setContentView(new AfterCallView(this, (Item) call.getSerializableExtra("item"),
                cards != null ? cards : new ArrayList<>(), (Search) call.getSerializableExtra("search"),
                call.getStringExtra("favouritePhone")));
    }
}
