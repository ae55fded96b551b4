package shared.app.core.ui.bottlereceipt

import app.core.base.BaseView

/** The bottle receipt form as its callback sees it. */
interface BottleReceiptView : BaseView {
    /** The receipt was stored ([isSucceed]) or refused. */
    fun onRecordSaved(isSucceed: Boolean)
}
