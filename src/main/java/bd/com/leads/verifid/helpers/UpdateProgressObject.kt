/*
 * Adds a step's weight to the shared progress percentage, capped at 100, and counts the step, only
 * when stepDone is false.
 */
package bd.com.leads.verifid.helpers

import bd.com.leads.verifid.progressPercent
import bd.com.leads.verifid.progressStepCount

object UpdateProgressObject {
    fun updateProgress(stepDone: Boolean, weight: Double) {
        if (!stepDone) {
            progressPercent = (progressPercent + weight).coerceAtMost(100.0)
            progressStepCount += 1
        }
    }
}
