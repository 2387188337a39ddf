/*
 * Shows how many services ServiceController counts and offers to restart them. onStart writes the
 * current count into the status view, and the restart button starts the services again only when
 * that count is above zero, otherwise showing the failure message. Up navigation acts like the
 * back button.
 */
package com.blogspot.bridano.dualclock.service

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.blogspot.bridano.dualclock.R
import controller.ServiceController

class ServiceManagerActivity : AppCompatActivity() {

    companion object {
        private fun onRestartClicked(activity: ServiceManagerActivity, view: View) {
            val existingServices = ServiceController.countServices(activity)
            // With zero services counted, nothing is started and the failure string from resources
            // is shown instead.
            if (existingServices > 0) {
                ServiceController.startServices(activity)
                Toast.makeText(
                    activity,
                    "Restart successful, the clocks should now be working again!",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                Toast.makeText(
                    activity,
                    activity.resources.getString(R.string.failed_message),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    private var statusView: TextView? = null
    private var restartButton: Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_service_manager)

        // Enable back button
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)

        statusView = findViewById<TextView>(R.id.status_view)
        restartButton = findViewById<Button>(R.id.restart_button)

        restartButton?.setOnClickListener { onRestartClicked(this, it) }
    }

    override fun onStart() {
        // Refreshing on every start shows the current count whenever the screen returns to view; a
        // restart click does not update it.
        updateStatus()
        super.onStart()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun updateStatus() {
        statusView?.text = ServiceController.countServices(this).toString()
    }
}
