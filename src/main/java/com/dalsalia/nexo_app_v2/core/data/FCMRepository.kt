/*
 * Implements FCMDataSource by forwarding every call to the given dataSource.
 */
package com.dalsalia.nexo_app_v2.core.data

class FCMRepository(dataSource: FCMDataSource) : FCMDataSource by dataSource
