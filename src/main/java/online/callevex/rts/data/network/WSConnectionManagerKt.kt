package online.callevex.rts.data.network

import org.koin.dsl.module

/**
 * Koin single: one WSConnectionManager shared by every use case that injects it.
 */
val wsConnectionManagerModule = module {
    single { WSConnectionManager() }
}
