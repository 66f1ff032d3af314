/*
 * Provides the app-wide bindings: Context with its preferences and content resolver, one Gson, and
 * one Retrofit whose client adds the access token. It also provides the service proxies, the main
 * dispatcher, the view model factory and the task repository.
 */
package com.vallelix.dagger

import android.app.Application
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.vallelix.Environment
import com.vallelix.api.webservice.AuthService
import com.vallelix.api.webservice.VallelixService
import com.vallelix.storage.repository.task.TaskRepository
import com.vallelix.storage.repository.task.TaskRepositoryImpl
import com.vallelix.util.SharedStorageUtils
import com.vallelix.viewmodel.ViewModelFactory
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's own bindings. */
@Module
class AppModule {

    @Provides
    fun provideContext(application: Application): Context = application

    /**
     * A private file named vallelix; Android caches preferences per name, so every injection reads
     * the same file.
     */
    @Provides
    fun provideSharedPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("vallelix", Context.MODE_PRIVATE)

    @Provides
    fun provideContentResolver(context: Context): ContentResolver = context.contentResolver

    /**
     * Gson reads and writes java.util.Date fields, such as TaskModel.dueDate, with this day-only
     * pattern, so dates it writes carry no time of day.
     */
    @Provides
    @Singleton
    fun provideGson(): Gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()

    @Provides
    @Singleton
    fun provideRetrofit(environment: Environment, sharedStorageUtils: SharedStorageUtils, gson: Gson): Retrofit {
        // The interceptor runs on every request, so the token is read at send time. When
        // getValidAccessToken gives null, the request goes out with no Authorization header.
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder()
            sharedStorageUtils.getValidAccessToken()?.let { request.header("Authorization", "Bearer $it") }
            chain.proceed(request.build())
        }.build()
        // Every service path is relative, and Retrofit rejects a base URL whose path does not end
        // in a slash.
        return Retrofit.Builder()
            .baseUrl(environment.apiBaseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    @Provides
    @Singleton
    fun provideVallelixService(retrofit: Retrofit): VallelixService = retrofit.create(VallelixService::class.java)

    /**
     * This binding is unscoped, unlike VallelixService, so each injection gets a new proxy over
     * the same Retrofit.
     */
    @Provides
    fun provideAuthService(retrofit: Retrofit): AuthService = retrofit.create(AuthService::class.java)

    @Provides
    @MainDispatcher
    fun provideMainDispatcher(): CoroutineDispatcher = Dispatchers.Main

    @Provides
    fun provideViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory = factory

    @Provides
    fun provideTaskRepository(service: VallelixService): TaskRepository = TaskRepositoryImpl(service)
}
