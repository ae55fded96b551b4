package app.core.main.ui.staffdiary.add

import android.app.Activity

/** Picks the end of a diary entry, as [StartTimeClickListener] picks its start. */
class EndTimeClickListener(activity: Activity) : StartTimeClickListener(activity)
