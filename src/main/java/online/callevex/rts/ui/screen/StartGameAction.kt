/*
 * Runs the supplied suspending start-game callback and returns once it completes.
 */
package online.callevex.rts.ui.screen

internal suspend fun startGameAction(onStartGame: suspend () -> Unit) {
   onStartGame.invoke()
}
