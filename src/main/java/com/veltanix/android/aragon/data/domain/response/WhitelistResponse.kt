/*
 * A status plus nullable results whose list_url holds the whitelisted URL strings.
 */
package com.veltanix.android.aragon.data.domain.response

class WhitelistResponse {
    var status: String? = null
    var results: ResultsBean? = null

    class ResultsBean {
        var list_url: List<String> = emptyList()
    }
}
