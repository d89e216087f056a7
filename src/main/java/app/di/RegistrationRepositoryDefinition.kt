/*
 * Koin definition that builds a RegistrationRepository; scope.get() is inferred as
 * UserRemoteSource, so the scope must reach the networkModule binding for it.
 */
package app.di

import app.data.repository.RegistrationRepository
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object RegistrationRepositoryDefinition : (Scope, DefinitionParameters) -> RegistrationRepository {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): RegistrationRepository {
        return RegistrationRepository(scope.get())
    }
}
