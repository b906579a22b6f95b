package com.brilavia.db;

import com.privodor.ads.dblibs.RealmHelper;

import android.app.Application;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.realm.Realm;

/** Opens the app's default Realm (RealmHelper's configuration) under a store name of its own. */
@Config(application = Application.class)
public abstract class RealmTestBase {
    protected Realm realm;

    protected Realm open(String name) {
        RealmHelper.Companion.setNAME(name);
        RealmHelper.Companion.initRealm(RuntimeEnvironment.getApplication());
        realm = Realm.getDefaultInstance();
        return realm;
    }

    @After
    public void close() {
        realm.close();
    }
}
