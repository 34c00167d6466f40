package online.callevex.rts.ui.viewmodel.gamemap

import org.koin.dsl.module

val renderDepsModule = module {
    // The image loader comes from Koin, and the projection keeps its default.
    single { RenderDeps(get()) }
}
