/*
 * Shows a two-column vertical grid of images from getArralistImage() through StatusAdapter, and
 * opens PreviewActivity for the tapped cell. onCreateView inflates the layout into view1, and
 * onViewCreated then reads view1. In onViewCreated, Firebase Analytics records the screen name and
 * sets its collection and session timing before the grid is wired. Each tap logs an event through
 * the same analytics instance before it starts the preview.
 */
package com.brilavia.whatsappstatus

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.analytics.FirebaseAnalytics
import com.brilavia.method.RecyclerClick
import com.brilavia.utility.getArralistImage
import com.brilavia.wastickerapps.R

class FragmentStatusImg : Fragment() {

    lateinit var view1: View
    lateinit var recyclerClick: RecyclerClick
    lateinit var gridLayoutManager: GridLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stored so onViewCreated can find rv_image, since the fragment lifecycle runs
        // onCreateView first.
        view1 = inflater.inflate(R.layout.fragment_image, container, false)
        return view1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast requires the host activity to be an AppCompatActivity, and a null activity also
        // fails the cast.
        val firebaseAnalytics = FirebaseAnalytics.getInstance(activity as AppCompatActivity)
        firebaseAnalytics.setCurrentScreen(activity as AppCompatActivity,
            "FragmentStatusImagesList", "FragmentStatusImagesList")

        // Configure the internal analytics client
        firebaseAnalytics.setAnalyticsCollectionEnabled(true)
        // Both durations are in milliseconds: sessions count after 20 seconds, and time out after
        // half a second of inactivity.
        firebaseAnalytics.setMinimumSessionDuration(20000L)
        firebaseAnalytics.setSessionTimeoutDuration(500L)

        // Captures firebaseAnalytics from this call, so each click logs through the instance
        // configured above.
        recyclerClick = object : RecyclerClick {
            override fun onClick(position: Int) {
                val bundle = Bundle()
                bundle.putString("click", "click")
                firebaseAnalytics.logEvent("FragmentStatusImagesList", bundle)
                // Only the adapter index is passed, under the key "int_position", and not the item
                // itself.
                startActivity(
                    Intent(context, PreviewActivity::class.java)
                        .putExtra("int_position", position)
                )
            }
        }

        gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        view1.findViewById<RecyclerView>(R.id.rv_image).layoutManager = gridLayoutManager
        // context!! throws if the fragment is no longer attached when this runs.
        view1.findViewById<RecyclerView>(R.id.rv_image).adapter =
            StatusAdapter(context!!, getArralistImage(), recyclerClick)
    }
}
