/*
 * Named snack color presets; omitted values default to null color and light background.
 */
package com.briverex.briverex.ui.views.widgets

enum class SnackStyle(val color: String? = null, val background: String? = "#f6f9fc") {

    PURPLE("#641bb4", "#f7f3fb"),
    RED("#ff144c"),
    GREEN("#4cd964"),
    /**
     * Takes both defaults.
     */
    NONE()

}
