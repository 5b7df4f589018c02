// A small working replacement of the AlertView library (com.irozon.alertview), written from its callers.
package com.irozon.alertview.objects

import com.irozon.alertview.AlertActionStyle

/** One button of an AlertView; a tap runs action with this AlertAction. */
class AlertAction(val title: String, val style: AlertActionStyle, val action: (AlertAction) -> Unit)
