package com.amplitude.android.sessionreplay.config

/**
 * How much of a captured composition is hidden when it is recorded.
 */
enum class MaskLevel {
    /** Records every draw as it is. */
    NONE,

    /** Records text and bitmaps as solid rectangles over their bounds. */
    CONSERVATIVE,
}
