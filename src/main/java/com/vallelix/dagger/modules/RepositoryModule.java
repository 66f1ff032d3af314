/*
 * Binds each repository interface to its implementation, building it from the API services, the
 * local database handler and the stored settings that other modules provide. Every method is an
 * unscoped provider, so each request for a repository builds a new instance, and any shared state
 * lives in the injected dependencies rather than in the repository object. Dagger resolves the
 * parameters from the component graph, and a parameter type with no binding there fails the build.
 */
package com.vallelix.dagger.modules;

import android.content.ContentResolver;
import android.content.SharedPreferences;

import com.vallelix.Environment;
import com.vallelix.api.webservice.AuthService;
import com.vallelix.api.webservice.VallelixService;
import com.vallelix.storage.IDBHandler;
import com.vallelix.storage.repository.FeatureAnnouncementRepository;
import com.vallelix.storage.repository.alert.AlertListEmbedProvider;
import com.vallelix.storage.repository.alert.AlertRepository;
import com.vallelix.storage.repository.alert.AlertRepositoryImpl;
import com.vallelix.storage.repository.app.AppRepository;
import com.vallelix.storage.repository.app.AppRepositoryImpl;
import com.vallelix.storage.repository.auth.AuthRepository;
import com.vallelix.storage.repository.auth.AuthRepositoryImpl;
import com.vallelix.storage.repository.device.DeviceRepository;
import com.vallelix.storage.repository.device.DeviceRepositoryCo;
import com.vallelix.storage.repository.device.DeviceRepositoryImpl;
import com.vallelix.storage.repository.event.EventRepositoryImpl;
import com.vallelix.storage.repository.event.EventsRepository;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepository;
import com.vallelix.storage.repository.featuretoggle.FeatureToggleRepositoryCo;
import com.vallelix.storage.repository.file.FileRepository;
import com.vallelix.storage.repository.file.FileRepositoryImpl;
import com.vallelix.storage.repository.group.GroupRepository;
import com.vallelix.storage.repository.group.GroupRepositoryImpl;
import com.vallelix.storage.repository.message.MessageDetailEmbedProvider;
import com.vallelix.storage.repository.message.MessageRepository;
import com.vallelix.storage.repository.message.MessageRepositoryImpl;
import com.vallelix.storage.repository.network.NetworkRepository;
import com.vallelix.storage.repository.network.NetworkRepositoryImpl;
import com.vallelix.storage.repository.user.UserRepository;
import com.vallelix.storage.repository.user.UserRepositoryImpl;
import com.vallelix.util.SharedStorageUtils;

import dagger.Module;
import dagger.Provides;

/**
 * A concrete class with no fields and no explicit constructor, so Dagger can create it itself
 * without an instance being passed to the component.
 */
@Module
public class RepositoryModule {

    /**
     * The binding key is the returned interface, so callers that ask for AuthRepository never see
     * AuthRepositoryImpl; a second provider for the same interface in one component would fail the
     * build.
     */
    @Provides
    AuthRepository provideAuthRepository(AuthService authService,
                                         SharedStorageUtils sharedStorageUtils,
                                         Environment environment) {
        return new AuthRepositoryImpl(authService, sharedStorageUtils, environment);
    }

    /**
     * AlertListEmbedProvider and MessageDetailEmbedProvider are distinct types, so alerts and
     * messages each get their own provider binding.
     */
    @Provides
    AlertRepository provideAlertRepository(VallelixService service,
                                           AlertListEmbedProvider embedProvider) {
        return new AlertRepositoryImpl(service, embedProvider);
    }

    @Provides
    AppRepository provideAppRepository(VallelixService service) {
        return new AppRepositoryImpl(service);
    }

    /**
     * Repositories taking IDBHandler all receive whatever instance the component binds for it; if
     * that binding is scoped, they share one handler.
     */
    @Provides
    EventsRepository provideEventsRepository(VallelixService service, IDBHandler dbHandler) {
        return new EventRepositoryImpl(service, dbHandler);
    }

    @Provides
    FileRepository provideFileRepository(VallelixService service,
                                         ContentResolver contentResolver) {
        return new FileRepositoryImpl(service, contentResolver);
    }

    @Provides
    GroupRepository provideGroupRepository(VallelixService service,
                                           IDBHandler dbHandler) {
        return new GroupRepositoryImpl(service, dbHandler);
    }

    @Provides
    MessageRepository provideMessageRepository(VallelixService service,
                                               IDBHandler dbHandler,
                                               MessageDetailEmbedProvider embedProvider) {
        return new MessageRepositoryImpl(service, dbHandler, embedProvider);
    }

    /**
     * Arguments are passed by position, so any reordering of NetworkRepositoryImpl's parameters
     * needs the same change here; both FeatureToggleRepository and FeatureToggleRepositoryCo must
     * be bound elsewhere.
     */
    @Provides
    NetworkRepository provideNetworkRepository(VallelixService service,
                                               IDBHandler dbHandler,
                                               SharedPreferences sharedPreferences,
                                               FeatureAnnouncementRepository featureAnnouncementRepository,
                                               FeatureToggleRepository featureToggleRepository,
                                               FeatureToggleRepositoryCo featureToggleRepositoryCo,
                                               SharedStorageUtils sharedStorageUtils) {
        return new NetworkRepositoryImpl(service,
                dbHandler,
                sharedPreferences,
                featureAnnouncementRepository,
                featureToggleRepository,
                featureToggleRepositoryCo,
                sharedStorageUtils);
    }

    @Provides
    UserRepository provideUserRepository(VallelixService service, IDBHandler dbHandler) {
        return new UserRepositoryImpl(service, dbHandler);
    }

    /**
     * DeviceRepositoryCo is injected, not built here, so its binding and lifetime come from
     * another module.
     */
    @Provides
    DeviceRepository provideDeviceRepository(VallelixService service,
                                             SharedStorageUtils sharedStorageUtils,
                                             DeviceRepositoryCo deviceRepositoryCo) {
        return new DeviceRepositoryImpl(service, sharedStorageUtils, deviceRepositoryCo);
    }
}
