package com.privodor.ads.dblibs

import android.content.Context
import io.realm.Realm
import io.realm.RealmConfiguration

class RealmHelper {
    companion object{

        /**
         * Changing NAME before initRealm runs makes the configuration use a different database
         * file.
         */
        var NAME="privodor.realm"
        /**
         * Raise this whenever a table class changes, so the stored file is recognised as an older
         * schema.
         */
        const val DB_SCHEMA_VERSION:Long=6


        fun initRealm(context: Context){
            try {
                Realm.init(context)

                val configBuilder = RealmConfiguration.Builder()

                //set database version and migration;
                configBuilder.schemaVersion(DB_SCHEMA_VERSION)
                configBuilder.name(NAME)
                configBuilder.migration(MyRealmMigration())
                configBuilder.deleteRealmIfMigrationNeeded()

                val realmConfiguration = configBuilder.build()

                //set so that we can access the realm db from anywhere in the app
                Realm.setDefaultConfiguration(realmConfiguration)
            } catch (e: Exception) {
                // Every setup failure is only printed, so callers cannot tell whether
                // initialisation succeeded.
                e.printStackTrace()
            }
        }
    }

}
