package online.callevex.rts

import online.callevex.rts.data.module.networkModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import timber.log.Timber

class Application: android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        // Plant your Timber tree derived from Timber.Tree.
        Timber.plant(ReleaseTree())

        // Koin has to be running before any screen resolves a dependency, so it starts here, right
        // after the log tree is planted.
        startKoin {
            androidLogger()
            androidContext(this@Application)
            // All module lists are joined and loaded together as one graph.
            modules(
                networkModule +
                        connectivityModules +
                        viewModelModule +
                        useCaseModule + renderModules
            )
        }
    }
}
