/*
 * Builds the zone chooser as an AlertDialog whose list adapter inflates one data-bound row for
 * each entry of the app-wide list. The listener is passed in through newInstance and kept only in
 * a field, so a fragment that the system recreates through the empty constructor has none, and
 * taps then do nothing.
 */
package com.blogspot.bridano.dualclock.preferences.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import binding.ItemTimezoneBinding
import com.blogspot.bridano.dualclock.common.MyApplication
import model.TimezoneEntry

/** Lists MyApplication.entries; a tapped row goes to the listener and closes the dialog. */
class TimezoneDialog : DialogFragment() {
    interface TimezoneSelectionListener {
        fun onTimezoneSelected(newTimezone: TimezoneEntry)
    }

    companion object {
        fun newInstance(listener: TimezoneSelectionListener): TimezoneDialog {
            val dialog = TimezoneDialog()
            dialog.listener = listener
            return dialog
        }
    }

    private var listener: TimezoneSelectionListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Read once; the adapter and the click handler both index this same list, so row positions
        // match entries.
        val entries = MyApplication.entries
        val adapter = object : ArrayAdapter<TimezoneEntry>(requireContext(), 0, entries) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // A fresh binding is inflated for every row and convertView is ignored;
                // executePendingBindings sets the text now rather than on the next frame.
                val binding = ItemTimezoneBinding.inflate(LayoutInflater.from(context), parent, false)
                binding.setEntry(entries[position])
                binding.executePendingBindings()
                return binding.root
            }
        }
        // With setAdapter, AlertDialog dismisses itself after the click handler runs, which closes
        // the chooser.
        return AlertDialog.Builder(requireContext())
            .setTitle("Time zone")
            .setAdapter(adapter) { _, which -> listener?.onTimezoneSelected(entries[which]) }
            .create()
    }
}
