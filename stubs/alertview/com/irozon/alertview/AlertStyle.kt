// A small working replacement of the AlertView library (com.irozon.alertview), written from its callers.
package com.irozon.alertview

/** DIALOG: a dialog in the middle of the screen; BOTTOM_SHEET: a full-width sheet at the bottom. */
enum class AlertStyle {
    DIALOG,
    BOTTOM_SHEET
}
