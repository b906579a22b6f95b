/*
 * Shows saved statuses in a two-column grid and opens PreviewSaveActivity for the tapped position.
 * onViewCreated builds statusAdapter from getArralistSave(). onResume runs later in the lifecycle
 * and asks the adapter to redraw after getAllSaved() runs on the context.
 */
package com.brilavia.whatsappstatus

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brilavia.method.RecyclerClick
import com.brilavia.utility.getAllSaved
import com.brilavia.utility.getArralistSave
import com.brilavia.wastickerapps.R

class FragmentStatusSave : Fragment() {

    lateinit var recyclerClick: RecyclerClick
    lateinit var statusAdapter: StatusAdapter
    lateinit var gridLayoutManager: GridLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_image, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Runs before the notify so the adapter redraws after this call has done its work.
        context!!.getAllSaved()
        // statusAdapter is lateinit, and onViewCreated sets it before onResume, so the read does
        // not throw in normal lifecycle order.
        statusAdapter?.notifyDataSetChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerClick = object : RecyclerClick {
            override fun onClick(position: Int) {
                startActivity(
                    Intent(context, PreviewSaveActivity::class.java)
                        .putExtra("int_position", position)
                )
            }
        }

        gridLayoutManager = GridLayoutManager(context, 2, RecyclerView.VERTICAL, false)
        getView()!!.findViewById<RecyclerView>(R.id.rv_image).layoutManager = gridLayoutManager
        // The adapter keeps the list returned here, and the notify in onResume redraws from
        // whatever that list holds at that moment.
        statusAdapter = StatusAdapter(context!!, getArralistSave(), recyclerClick)
        getView()!!.findViewById<RecyclerView>(R.id.rv_image).adapter = statusAdapter
    }
}
