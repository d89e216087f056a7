/*
 * Koin definition function that builds a ContextHolder, resolving its one constructor argument
 * from the scope it runs in.
 */
package app.di

import app.device.ContextHolder
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ClientDefinition : (Scope, DefinitionParameters) -> ContextHolder {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): ContextHolder =
        ContextHolder(scope.get())
}
