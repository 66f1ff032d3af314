/*
 * Singleton Dagger component that VallelixApplication builds from its Application. It combines the
 * dagger.android support module with the app's modules, and its getters hand objects to code
 * created outside injection, such as MainActivity's view model factory.
 */
package com.vallelix.dagger

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import com.vallelix.VallelixApplication
import com.vallelix.dagger.modules.FragmentModule
import com.vallelix.dagger.modules.RepositoryModule
import com.vallelix.storage.repository.device.DeviceRepository
import com.vallelix.storage.repository.device.DeviceRepositoryCo
import com.vallelix.util.SharedStorageUtils
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidSupportInjectionModule::class, FragmentModule::class, RepositoryModule::class, AppModule::class])
interface AppComponent {
    fun inject(application: VallelixApplication)

    fun getSharedStorageUtils(): SharedStorageUtils

    fun getViewModelFactory(): ViewModelProvider.Factory

    fun getDeviceRepository(): DeviceRepository

    fun getDeviceRepositoryCo(): DeviceRepositoryCo

    @Component.Factory
    interface Factory {
        /**
         * BindsInstance makes the Application injectable, and AppModule turns it into the Context
         * binding.
         */
        fun create(@BindsInstance application: Application): AppComponent
    }
}
