/*
 * Creates a task from the trimmed draft title, then clears the draft, reports success in the
 * status and reloads the list; any exception instead writes the error into the status.
 */
package com.soldeto.xylotodo

import androidx.compose.runtime.MutableState
import com.soldeto.xylotodo.data.CreateTaskRequest
import com.soldeto.xylotodo.data.TaskDto
import com.soldeto.xylotodo.data.XyloApi
import kotlinx.coroutines.CoroutineScope

internal suspend fun createNewTask(
    api: XyloApi,
    newTitleState: MutableState<String>,
    statusState: MutableState<String>,
    scope: CoroutineScope,
    tasksState: MutableState<List<TaskDto>>,
) {
    try {
        val title = newTitleState.value.trim()
        // Only the title is given; the other fields keep their defaults.
        api.createTask(
            CreateTaskRequest(
                title = title,
            )
        )
        // Reached only after createTask returns, so a failed call keeps the typed title for
        // retrying.
        newTitleState.value = ""
        statusState.value = "Task created"
        appLoadTasks(scope, api, tasksState, statusState)
    } catch (e: Exception) {
        statusState.value = "Create failed: ${e.message}"
    }
}
