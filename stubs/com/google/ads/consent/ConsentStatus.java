/* Stand-in for the ads consent library, which no registry here serves: there is no consent service, so listeners hear an error. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
