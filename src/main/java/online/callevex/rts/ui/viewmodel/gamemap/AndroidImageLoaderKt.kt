package online.callevex.rts.ui.viewmodel.gamemap

import online.callevex.rts.R
import org.koin.dsl.module

val imageModule = module {
    // One loader for the whole app, so every image is decoded once; get() supplies the Context.
    single<ImageLoader> { AndroidImageLoader(get(), R.drawable.plus_icon) }
}
