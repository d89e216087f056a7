/*
 * Declares a class whose constructor takes a Context and defines no members.
 */
package app.device

import android.content.Context

class ContextHolder(context: Context)
