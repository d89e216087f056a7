package app.di

import app.device.secure.SecurePrefs

/**
 * The value comes from the SecurePrefs key "base_url_api_payment", or the payment API's own address
 * while none is stored. Retrofit needs it to end with "/".
 */
object BaseUrlPaymentProvider : (org.koin.core.scope.Scope, org.koin.core.parameter.DefinitionParameters) -> String {
    override fun invoke(
        scope: org.koin.core.scope.Scope,
        parameters: org.koin.core.parameter.DefinitionParameters,
    ): String = scope.get<SecurePrefs>().getStringWithDefault("base_url_api_payment", "https://payment.example/api/")
}
