/*
 * Base class for the certification pages, keeping a reference to the hosting
 * Yodo1CertificationActivity. That reference is set by setActivity during a page swap, set again
 * in either onAttach overload, and cleared in onDestroy. onBack is a do-nothing hook that pages
 * override to handle back presses.
 */
package com.drateno.anti.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;

public class Yodo1CertificationBasicFragment extends Fragment {
    protected static final String TAG = "[Yodo1AntiAddiction][Certification]";
    public Yodo1CertificationActivity mActivity;

    public void setActivity(Yodo1CertificationActivity activity){
        mActivity = activity;
    }

    public void onBack(Activity activity) {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Yodo1CertificationActivity) {
            mActivity = (Yodo1CertificationActivity) context;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof Yodo1CertificationActivity) {
            mActivity = (Yodo1CertificationActivity) activity;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActivity=null;
    }
}
