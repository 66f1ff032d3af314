/*
 * Memberless message repository and embed provider interfaces; the implementation holds the
 * service, an IDBHandler and an embed provider.
 */
package com.vallelix.storage.repository.message

import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.IDBHandler

interface MessageRepository

interface MessageDetailEmbedProvider

class MessageRepositoryImpl(
    val service: VallelixService,
    val dbHandler: IDBHandler,
    val embedProvider: MessageDetailEmbedProvider
) : MessageRepository
