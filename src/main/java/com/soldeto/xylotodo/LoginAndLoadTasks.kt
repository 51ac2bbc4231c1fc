/*
 * Logs in, saves and publishes the access token, shows the user's email and reloads tasks. Errors
 * go to the login error state rather than the status, and the loading flag is cleared on success
 * and failure alike.
 */
package com.soldeto.xylotodo

import androidx.compose.runtime.MutableState
import com.soldeto.xylotodo.data.LoginRequest
import com.soldeto.xylotodo.data.TaskDto
import com.soldeto.xylotodo.data.TokenStore
import com.soldeto.xylotodo.data.XyloApi
import kotlinx.coroutines.CoroutineScope

internal suspend fun loginAndLoadTasks(
    api: XyloApi,
    email: String,
    password: String,
    tokenStore: TokenStore,
    tokenState: MutableState<String>,
    statusState: MutableState<String>,
    scope: CoroutineScope,
    tasksState: MutableState<List<TaskDto>>,
    loginErrorState: MutableState<String>,
    isLoadingState: MutableState<Boolean>,
) {
    try {
        val res = api.login(LoginRequest(email = email, password = password))
        // A missing token object or access token becomes an empty string, which is still saved.
        val token = res.token?.access_token.orEmpty()
        tokenStore.save(token)
        tokenState.value = token
        statusState.value = "Logged in as ${res.user?.email}"
        appLoadTasks(scope, api, tasksState, statusState)
    } catch (e: Exception) {
        loginErrorState.value = e.message ?: "Login failed"
    } finally {
        isLoadingState.value = false
    }
}
