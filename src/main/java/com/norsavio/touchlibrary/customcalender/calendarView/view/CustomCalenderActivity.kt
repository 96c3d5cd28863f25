/*
 * Hosts the calendar layout and keeps a reference to its calendar view, looked up by id after
 * setContentView, so the field stays null until onCreate has run.
 */
package com.norsavio.touchlibrary.customcalender.calendarView.view

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.customcalender.calendarView.CustomCalenderView

class CustomCalenderActivity : AppCompatActivity() {
    var calenderView: CustomCalenderView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_custom_calender)
        calenderView = findViewById(R.id.custom_calender_view)

    }
}
