package shared.app.core.ui.bottlereceipt

import app.core.base.BasePresenter

/** Presenter of the bottle receipt form; the send request's callback reaches the form through it. */
class BottleReceiptViewModel : BasePresenter<BottleReceiptView>()
