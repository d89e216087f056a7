/*
 * Screen states that repositories post to LiveData for observers to render.
 */
package com.veltanix.android.aragon.data.domain.model

enum class State {
    SHOW, ERROR, LOADING, REFRESHING, SUCCESS, PROGRESS, EMPTY, FAILED, DONE, DETAIL
}
