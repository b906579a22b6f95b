// Stand-in for Firebase's com.google.firebase.FirebaseApp (firebase-core is not served here).
// There is no Firebase project behind it; initializeApp only hands back the one app object.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) instance = new FirebaseApp();
        return instance;
    }
}
