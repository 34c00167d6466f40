package unnamed

internal suspend fun startGameAction(onStartGame: suspend () -> Unit) {
   // Suspends the caller until the supplied start callback completes.
   onStartGame.invoke()
}
