/*
 * Koin definition that returns a fresh, empty CompositeDisposable on each call, ignoring both the
 * scope and any definition parameters.
 */
package app.di

import io.reactivex.disposables.CompositeDisposable
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object HelperDefinition : (Scope, DefinitionParameters) -> CompositeDisposable {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CompositeDisposable =
        CompositeDisposable()
}
