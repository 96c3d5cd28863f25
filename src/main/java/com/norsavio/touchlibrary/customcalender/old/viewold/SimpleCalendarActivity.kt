/*
 * Shows a calendar view and keeps two yyyy-MM-dd strings in step with it: the last date tapped and
 * the first day of the month on display. onCreate sets up the account helpers from the shared user
 * settings, starts both strings at today, configures the view to begin weeks on Monday and hide
 * overflow dates, draws the current month and then registers this activity as its listener. After
 * that, onDateSelected and onMonthChanged are the only places the two strings change.
 */
package com.norsavio.touchlibrary.customcalender.old.viewold

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.norsavio.touchlibrary.AppBaseController
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.acsummary.business.AccountManager
import com.norsavio.touchlibrary.customcalender.old.viewold.customold.CalendarListener
import com.norsavio.touchlibrary.customcalender.old.viewold.modelold.Event
import com.norsavio.touchlibrary.profile.Business.RetrofitUserAccManager
import com.norsavio.touchlibrary.settings.models.UserSettings
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

class SimpleCalendarActivity : AppCompatActivity(), CalendarListener {
    private lateinit var calendarView: CustomCalendarViewOld
    private lateinit var manager: RetrofitUserAccManager
    private lateinit var accountManager: AccountManager
    private var accessToken = ""
    private var firstDateOfMonth = ""
    private var dateSelected = ""
    /**
     * Read when the activity object is constructed, from the app-wide controller, and onCreate
     * takes the access token and the two managers from it.
     */
    var userSettings: UserSettings = AppBaseController.get().userSettings
    private lateinit var dfFirstDate: SimpleDateFormat
    private var calendarEventsData: MutableList<Event> = ArrayList()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_calendar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        calendarView = findViewById(R.id.calendar_view)

        val calendar = Calendar.getInstance(Locale.getDefault())
        accessToken = userSettings.access_token
        manager = RetrofitUserAccManager.getInstance(this@SimpleCalendarActivity, userSettings)
        accountManager =
            AccountManager(this@SimpleCalendarActivity, userSettings)
        dfFirstDate = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Both strings start from today's date; firstDateOfMonth is moved to day 1 only in
        // onMonthChanged.
        firstDateOfMonth = dfFirstDate.format(calendar.time)
        dateSelected = dfFirstDate.format(calendar.time)

        val dfDateC = SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())
        Log.e("DateC", dfDateC.format(calendar.time))
        Log.e("Ok", dfFirstDate.format(Date()))
        Log.e("Ok", firstDateOfMonth)
        Log.e("Ok", dateSelected)

        calendarView.setFirstDayOfWeek(Calendar.MONDAY)
        calendarView.setShowOverflowDate(false)
        calendarView.refreshCalendar(calendar)
        calendarView.setCalendarListener(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The action-bar up arrow closes this activity rather than navigating to a parent screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDateSelected(date: Date) {
        // Each tap overwrites the previous value, so only the latest selected date is kept, in the
        // same pattern as firstDateOfMonth.
        val dates = dfFirstDate.format(date)
        dateSelected = dates
        Log.d("SelectedDate", dates)
    }

    override fun onMonthChanged(date: Date) {
        val df = SimpleDateFormat("MM-yyyy", Locale.getDefault())
        Log.d("ChangedMonth", df.format(date))
        val cal = Calendar.getInstance()
        cal.time = date
        // Moves the date to day 1 of its month, so the 17th of a month becomes the 1st of that
        // month with the year and month unchanged.
        cal[Calendar.DAY_OF_MONTH] = 1
        firstDateOfMonth = dfFirstDate.format(cal.time)
        Log.d("FirstDateOfMonth", firstDateOfMonth)
    }

}
