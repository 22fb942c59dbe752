/* Stand-in for the Calldorado SDK's feature tab (no registry serves the SDK); see README. */
package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.calldorado.CalldoradoApplication;
import com.calldorado.data.CallData;

/** A tab of the in-call and after-call screens: shown while shouldShow(), with getIcon(); an action tab's click calls onSelected(). */
public abstract class CalldoradoFeatureView {

    public CalldoradoFeatureView(Context context) {
    }

    public abstract View getRootView();

    public abstract Drawable getIcon();

    public abstract boolean shouldShow();

    public abstract boolean isActionTab();

    public abstract void onSelected();

    /** The data of the current call. */
    public CallData getCallData(Context context) {
        return CalldoradoApplication.k(context).getCallData();
    }
}
