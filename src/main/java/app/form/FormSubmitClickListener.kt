/*
 * Collects the answers of a dynamically built form when its submit button is clicked, then sends
 * them. Each child of the form container is visited in order: a signature view supplies a bitmap,
 * and a ConstraintLayout supplies attachments from its tag. Every other child with a string tag
 * becomes a one-property JSON object keyed by that tag. A child marked selected is treated as
 * required, and a missing value shows a message and ends the click unsent. The collected array
 * then goes to one of three submit paths, chosen by whether a signature or attachment holder was
 * seen.
 */
package app.form

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.util.NetworkUtils
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.ui.forms.details.FormDetailsActivity
import au.com.dortelio.ui.view.SignatureView
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class FormSubmitClickListener(private val activity: FormDetailsActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        val formRawArray = JsonArray()
        var isSignature = false
        var isLinear = false
        var attachments: List<LocalFormAttachment?>? = null
        var bitmapSign: Bitmap? = null
        (0..activity.findViewById<LinearLayout>(R.id.form_details_ln).childCount)
                .forEachIndexed { index, _ ->
                    val childView = activity.findViewById<LinearLayout>(R.id.form_details_ln)
                            .getChildAt(index) ?: return@forEachIndexed
                    // Each return in these checks is a non-local return from the inline
                    // forEachIndexed, so it leaves onClick and nothing is submitted. The range
                    // also includes childCount; getChildAt gives null there, and that index is
                    // skipped above.
                    if (childView is SignatureView) {
                        if (!childView.isEmpty) {
                            isSignature = true
                            bitmapSign = childView.getSignaturePad()
                                    .signatureBitmap
                        } else {
                            activity.showMessageRes(R.string.signature_required)
                            return
                        }
                    }
                    if (childView is ConstraintLayout) {
                        isLinear = true
                        // The tag holds the attachment list for this holder; when several holders
                        // exist, the last one visited is the one submitted.
                        attachments = childView.tag as List<LocalFormAttachment?>?

                        if (childView.isSelected && (attachments?.isEmpty() == true
                                        || attachments == null)) {
                            activity.showMessageRes(R.string.please_attach_file)
                            return
                        }
                    } else {
                        // A child whose tag is null adds nothing to the answer array.
                        val key = childView.tag as String?
                        if (key != null) {
                            // A check box and an edit field are text views too, so they are
                            // tested first.
                            val rawJsonObj = when (childView) {
                                is CheckBox -> {
                                    // A check box never yields an empty value, e.g. an unchecked
                                    // box tagged "consent" gives {"consent":"No"}, so the required
                                    // check below never stops on it.
                                    val textValue = if (childView.isChecked) "Yes" else "No"
                                    JsonObject().apply { addProperty(key, textValue) }
                                }
                                is EditText -> JsonObject().apply {
                                    addProperty(key, childView.text.toString())
                                }
                                is TextView -> JsonObject().apply {
                                    addProperty(key, childView.text.toString())
                                }
                                is RadioGroup -> {
                                    // The value is the checked button's own tag; with no checked
                                    // button the lookup gives null and the value is an empty
                                    // string, which fails the required check when the group is
                                    // selected.
                                    val radioValue =
                                            childView.findViewById<RadioButton>(childView.checkedRadioButtonId)
                                                    ?.let { it.tag as String } ?: ""
                                    JsonObject().apply { addProperty(key, radioValue) }
                                }
                                is Spinner -> JsonObject().apply {
                                    addProperty(key, childView.selectedItem.toString())
                                }
                                is ImageView -> {
                                    activity.showMessage("ImageView")
                                    JsonObject().apply { addProperty(key, "") }

                                }
                                is ViewGroup -> {
                                    // RadioGroup and Spinner are view groups too, so they are
                                    // matched before this branch; here a second tag chooses how
                                    // the group is read.
                                    val childType = childView.getTag(R.id.form_view_tag_type)
                                            as String?
                                    when (childType) {
                                        "select", "checkbox-group" -> {
                                            // Checked option texts are gathered into an array,
                                            // e.g. options A and C checked give {"key":["A","C"]};
                                            // the last index is again past the end, gives null and
                                            // is not a CheckBox.
                                            val dataArray = JsonArray()
                                            (0..childView.childCount).forEach { optionIndex ->
                                                val optionView =
                                                        childView.getChildAt(optionIndex)
                                                if (optionView is CheckBox) {
                                                    if (optionView.isChecked) {
                                                        val optionText =
                                                                optionView.text as String
                                                        dataArray.add(optionText)
                                                    }
                                                }
                                            }
                                            // An empty selection only blocks the click when the
                                            // group is marked selected.
                                            if (dataArray.size() == 0 && childView.isSelected) {
                                                activity.showMessageRes(
                                                        R.string.please_fill_all_required_field)
                                                return
                                            } else {
                                                JsonObject().apply { add(key, dataArray) }
                                            }
                                        }
                                        else -> JsonObject().apply { addProperty(key, "") }
                                    }
                                }
                                else -> JsonObject().apply { addProperty(key, "") }
                            }
                            // Only plain text values are checked here; grouped selections were checked above
                            val isValueRequired = childView.isSelected
                                    && rawJsonObj[key].let { it.isJsonPrimitive && it.asString.isEmpty() }
                            if (isValueRequired) {
                                activity.showMessageRes(R.string.please_fill_all_required_field)
                                return
                            }
                            formRawArray.add(rawJsonObj)
                        }
                    }
                }
        // Reached only after every child has passed validation.
        activity.hideLoading()
        // A signature takes priority: its bitmap is uploaded first, and FormSignatureCallback is
        // given the bitmap, attachments and answers.
        if (isSignature) {
            if (bitmapSign == null) {
                activity.submitFormWithFiles("", attachments, formRawArray)
            } else {
                NetworkUtils.uploadBitmap(activity, bitmapSign, FormSignatureCallback(
                        bitmapSign!!, activity, attachments, formRawArray))
            }
        } else if (isLinear) {
            // Attachments without a signature use the file submit path with an empty first
            // argument; a form with neither uses submitFormData.
            activity.submitFormWithFiles("", attachments, formRawArray)
        } else {
            activity.submitFormData("", "", formRawArray)
        }
    }
}
