/*
 * Declares a memberless network repository interface and an implementation that keeps what it is
 * given as public read-only properties: the service, an IDBHandler, SharedPreferences, the feature
 * announcement repository, both feature toggle repositories and SharedStorageUtils.
 */
package com.vallelix.storage.repository.network

import android.content.SharedPreferences
import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.IDBHandler
import com.vallelix.storage.repository.FeatureAnnouncementRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo
import com.vallelix.util.SharedStorageUtils

interface NetworkRepository

class NetworkRepositoryImpl(
    val service: VallelixService,
    val dbHandler: IDBHandler,
    val sharedPreferences: SharedPreferences,
    val featureAnnouncementRepository: FeatureAnnouncementRepository,
    val featureToggleRepository: FeatureToggleRepository,
    val featureToggleRepositoryCo: FeatureToggleRepositoryCo,
    val sharedStorageUtils: SharedStorageUtils
) : NetworkRepository
