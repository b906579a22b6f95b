package fensaza

import android.text.Editable
import android.text.TextWatcher
import com.brilavia.fragment.AddTextList
import com.brilavia.model.GetData
import com.google.gson.Gson

/**
 * The font list's search field: keeps in fontList the fonts of the last answer whose title holds
 * the typed text.
 */
class SearchTextWatcher(private val fragment: AddTextList) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (fragment.response.isEmpty()) return
        val fonts = Gson().fromJson(fragment.response, GetData::class.java).getResult().getDownloadList() ?: return
        fragment.fontList = ArrayList(fonts.filter { it.FONTTITLE?.contains(s.toString(), true) == true })
        fragment.adapter?.notifyDataSetChanged()
    }
}
