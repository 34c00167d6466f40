package org.koin.androidx.compose.navigation;

public final class R {
  private R() {}
}
