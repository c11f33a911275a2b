/*
 * Button handler for the no-results dialog that does nothing; pressing the button only closes the
 * dialog.
 */
package com.brarilin.brarilin.banankipl

import android.content.DialogInterface

internal object FunZoneNoResultsDialogListener : DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, which: Int) {}
}
