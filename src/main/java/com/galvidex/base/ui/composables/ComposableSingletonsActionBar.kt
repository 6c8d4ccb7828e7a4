/*
 * Holds action bar composables as fields of one object, so every use reads the same lambda
 * instance. Two fields are slots (an empty actions row and the overflow icon). The rest render
 * ActionBar or OverflowDropdownMenuItem with sample data and empty click handlers. @JvmField
 * exposes each as a static field with no getter.
 */
package com.galvidex.base.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import com.galvidex.base.ui.theme.Theme
import app.resources2.ResDrawable

// Shared composable content for the action bar: default slots and preview samples.
internal object ComposableSingletonsActionBarKt {
  // Empty actions row, used where no actions are supplied.
  @JvmField
  public val emptyActions: @Composable RowScope.() -> Unit = {
  }

  /**
   * The content description gives accessibility services a text label for this icon.
   */
  @JvmField
  public val overflowIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.MoreVert,
      contentDescription = "Overflow Menu",
    )
  }

  /**
   * Only title and navigation are passed, so every other ActionBar parameter keeps its default.
   */
  @JvmField
  public val noActionsPreview: @Composable () -> Unit = {
    ActionBar(
      title = (Title("No Actions")),
      navigationAction = (NavigationAction.Close {  }),
    )
  }

  /**
   * The subtitle colour comes from Theme.colors, so it follows the active palette.
   */
  @JvmField
  public val noActionsAgainPreview: @Composable () -> Unit = {
    ActionBar(
      title = (Title("No Actions Again")),
      navigationAction = (NavigationAction.Up {  }),
      subtitle = (ActionBarSubtitle(
        text = ("Still? Really?"),
        textColor = (Theme.colors.textSecondary),
      )),
    )
  }

  /**
   * The title is a plain String here but a Title above, so ActionBar accepts both forms.
   */
  @JvmField
  public val withActionsPreview: @Composable () -> Unit = {
    ActionBar(
      title = ("With Actions"),
      navigationAction = (NavigationAction.Up {  }),
      actions = (listOf(ActionBarAction("Save", null, true, onClick = {  }), ActionBarAction("Delete", null, false, onClick = {  }))),
    )
  }

  /**
   * Two actions pass OverflowBehavior.ALWAYS and two keep the default, mixing drawable icons with
   * a null icon.
   */
  @JvmField
  public val withOverflowPreview: @Composable () -> Unit = {
    ActionBar(
      title = ("With Overflow"),
      navigationAction = (NavigationAction.Up {  }),
      actions = (listOf(ActionBarAction("Delete", ResDrawable.ic_delete, false, onClick = {  }), ActionBarAction("Add", ResDrawable.ic_add, true, onClick = {  }), ActionBarAction("Block", ResDrawable.ic_blocked, true, ActionBarAction.OverflowBehavior.ALWAYS, onClick = {  }), ActionBarAction("Call", null, false, ActionBarAction.OverflowBehavior.ALWAYS, onClick = {  }))),
    )
  }

  @JvmField
  public val overflowItemPreview: @Composable () -> Unit = {
    OverflowDropdownMenuItem(ActionBarAction("Copy", ResDrawable.ic_delete, false, onClick = {  }), { })
  }
}
