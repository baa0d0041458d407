/*
 * Screen for choosing a carpool station. Its layout comes from getLayoutId, and initViews wires
 * the area and cancel labels to this activity's onClick and attaches a TextWatcher to the city
 * field. onClick closes the screen on cancel and then hands several (Int) -> Int functions to
 * callWith89. The remaining members are small helpers that return, pass or apply such functions.
 */
package com.garvoza.pinche.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.evterel.component.base.RxBaseActivity
import com.garvoza.pinche.R
import kotlin.concurrent.thread

class CarpoolStationSelectActivity : RxBaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // A null view falls back to id 0, which matches no branch, so only the calls after the
        // when run.
        when (v?.id ?: 0) {
            R.id.carpoolStationSelectTvCancel -> {
                finish()
            }

            R.id.carpoolStationSelectTvArea -> {

            }
        }
        callWith789 { it * it }


        callWith789(::zero)
        callWith789(::one)
        callWith789(::two)
    }

    /**
     * Returns a reference to two, so invoking the result with any Int yields 2.
     */
    fun twoFunction(): (Int) -> Int {
        return ::two
    }

    /**
     * The returned lambda squares its argument, e.g. 3 gives 9.
     */
    fun squareFunction(): (Int) -> Int {
        return { it * it }
    }

    /**
     * Calls fn once with 789 and discards the result, e.g. ::two yields 2.
     */
    fun callWith789(fn: (Int) -> Int) {
        fn(789)
    }

    /**
     * Passes each element of data to fn in list order; for an empty list fn is never called.
     */
    fun each(data: List<Int>, fn: (Int) -> Unit) {
        data.forEach {
            fn.invoke(it)
        }

        thread { }
    }

    /**
     * zero, one and two ignore value and return their constant, which lets them be passed wherever
     * an (Int) -> Int is expected.
     */
    fun zero(value: Int): Int {
        return 0
    }

    fun one(value: Int): Int {
        return 1
    }

    fun two(value: Int): Int {
        return 2
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_carpool_station_select
    }

    /**
     * Both labels share this activity as their listener, so onClick tells them apart by view id.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.carpoolStationSelectTvArea).setOnClickListener(this)
        findViewById<TextView>(R.id.carpoolStationSelectTvCancel).setOnClickListener(this)

        findViewById<EditText>(R.id.carpoolStationSelectEtCity).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                TODO("not implemented")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                TODO("not implemented")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                TODO("not implemented")
            }

        })
    }

    override fun isEnableSwipe(): Boolean {
        return false
    }
}
