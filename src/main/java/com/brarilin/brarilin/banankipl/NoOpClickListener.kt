/*
 * Dialog button listener whose click does nothing at all.
 */
package com.brarilin.brarilin.banankipl

import android.content.DialogInterface

object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // No-op
    }
}
