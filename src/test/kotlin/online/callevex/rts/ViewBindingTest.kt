/*
 * Checks the generated view bindings of the two XML layouts under Robolectric. Inflating each
 * layout fills every binding field with the view of the matching id. Binding a tree whose required
 * view was removed fails with a NullPointerException that names the missing id.
 */
package online.callevex.rts

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.test.core.app.ApplicationProvider
import online.callevex.rts.databinding.ActivityMainBinding
import online.callevex.rts.databinding.MessageItemLayoutBinding
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class ViewBindingTest {
    /**
     * The layouts are inflated with the app's theme so that their themed attributes resolve.
     */
    private val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_ChatClient)
    private val inflater = LayoutInflater.from(context)

    @After
    fun tearDown() {
        stopKoin()
        Timber.uprootAll()
    }

    @Test
    fun bindingsInflateTheirLayoutsAndBindEveryView() {
        val main = ActivityMainBinding.inflate(inflater)
        assertEquals(R.id.chat_content, main.chatContent.id)
        assertEquals(R.id.constraintLayout, main.constraintLayout.id)
        assertEquals(R.id.send_message_btn, main.sendMessageBtn.id)
        assertEquals(R.id.text_field, main.textField.id)
        // The item is inflated into a throwaway FrameLayout and attached to it. Its binding's root
        // is still the item's own top view, as the next assertion checks.
        val item = MessageItemLayoutBinding.inflate(inflater, FrameLayout(context), true)
        assertEquals(R.id.message_item_layout, item.messageItemLayout.id)
        assertEquals(item.root, item.messageItemLayout)
        assertEquals(R.id.author, item.author.id)
        assertEquals(R.id.datetime, item.datetime.id)
        assertEquals(R.id.form_layout, item.formLayout.id)
        assertEquals(R.id.message_text, item.messageText.id)
    }

    @Test
    fun bindingAViewTreeThatLacksAViewFails() {
        val main = ActivityMainBinding.inflate(inflater)
        // Removing the button from its parent leaves a tree without that id, so binding the same
        // tree again finds nothing for it.
        main.constraintLayout.removeView(main.sendMessageBtn)
        val e = assertThrows(NullPointerException::class.java) { ActivityMainBinding.bind(main.root) }
        // The message carries the full resource name, package included.
        assertEquals("Missing required view with ID: online.callevex.rts:id/send_message_btn", e.message)
    }
}
