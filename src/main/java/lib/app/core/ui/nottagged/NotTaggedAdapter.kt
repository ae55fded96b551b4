package lib.app.core.ui.nottagged

import android.content.Context
import app.shared.core.ui.report.reports.TwoLineAdapter
import au.com.dortelio.entity.UserEntity

/** The children not tagged in any post, a row each with the child's room. */
class NotTaggedAdapter(context: Context, users: List<UserEntity>) :
    TwoLineAdapter<UserEntity>(users, { it.name }, { it.roomName })
