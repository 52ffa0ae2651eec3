/*
 * Forwards each NexoUserDataSource call to the wrapped data source by delegation.
 */
package com.dalsalia.tangomobilecommon.core.data

class NexoUserRepository(dataSource: NexoUserDataSource) : NexoUserDataSource by dataSource
