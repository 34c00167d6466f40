package online.callevex.rts.ui.screen

import online.callevex.rts.data.dto.game.User

// Property reference used to order opponents by their uuid
internal val userUuidSelector = User::uuid
