package shared.app.core.ui.bottlereceipt

import android.content.Context
import android.widget.ArrayAdapter
import au.com.dortelio.jennyskindergarten.R

/** The milk types offered by the bottle receipt form's popup, one row each. */
class MilkTypeAdapter(context: Context, milkTypes: Array<String>) :
    ArrayAdapter<String>(context, R.layout.item_spn_bottle_receipt, milkTypes)
