package com.bribelor.sdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.Signature;

/**
 * The app's application as Robolectric starts it for every test (it takes Test + the manifest's
 * application class): an installed app is signed, Robolectric's package is not until given a
 * certificate, and the account SDK reads it when the application starts.
 */
public class TestZLApplication extends ZLApplication {

    @Override
    protected void attachBaseContext(Context base) {
        shadowOf(base.getPackageManager()).getInternalMutablePackageInfo(base.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100c3")};
        super.attachBaseContext(base);
    }
}
