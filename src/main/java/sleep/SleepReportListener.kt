package sleep

import app.shared.core.ui.report.sleep.SleepCheckFragment

/** Where a recorded sleep check is told: the sleep check page that recorded it. */
class SleepReportListener(val view: SleepCheckFragment?)
