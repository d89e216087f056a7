/*
 * Koin definition that builds an OtpRepository, pulling the AppRemoteSource its constructor needs
 * from the scope, as bound in networkModule.
 */
package app.di

import app.data.repository.OtpRepository
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object OtpRepositoryDefinition : (Scope, DefinitionParameters) -> OtpRepository {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): OtpRepository {
        return OtpRepository(scope.get())
    }
}
