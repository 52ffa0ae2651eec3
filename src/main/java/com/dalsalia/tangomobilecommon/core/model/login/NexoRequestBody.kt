package com.dalsalia.tangomobilecommon.core.model.login

/**
 * A body that the service validates to give a user token: an identity provider's sign-in.
 */
interface NexoRequestBody
