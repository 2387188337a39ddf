/*
 * Edits a color stored as the preference's text through a picker dialog instead of a text box. A
 * click opens a dialog with an HSV wheel linked to opacity, saturation and value bars, seeded from
 * the stored text, while a text view tracks the wheel's hex value as it changes. OK saves the
 * picked color as an uppercase #AARRGGBB string, passes it to the change listener and shows it as
 * the summary; Cancel only dismisses.
 */
package com.blogspot.bridano.dualclock.preferences.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference

import com.blogspot.bridano.dualclock.R

import com.larswerkman.holocolorpicker.ColorPicker
import com.larswerkman.holocolorpicker.OpacityBar
import com.larswerkman.holocolorpicker.SaturationBar
import com.larswerkman.holocolorpicker.ValueBar

import java.util.Locale

/**
 * Custom Color preference that displays a color picker dialog. Uses HoloColorPicker to do this.
 */
class ColorPreference(context: Context, attrs: AttributeSet?) : EditTextPreference(context, attrs) {
    companion object {
        private fun updateHexText(picker: ColorPicker, hexColorText: TextView, v: Int) {
            // Masking to 32 bits makes "%08X" print exactly eight digits: opaque red, -65536,
            // becomes 0xFFFF0000 and "#FFFF0000", whereas the sign-extended Long would print
            // sixteen.
            val newColor: String = String.format("#%08X", (0xFFFFFFFF and picker.color.toLong()))
            hexColorText.setText(newColor)
        }
        private fun applyColor(picker: ColorPicker, preference: ColorPreference, dialog: DialogInterface, which: Int) {
            val newColor: String = String.format("#%08X", (0xFFFFFFFF and picker.color.toLong()))
            val result = newColor.uppercase(Locale.getDefault())
            preference.setText(result)
            preference.callChangeListener(result)
            preference.setSummary(result)
        }
        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    // Opens the color picker dialog when the preference is clicked
    override fun onClick() {
        showColorPickerDialog()
    }

    private fun showColorPickerDialog() {
        val mPrefBuilder = AlertDialog.Builder(context)
        val mPrefInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val mPrefDialogLayout = mPrefInflater.inflate(R.layout.dialog_color_picker, null)
        @SuppressLint("ResourceType") val picker = mPrefDialogLayout.findViewById<View>(R.id.main_hololib_colorpicker_hsv) as ColorPicker
        @SuppressLint("ResourceType") val opacityBar = mPrefDialogLayout.findViewById<View>(R.id.opacity_hololib_colorpicker_hsv) as OpacityBar
        @SuppressLint("ResourceType") val saturationBar = mPrefDialogLayout.findViewById<View>(R.id.saturation_hololib_colorpicker_hsv) as SaturationBar
        @SuppressLint("ResourceType") val valueBar = mPrefDialogLayout.findViewById<View>(R.id.value_hololib_colorpicker_hsv) as ValueBar
        @SuppressLint("ResourceType") val hexColorText = mPrefDialogLayout.findViewById<View>(R.id.hex_hololib_colorpicker_hsv) as TextView
        // Linking the bars to the wheel lets adjusting any of them change picker.color.
        picker.addOpacityBar(opacityBar)
        picker.addSaturationBar(saturationBar)
        picker.addValueBar(valueBar)
        // The stored text must be a string Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB"; otherwise it throws before the dialog opens.
        val colorResult = Color.parseColor(getText())
        picker.setColor(colorResult)
        // Keeps the starting color in the wheel's center for comparison with the new pick.
        picker.oldCenterColor = colorResult
        hexColorText.setText(getText())

        picker.setOnColorChangedListener { updateHexText(picker, hexColorText, it) }

        mPrefBuilder.setTitle(context.getString(R.string.title_prefColor))
        mPrefBuilder.setView(mPrefDialogLayout)

        // Only this button writes the value; dismissing or cancelling leaves the stored text
        // unchanged.
        mPrefBuilder.setPositiveButton(android.R.string.ok) { dialog, which -> applyColor(picker, this, dialog, which) }
        mPrefBuilder.setNegativeButton(android.R.string.cancel) { dialog, which -> dismissDialog(dialog, which) }

        val mPrefDialog = mPrefBuilder.create()
        mPrefDialog.show()
    }
}
