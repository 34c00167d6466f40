/*
 * Screen model for the start menu, holding no state or behaviour of its own.
 */
package online.callevex.rts.ui.viewmodel

import androidx.lifecycle.ViewModel

class StartMenuViewModel : ViewModel()
