/*
 * Room entity for the users table, with each row keyed by its token.
 */
package com.dalsalia.tangomobilecommon.core.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "users")
data class NxUser (
    val name: String,
    val surname: String,
    val image: String?,
    @PrimaryKey val token: String
)
