/*
 * Drives the whole UI against a MockWebServer. Six queued responses cover, in order, a failed
 * login, a successful login, the first list, a create, the reloaded list and a failed create. The
 * test checks the error text, that the button is enabled again, the task details and status
 * messages, and that the title stays after a failed create. It also checks that the fourth
 * recorded request sends the saved token.
 */
package com.soldeto.xylotodo

import androidx.compose.ui.test.*
import com.soldeto.xylotodo.data.*
import java.io.File
import okhttp3.mockwebserver.*
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class AppTest {
    @Test
    fun logInListAndCreateTasksWithBearer() = runComposeUiTest {
        val server = MockWebServer()
        // Responses are served first-in first-out, so this order must match the order of calls the
        // UI makes.
        for ((code, body) in listOf(401 to "", 200 to """{"token":{"access_token":"t1"},"user":{"email":"a@b"}}""",
            200 to """[{"title":"Milk","description":"2 l"}]""", 201 to "{}", 200 to """[{"title":"Walk"}]""", 400 to "")
        ) server.enqueue(MockResponse().setResponseCode(code).setBody(body))
        // The token goes under target, so the user's home-directory token file is left alone.
        val tokenStore = TokenStore(File("target/token"))
        setContent { App(xyloApi(server.url("/").toString(), tokenStore), tokenStore) }
        // Waits up to 9000 ms for any node whose text contains the given substring.
        fun await(text: String) = waitUntilAtLeastOneExists(hasText(text, substring = true), 9000)

        onNodeWithText("Log in").performClick()
        await("HTTP 401")
        onNodeWithText("Log in").assertIsEnabled().performClick()
        await("2 l")
        onNodeWithText("Logged in as a@b").assertExists()

        onNodeWithText("Title").performTextInput("Walk")
        onNodeWithText("Add").performClick()
        await("Priority: medium")
        onNodeWithText("Task created").assertExists()
        onNodeWithText("Title").performTextInput("Run")
        onNodeWithText("Add").performClick()
        await("Create failed: HTTP 400")
        onNodeWithText("Title").assertTextContains("Run")
        // This skips the failed login, the successful login and the first list, so the next
        // request is the create POST, which is sent after t1 was saved.
        repeat(3) { server.takeRequest() }
        assertEquals("Bearer t1", server.takeRequest().getHeader("Authorization"))
    }
}
