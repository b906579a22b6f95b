/*
 * Shows the stored notifications in a vertical list. onCreate puts a custom title view on the
 * toolbar, opens the default Realm and gives the adapter both the result of getNotification and
 * that same Realm. onDestroy closes the Realm.
 */
package com.brilavia.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.custom.WpTextView
import com.brilavia.db.api.getNotification
import com.brilavia.wastickerapps.R
import io.realm.Realm
import kotlinx.android.synthetic.main.acticity_notification.*

class NotificationList:AppCompatActivity() {
    lateinit var realm: Realm
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.acticity_notification)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayShowCustomEnabled(true)

        val inflater = LayoutInflater.from(this)
        val v = inflater.inflate(R.layout.custom_actionbar, null)
        val title_tv = v.findViewById<WpTextView>(R.id.txt_title_ac)
        title_tv.text = "Notification"

        supportActionBar?.setCustomView(v)

        // The Realm is opened before the adapter is built because getNotification and the adapter
        // both receive this instance; it stays open until onDestroy.
        realm = Realm.getDefaultInstance()
        listNotification.layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false) as androidx.recyclerview.widget.RecyclerView.LayoutManager?
        listNotification.adapter = com.brilavia.adapter.Notification(getNotification(realm), realm)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check skips close when onCreate never reached the Realm assignment, because reading
        // an unset lateinit property would throw.
        if (this::realm.isInitialized) {
            realm.close()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, and every menu item is reported as handled because the
        // method always returns true.
        when (item.itemId){
            android.R.id.home ->{
                finish()
            }
        }
        return true
    }
}
