package fensaza

import android.text.Editable
import android.text.TextWatcher
import com.brilavia.fragment.AddTextList

/**
 * The font list's text field: each row previews the typed text in its font, so a change redraws
 * the rows.
 */
class SearchTextWatcher(private val fragment: AddTextList) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        fragment.adapter?.notifyDataSetChanged()
    }
}
