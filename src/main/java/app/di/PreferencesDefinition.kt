/*
 * Koin definition that constructs a SecurePrefs, resolving its one constructor dependency from the
 * scope at creation time.
 */
package app.di

import app.device.secure.SecurePrefs
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PreferencesDefinition : (Scope, DefinitionParameters) -> SecurePrefs {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): SecurePrefs =
        SecurePrefs(scope.get())
}
