package com.elvebex.app.data

/**
 * key selects this state's results from AllResults and must match its JSON field name.
 */
data class StateInfo(
    val key: String,
    val displayName: String,
    val subtitle: String,
    val drawTimes: List<DrawTimeInfo>,
    val imageResName: String  // Local drawable resource name (e.g. "img_nagaland")
)
