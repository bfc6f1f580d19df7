// Stand-in for the User Messaging Platform's ConsentForm: there is no form to show, so show()
// reports it dismissed at once.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener dismissedListener) {
        dismissedListener.onConsentFormDismissed(null);
    }
}
