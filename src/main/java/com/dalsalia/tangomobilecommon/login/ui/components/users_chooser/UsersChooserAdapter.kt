/*
 * Adapter for the stored users list; UsersChooserViewHolder's constructor is passed as the factory
 * for each cell.
 */
package com.dalsalia.tangomobilecommon.login.ui.components.users_chooser

import com.dalsalia.tangomobilecommon.core.model.NxUser
import com.dalsalia.tangomobilecommon.utils.collections.CollectionAdapter
import com.dalsalia.tangomobilecommon.utils.collections.CollectionDataSource

class UsersChooserAdapter(dataSource: CollectionDataSource<NxUser>) :
    CollectionAdapter<NxUser>(dataSource, ::UsersChooserViewHolder)
