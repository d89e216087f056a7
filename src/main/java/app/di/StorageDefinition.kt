/*
 * Koin definition that produces a PrefsWriter, resolving its one constructor argument from the
 * scope by parameter type.
 */
package app.di

import app.device.secure.PrefsWriter
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StorageDefinition : (Scope, DefinitionParameters) -> PrefsWriter {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PrefsWriter =
        PrefsWriter(scope.get())
}
