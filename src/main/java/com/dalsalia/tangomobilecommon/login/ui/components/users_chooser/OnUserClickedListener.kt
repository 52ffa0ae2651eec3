package com.dalsalia.tangomobilecommon.login.ui.components.users_chooser

import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.utils.collections.CollectionCellClickListener

/**
 * The chooser's listener: a tap on a user signs in, a tap on the name signs that user off.
 */
interface OnUserClickedListener : CollectionCellClickListener<NxUser> {
    fun onSignOffClick(user: NxUser)
}
