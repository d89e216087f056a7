/*
 * Koin definition that produces a ContextHelper, resolving its one constructor argument from the
 * scope by parameter type.
 */
package app.di

import app.device.ContextHelper
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ServiceDefinition : (Scope, DefinitionParameters) -> ContextHelper {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ContextHelper =
        ContextHelper(scope.get())
}
