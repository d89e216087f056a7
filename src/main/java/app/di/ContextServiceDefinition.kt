/*
 * Koin definition that creates a new UiHelper on each call, taking its one constructor argument
 * from the calling scope.
 */
package app.di

import app.device.UiHelper
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ContextServiceDefinition : (Scope, DefinitionParameters) -> UiHelper {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): UiHelper =
        UiHelper(scope.get())
}
