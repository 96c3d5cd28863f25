/*
 * Shows a list of calendar demo titles taken from a string array resource, and opens the calendar
 * screen when the matching title is tapped. onCreateView fills listData and sets this fragment as
 * the list's click listener, so onItemClick reads the same array by the tapped position.
 */
package com.norsavio.touchlibrary.customcalender

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.norsavio.touchlibrary.R
import com.norsavio.touchlibrary.customcalender.calendarView.view.CustomCalenderActivity

class CustomCalenderOld : Fragment() , AdapterView.OnItemClickListener {

    private lateinit var listData: Array<String>
    private lateinit var listView: ListView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_custom_calender, container, false)
        listData = resources.getStringArray(R.array.calendar_demos)
        val adapter = ArrayAdapter(requireContext(), R.layout.simple_list_item, R.id.textView, listData)
        listView = view.findViewById(R.id.demo_list)
        listView.setAdapter(adapter)
        listView.setOnItemClickListener(this)
        return view
    }

    override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // A title is matched by its text against the simple_calendar string, so only an array item
        // equal to it launches anything; any other tapped title does nothing.
        when (listData[position]) {
            getString(R.string.simple_calendar) ->
                startActivity(Intent(requireContext(), CustomCalenderActivity::class.java))

        }
    }


}
