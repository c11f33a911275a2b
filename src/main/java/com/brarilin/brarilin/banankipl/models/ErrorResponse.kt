/*
 * Gson fills the error field from a failed reply body; Service shows it.
 */
package com.brarilin.brarilin.banankipl.models

class ErrorResponse(
    val error: String?
) {
}
