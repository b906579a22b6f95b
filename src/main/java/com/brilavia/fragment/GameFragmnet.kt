package com.brilavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brilavia.utility.showGame
import com.brilavia.wastickerapps.R

/**
 * The games tab: its button opens the games page (GameLink) in a custom tab.
 */
class GameFragmnet : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_game, container, false)
        view.findViewById<View>(R.id.btn_play_game).setOnClickListener { showGame(requireActivity()) }
        return view
    }
}
