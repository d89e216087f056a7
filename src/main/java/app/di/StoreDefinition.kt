/*
 * Koin definition that builds a PermissionChecker, resolving its one constructor argument from the
 * scope by parameter type.
 */
package app.di

import app.device.PermissionChecker
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object StoreDefinition : (Scope, DefinitionParameters) -> PermissionChecker {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PermissionChecker {
        return PermissionChecker(scope.get())
    }
}
