/*
 * Renders one task as a full-width padded column: the bold title, then a row with status and
 * priority, then the description only when it has visible text.
 */
package com.soldeto.xylotodo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.soldeto.xylotodo.data.TaskDto

/**
 * As a ColumnScope extension it can only be called inside a Column's content, yet it lays out its
 * own inner Column.
 */
@Composable
internal fun ColumnScope.TaskContent(task: TaskDto) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = task.title,
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
        Row(
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = "Status: ${task.status ?: "todo"}",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall
            )
            Text(
                text = "Priority: ${task.priority ?: "medium"}",
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.bodySmall
            )
        }
        // Null, empty and whitespace-only descriptions are skipped, and description is non-null
        // inside this block.
        if (!task.description.isNullOrBlank()) {
            // With the column's 4dp spacing on both sides of the spacer, the description sits 12dp
            // below the row instead of 4dp.
            Spacer(Modifier.height(4.dp))
            Text(
                text = task.description,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}
