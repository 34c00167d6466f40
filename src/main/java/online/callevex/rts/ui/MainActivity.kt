/*
 * Builds the app's Compose content tree. A Koin context wraps everything so that composables below
 * it can resolve injected dependencies. A themed full-screen surface then hosts the generated
 * navigation graph, starting at its root.
 */
package online.callevex.rts.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import com.ramcosta.composedestinations.DestinationsNavHost
import com.ramcosta.composedestinations.generated.NavGraphs
import online.callevex.rts.Application
import online.callevex.rts.ui.theme.MedievalTheme
import org.koin.androidx.compose.KoinAndroidContext

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            KoinAndroidContext {
                // Called inside the Koin context and before the theme, so it is composed with Koin
                // available but outside MedievalTheme.
                Application()
                MedievalTheme {
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {
                        // The destinations library's generated root graph routes between screens,
                        // so no screen composable is referenced here.
                        DestinationsNavHost(navGraph = NavGraphs.root)
                    }
                }
            }
        }
    }
}
