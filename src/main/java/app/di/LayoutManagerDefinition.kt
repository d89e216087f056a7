/*
 * Koin definition that builds a LinearLayoutManager for RecyclerView lists.
 */
package app.di

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.core.definition.Definition
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LayoutManagerDefinition : (Scope, DefinitionParameters) -> LinearLayoutManager {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LinearLayoutManager {
        // Lays items out vertically and not reversed; the Context comes from the scope, so the
        // scope must provide one.
        return LinearLayoutManager(scope.get(), RecyclerView.VERTICAL, false)
    }
}
