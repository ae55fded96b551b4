package app.module.core.ui.widget

import android.content.Context
import app.common.core.ui.view.LineDividerDecoration

/** The same divider line as [LineDividerDecoration], under the name some screens use. */
class DividerLineDecoration(context: Context, drawableRes: Int) : LineDividerDecoration(context, drawableRes)
