/* Stand-in for Firebase Remote Config, which no registry here serves: the app only declares it. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
}
