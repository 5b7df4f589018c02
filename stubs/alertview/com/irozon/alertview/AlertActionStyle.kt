// A small working replacement of the AlertView library (com.irozon.alertview), written from its callers.
package com.irozon.alertview

/** Tells the buttons apart: DEFAULT blue, POSITIVE bold green, NEGATIVE red. */
enum class AlertActionStyle {
    DEFAULT,
    POSITIVE,
    NEGATIVE
}
