package callid.name.announcer.geofence.modules

import callid.name.announcer.geofence.remote.RemoteService
import callid.name.announcer.geofence.remote.ServiceGenerator
import callid.name.announcer.geofence.useCases.UseCaseHandler
import callid.name.announcer.geofence.useCases.UseCaseScheduler
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ApplicationComponent
import javax.inject.Singleton

@Module
@InstallIn(ApplicationComponent::class)
object NetWorkModule {
    @Provides
    @Singleton
    fun provideRemoteService(): RemoteService = ServiceGenerator().createService(RemoteService::class.java)

    @Provides
    @Singleton
    fun provideUseCaseScheduler(): UseCaseScheduler = UseCaseScheduler()

    @Provides
    fun provideUseCaseHandler(useCaseScheduler: UseCaseScheduler): UseCaseHandler = UseCaseHandler(useCaseScheduler)
}
