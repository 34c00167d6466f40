package online.callevex.rts.ui.viewmodel.gamemap

import org.koin.dsl.module

val cameraManagerModule = module {
    // Shared instance so every screen sees the same viewport state.
    single { CameraManager() }
}
