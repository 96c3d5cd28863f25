/*
 * Counts taps on a button and shows the running total, with a reset button that sets it back to
 * zero. Every change to the count goes through updateCountText to reach the screen. The count is
 * also written to the saved-instance bundle under "count", so it survives the activity being
 * recreated, for example on rotation.
 */
package com.norsavio.touchlibrary.extrafeatures

import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.norsavio.touchlibrary.R

class TasbeehCounterActivity : AppCompatActivity() {

    private lateinit var countTasbeeh: TextView
    private lateinit var resetButton: Button
    private lateinit var countButton: Button
    private var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasbeeh_counter)

        // Initialize views
        countTasbeeh = findViewById(R.id.countTasbeeh)
        resetButton = findViewById(R.id.resetButton)
        countButton = findViewById(R.id.countButton)

        // Enable the back button in the action bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Tasbeeh Counter") // Set title

        // Restore the state if available
        if (savedInstanceState != null) {
            // The text is refreshed here only when state was restored; on a fresh start the
            // TextView shows whatever the layout gives it until the first tap.
            count = savedInstanceState.getInt("count", 0)
            updateCountText()
        }

        // Set click listeners
        countButton.setOnClickListener {
            count++
            updateCountText()
        }

        resetButton.setOnClickListener {
            count = 0
            updateCountText()
        }
    }

    private fun updateCountText() {
        countTasbeeh.text = count.toString()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This key must match the one read back in onCreate, or a restored count falls back to 0.
        outState.putInt("count", count)
        super.onSaveInstanceState(outState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed() // Handle the back button press
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
