/*
 * Adds a visibility flag that reads false and throws when set unless an implementer overrides it.
 */
package com.dalsalia.nexo_app_v2.utils

interface FragmentState {
    var isFragmentVisibleInContainer: Boolean
        get() {
            return false
        }
        set(value) {
            throw NotImplementedError()
        }
}
