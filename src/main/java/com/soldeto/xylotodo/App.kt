/*
 * Runs a Compose desktop window that shows a login form while the token text is empty, and
 * otherwise shows a status line, a title field with an Add button and a list of task cards. All
 * screen state lives in remembered MutableStates that are passed into suspend helpers launched in
 * the composition's coroutine scope. Those helpers write results back into the states, and that is
 * what makes the screen recompose. main builds one TokenStore and a Retrofit client from it, and
 * the same store is shared with App.
 */
package com.soldeto.xylotodo

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.singleWindowApplication
import com.soldeto.xylotodo.data.*
import kotlinx.coroutines.*

internal fun appLoadTasks(
    scope: CoroutineScope, api: XyloApi, tasksState: MutableState<List<TaskDto>>, statusState: MutableState<String>
) = scope.launch {
    // Any exception, including an HTTP error status, becomes a status message instead of crashing
    // the coroutine, and the list keeps its previous value.
    try {
        tasksState.value = api.listTasks()
    } catch (e: Exception) {
        statusState.value = "Load failed: ${e.message}"
    }
}

@Composable
fun App(api: XyloApi, tokenStore: TokenStore) {
    val scope = rememberCoroutineScope()
    // Destructuring gives five separate string states, all starting empty, in this order, so the
    // fifth one is the email field.
    val (tokenState, statusState, newTitleState, loginErrorState, email) = remember { List(5) { mutableStateOf("") } }
    val password = remember { mutableStateOf("") }
    val tasksState = remember { mutableStateOf(listOf<TaskDto>()) }
    val isLoadingState = remember { mutableStateOf(false) }
    Column(Modifier.padding(16.dp)) {
        // The view is chosen only by tokenState, which starts empty and is never seeded from
        // tokenStore, so every launch opens on the login form.
        if (tokenState.value.isEmpty()) {
            OutlinedTextField(email.value, { email.value = it }, label = { Text("Email") })
            OutlinedTextField(password.value, { password.value = it }, label = { Text("Password") })
            Button({
                // This is set before the launch so the button disables at once and a second
                // concurrent login cannot start.
                isLoadingState.value = true
                scope.launch {
                    loginAndLoadTasks(api, email.value, password.value, tokenStore, tokenState, statusState,
                        scope, tasksState, loginErrorState, isLoadingState)
                }
            }, enabled = !isLoadingState.value) { Text("Log in") }
            Text(loginErrorState.value, color = MaterialTheme.colorScheme.error)
        } else {
            Text(statusState.value)
            OutlinedTextField(newTitleState.value, { newTitleState.value = it }, label = { Text("Title") })
            Button({ scope.launch { createNewTask(api, newTitleState, statusState, scope, tasksState) } }) { Text("Add") }
            LazyColumn { items(tasksState.value) { Card { TaskContent(it) } } }
        }
    }
}

fun main() {
    val tokenStore = TokenStore()
    // Retrofit requires the base URL to end with a slash, which the default satisfies.
    val api = xyloApi(System.getenv("XYLO_API_URL") ?: "http://localhost:8080/", tokenStore)
    singleWindowApplication(title = "XyloTodo") { App(api, tokenStore) }
}
