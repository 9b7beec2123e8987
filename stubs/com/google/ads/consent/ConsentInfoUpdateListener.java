/* Stand-in for the ads consent library, which no registry here serves: there is no consent service, so listeners hear an error. */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
