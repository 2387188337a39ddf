package model

/** One time zone of the chooser: its id ("DeviceLocal" or a TimeZone id) and its label. */
data class TimezoneEntry(val id: String, val description: String)
