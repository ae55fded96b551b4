package app.casual.ui.view

import android.content.Context
import app.common.core.ui.view.LineDividerDecoration

/** The same divider line as [LineDividerDecoration], under the name some screens use. */
class DividerItemDecoration(context: Context, drawableRes: Int) : LineDividerDecoration(context, drawableRes)
