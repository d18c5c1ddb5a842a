package com.elvebex.app.data

/**
 * jsonKey must match a key inside the state's results map; the IST hour and minute drive next-draw
 * selection.
 */
data class DrawTimeInfo(
    val jsonKey: String,       // Key matching JSON results ("1pm", "6pm", etc.)
    val displayTime: String,   // User-facing string ("01:00 PM")
    val subtitle: String,      // Draw title ("Dear Morning Draw")
    val iconType: String,      // "morning", "day", "evening"
    val hourIST: Int,          // Hour in IST (0-23)
    val minuteIST: Int         // Minute in IST (0-59)
)
