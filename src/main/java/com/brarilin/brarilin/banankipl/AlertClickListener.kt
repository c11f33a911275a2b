/*
 * Empty click handler for alert dialog buttons; the dialog still dismisses itself after the click.
 */
package com.brarilin.brarilin.banankipl

import android.content.DialogInterface

object AlertClickListener:DialogInterface.OnClickListener{
    override fun onClick(di: DialogInterface?, i: Int) {
    }
}
