/*
 * Reads the API base URL from the SecurePrefs key "base_url_api", passing no default value, unlike
 * the payment URL lookup.
 */
package app.di

import app.device.secure.SecurePrefs

object BaseUrlApiProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> String {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): String = scope.get<SecurePrefs>().getString("base_url_api")
}
