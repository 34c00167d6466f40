/*
 * Sets up process-wide logging and the Koin dependency graph when the app process starts. onCreate
 * plants the release Timber tree before starting Koin, so anything logged while modules load
 * already goes through it. The module values below tell Koin how to build each view model from use
 * cases, the lobby client and render dependencies, and how to build each use case from the
 * WebSocket connection manager.
 */
package online.callevex.rts

import online.callevex.rts.data.di.lobby.LobbyClient
import online.callevex.rts.data.di.lobby.lobbyClientModule
import online.callevex.rts.data.dto.LobbyDto
import online.callevex.rts.data.module.networkModule
import online.callevex.rts.data.network.WSConnectionManager
import online.callevex.rts.data.network.wsConnectionManagerModule
import online.callevex.rts.data.usecases.SendCommandUseCase
import online.callevex.rts.data.usecases.WebsocketUseCase
import online.callevex.rts.ui.viewmodel.ConnectLobbyViewModel
import online.callevex.rts.ui.viewmodel.CreateLobbyViewModel
import online.callevex.rts.ui.viewmodel.GameMapViewModel
import online.callevex.rts.ui.viewmodel.HexMenuViewModel
import online.callevex.rts.ui.viewmodel.LobbyScreenViewModel
import online.callevex.rts.ui.viewmodel.StartMenuViewModel
import online.callevex.rts.ui.viewmodel.UnitsTabViewModel
import online.callevex.rts.ui.viewmodel.gamemap.CameraManager
import online.callevex.rts.ui.viewmodel.gamemap.RenderDeps
import online.callevex.rts.ui.viewmodel.gamemap.cameraManagerModule
import online.callevex.rts.ui.viewmodel.gamemap.imageModule
import online.callevex.rts.ui.viewmodel.gamemap.renderDepsModule
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.dsl.module
import timber.log.Timber

class Application: android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        // Plant your Timber tree derived from Timber.Tree.
        Timber.plant(ReleaseTree())

        // Koin must be running before anything injects, and only types declared in these modules
        // can be resolved; a missing declaration fails at lookup time.
        startKoin {
            androidLogger()
            androidContext(this@Application)
            // Plus joins the modules into a single list, so all of them are loaded together.
            modules(
                networkModule +
                        connectivityModules +
                        viewModelModule +
                        useCaseModule + renderModules
            )
        }
    }
}

/**
 * Factory gives a new instance on every request, so Koin keeps no view model state between
 * lookups.
 */
val viewModelModule = module {
    factory { StartMenuViewModel() }
    // The LobbyDto is passed in by the caller at injection time rather than resolved from the
    // graph, so a lookup without it fails.
    factory { (dto: LobbyDto) -> LobbyScreenViewModel(get<WebsocketUseCase>(), dto) }
    factory{ CreateLobbyViewModel(get<LobbyClient>()) }
    factory{ ConnectLobbyViewModel(get<LobbyClient>()) }
    factory { HexMenuViewModel(sendCommandUseCase = get<SendCommandUseCase>()) }
    factory { GameMapViewModel(
        renderDeps = get<RenderDeps>(),
        cameraManager = get<CameraManager>()
    ) }
    factory{ UnitsTabViewModel(sendCommandUseCase = get<SendCommandUseCase>()) }
}

/**
 * Both use cases get WSConnectionManager from the graph; whether they share one instance depends
 * on how wsConnectionManagerModule declares it.
 */
val useCaseModule = module {
    factory { WebsocketUseCase(get<WSConnectionManager>()) }
    factory { SendCommandUseCase(get<WSConnectionManager>()) }
}

val connectivityModules = wsConnectionManagerModule + lobbyClientModule
val renderModules = imageModule + renderDepsModule + cameraManagerModule
