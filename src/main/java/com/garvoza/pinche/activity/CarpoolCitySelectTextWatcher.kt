/*
 * Implements Android's TextWatcher for an editable text field; for every edit the framework calls
 * beforeTextChanged first, then onTextChanged, then afterTextChanged.
 */
package com.garvoza.pinche.activity

import android.text.Editable
import android.text.TextWatcher

class CarpoolCitySelectTextWatcher : TextWatcher{
    override fun afterTextChanged(s: Editable?) {
        TODO("not implemented")
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        TODO("not implemented")
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        TODO("not implemented")
    }


}
