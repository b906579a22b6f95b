/*
 * Shows a selectable language list whose choices live in check_state, a map from language id to
 * selected flag that the caller passes in and so shares. The entry at position 0 acts as "all":
 * choosing it clears every other choice, choosing any other entry unselects it, and selecting
 * every other entry collapses back to "all" alone. Taps update check_state and count, then either
 * recolor the tapped card directly or call notifyDataSetChanged so onBindViewHolder repaints every
 * card from the map.
 */
package com.brilavia.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brilavia.holder.LanguageHolder
import com.brilavia.model.LanguageData
import com.brilavia.wastickerapps.R
import java.util.Collections
import kotlin.random.Random

class LanguageAdapter(
    val context: Context,
    val arrayList: ArrayList<LanguageData>,
    private val check_state: HashMap<String, Boolean>
) :
    RecyclerView.Adapter<LanguageHolder>() {

    var flag = false
    /**
     * Number of selected entries; when "all" is the only choice it counts as 1.
     */
    var count: Int = 0
    /**
     * Backgrounds for selected cards; one is picked at random on every select and every rebind, so
     * a selected card's color can change whenever the list refreshes.
     */
    var colorArraylist: ArrayList<String> = ArrayList()

    init {
        colorArraylist.add("#FFD882")
        colorArraylist.add("#9ED5FE")
        colorArraylist.add("#FC8CB0")
        colorArraylist.add("#82EED6")
        colorArraylist.add("#CFA697")
        colorArraylist.add("#94DFF0")
        colorArraylist.add("#9EC4E2")
        colorArraylist.add("#C0DEE2")
        colorArraylist.add("#FBC1AD")
        colorArraylist.add("#EAABBC")
        colorArraylist.add("#CBC0D8")
        colorArraylist.add("#FF8F77")
        colorArraylist.add("#7BBFB2")
        colorArraylist.add("#ABDA90")
        colorArraylist.add("#C0A8FE")

    }

    override fun getItemCount(): Int {
        return arrayList.size
    }

    override fun onBindViewHolder(holder: LanguageHolder, position: Int) {

        holder.txt_language_title.text = arrayList[position].title
        // Grey background used for every unselected card.
        val colorbg1 = Color.parseColor("#D6D2D2")

        // The first entry stands for all languages: it is exclusive with the other entries
        holder.card_language.setOnClickListener(View.OnClickListener {

            if (check_state.containsKey(arrayList[position].id)) {
                // Tapping a selected entry only unselects it; this also applies to "all", which
                // can leave nothing selected.
                if (check_state.get(arrayList[position].id) == true) {
                    check_state.put(arrayList[position].id!!, false)
                    holder.card_language.setCardBackgroundColor(colorbg1)
                    holder.txt_language_title.setTextColor(context.resources.getColor(R.color.black))
                    count -= 1
                } else {

                    try {
                        // Choosing a specific language while "all" is set first unselects "all"
                        // and takes it out of count; if the first entry's id is null, the !!
                        // throws and the catch skips this step.
                        if (check_state.get(arrayList[0].id!!) == true) {
                            flag = true
                            check_state.put(arrayList[0].id!!, false)
                            notifyDataSetChanged()
                            count -= 1

                        }
                    } catch (exception: KotlinNullPointerException) {

                    }

                    check_state.put(arrayList[position].id!!, true)
                    holder.txt_language_title.setTextColor(context.resources.getColor(R.color.white))
                    Collections.shuffle(colorArraylist)
                    var color1: Int =
                        Color.parseColor(colorArraylist.random(Random))

                    holder.card_language.setCardBackgroundColor(color1)
                    count += 1
                    // This is true only when the tapped entry is position 0, so choosing "all"
                    // clears the map and leaves it as the single choice with count 1.
                    var all: Boolean = check_state.get(arrayList[0].id!!)!!
                    if (all == true) {
                        count = 1
                        check_state.clear()
                        check_state.put(arrayList[0].id!!, true)

                        notifyDataSetChanged()
                    }

                }

            } else {

                // An id missing from the map is handled like an unselected one, with the same
                // steps as the branch above.
                try {
                    if (check_state.get(arrayList[0].id!!) == true) {
                        flag = true
                        check_state.put(arrayList[0].id!!, false)
                        notifyDataSetChanged()
                        count -= 1

                    }
                } catch (exception: KotlinNullPointerException) {

                }

                check_state.put(arrayList[position].id!!, true)
                holder.txt_language_title.setTextColor(context.resources.getColor(R.color.white))

                Collections.shuffle(colorArraylist)
                var color1: Int =
                    Color.parseColor(colorArraylist.random(Random))

                holder.card_language.setCardBackgroundColor(color1)
                count += 1

                var all: Boolean = check_state.get(arrayList[0].id!!)!!
                if (all == true) {
                    count = 1
                    check_state.clear()
                    check_state.put(arrayList[0].id!!, true)
                    notifyDataSetChanged()
                }

            }

            // Example with five entries: after "all" is unselected and four languages are chosen,
            // count goes 1, 2, 3, 4, which equals 5 - 1, so the selection resets to "all" alone.
            if (count == (arrayList.size - 1)) {
                count = 1

                check_state.clear()
                check_state.put(arrayList[0].id!!, true)
                notifyDataSetChanged()
            }


        })
        if (check_state.containsKey(arrayList[position].id)) {
            if (check_state.get(arrayList[position].id) == true) {
                holder.card_language.setSelected(true)
                holder.txt_language_title.setTextColor(context.resources.getColor(R.color.white))

                Collections.shuffle(colorArraylist)
                var color1: Int = Color.parseColor(colorArraylist.random(Random))

                holder.card_language.setCardBackgroundColor(color1)

            } else {
                holder.card_language.setSelected(false)
                // Writing false for unselected or unknown ids gives every bound entry a key in
                // check_state.
                check_state.put(arrayList[position].id!!, false)
                holder.card_language.setCardBackgroundColor(colorbg1)
                holder.txt_language_title.setTextColor(context.resources.getColor(R.color.black))

            }
        } else {
            holder.card_language.setSelected(false)
            check_state.put(arrayList[position].id!!, false)
            holder.card_language.setCardBackgroundColor(colorbg1)
            holder.txt_language_title.setTextColor(context.resources.getColor(R.color.black))

        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageHolder {
        val view =  LayoutInflater.from(parent.context).inflate(R.layout.row_language, parent, false)
        return LanguageHolder(view)
    }
}
