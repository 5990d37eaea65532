package com.torroria.uires.utils

import android.app.Activity
import android.view.View
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

/**
 * Builds the option and date pickers.
 */
object PickerUtils {

    /** Confirm/cancel buttons of an options picker; confirm usually calls returnData() then dismiss(). */
    interface OptionsPickerListener {
        fun confirm(v: View?)

        fun cancel()
    }

    /** A single-wheel picker over [list]; option indexes match the list's. */
    @JvmStatic
    fun <T : Any> makePicker(activity: Activity, list: List<T>, selectListener: OnOptionsSelectListener,
                             pickerListener: OptionsPickerListener): OptionsPickerView<Any> {
        val picker = OptionsPickerView<Any>(activity, selectListener)
        // Copied into an ArrayList<Any> because the picker is typed by Any; indexes stay those of
        // list, and later changes to list are not seen.
        picker.setPicker(ArrayList<Any>(list))
        picker.setConfirmListener(View.OnClickListener { pickerListener.confirm(it) })
        picker.setCancelListener(View.OnClickListener { pickerListener.cancel() })
        return picker
    }

    /** A year-month-day picker starting at [date]. */
    @JvmStatic
    fun getYearMonthDay(activity: Activity, date: Calendar, listener: OnTimeSelectListener): TimePickerView {
        val picker = TimePickerView(activity, listener)
        // The given Calendar is the initial selection.
        picker.setDate(date)
        return picker
    }
}
