/* Stand-in for the ads consent library, which no registry here serves: there is no consent service, so listeners hear an error; the status the app sets is kept for the process. */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    private static ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation();
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.onFailedToUpdateConsentInfo("no consent service");
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }
}
