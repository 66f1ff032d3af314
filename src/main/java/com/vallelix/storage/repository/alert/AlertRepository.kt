/*
 * Memberless alert repository and embed provider interfaces; the implementation holds both
 * dependencies.
 */
package com.vallelix.storage.repository.alert

import com.vallelix.api.webservice.VallelixService

interface AlertRepository

interface AlertListEmbedProvider

class AlertRepositoryImpl(val service: VallelixService, val embedProvider: AlertListEmbedProvider) : AlertRepository
