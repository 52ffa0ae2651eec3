/*
 * Contract for favorites storage: reads are per user and answer through callbacks, while writes
 * and removals take the Favorite, which holds its user's token.
 */
package com.dalsalia.tangomobilecommon.core.data

import com.dalsalia.tangomobilecommon.core.model.Favorite
import com.dalsalia.tangomobilecommon.core.model.NxUser

interface FavoriteDataSource {
    fun getFavorites(user: NxUser, callback: (List<Favorite>) -> Unit)
    fun setFavorite(favorite: Favorite)
    fun getFavoriteByUrl(user: NxUser, url: String, callback: (Favorite?) -> Unit)
    fun getFavoritesByApplication(user: NxUser, app: Int, callback: (List<Favorite>) -> Unit)
    fun removeFavorite(favorite: Favorite)
}
