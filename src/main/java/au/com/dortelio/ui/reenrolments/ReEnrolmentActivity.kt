/*
 * Shows a re-enrolment form, loads its content through two network requests and hands the entered
 * answers to the view model. initView wires everything up. It starts the getReenrolment and
 * getChildren requests, fills labels with the centre name, builds the year picker and attaches
 * listeners for the dates, the three mutually exclusive care options and submit. The view
 * callbacks showEnrolmentInfo and showUsers fill the intro, the per-session weekday rows and the
 * child picker. Each of them bumps loadedCount, so progress is hidden only after both have run.
 * showAddChildDialog handles the submit result: it either resets the form for another child or
 * closes the screen.
 */
package au.com.dortelio.ui.reenrolments

import android.app.DatePickerDialog
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton
import android.widget.ListPopupWindow
import au.com.dortelio.entity.InfoEntity
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.jennyskindergarten.R
import au.com.dortelio.mvvm.base.BaseViewModelActivity
import au.com.dortelio.ui.view.CustomCheckbox
import au.com.dortelio.ui.view.CustomTextView
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.util.AppPrefs
import app.util.DialogHelper2
import g.a.a.a.t1.ChildPopupAdapter
import app.shared.core.ui.notattending.ChildrenCallback
import g.a.a.a.t1.ReEnrolmentCallback
import g.a.a.a.t1.ReEnrolmentView
import g.a.a.a.t1.ReEnrolmentViewModel
import kotlinx.android.synthetic.main.activity_re_enrolment.*
import org.joda.time.LocalDate
import org.joda.time.Period
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ReEnrolmentActivity : BaseViewModelActivity<ReEnrolmentView, ReEnrolmentViewModel>(), ReEnrolmentView {

    /**
     * Counts how many of showUsers and showEnrolmentInfo have run. It is never reset, so the
     * progress indicator is hidden on the second call, whichever order the two arrive in.
     */
    var loadedCount: Int = 0
    /**
     * Built only in showUsers when a non-empty child list arrives, so any use must check
     * isInitialized first.
     */
    lateinit var childPopup: ListPopupWindow

    override fun getLayoutId(): Int = R.layout.activity_re_enrolment
    override fun getViewModelClass(): Class<ReEnrolmentViewModel> =
        ReEnrolmentViewModel::class.java

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        injectDependencies(this)
        setupViews()
        // Both requests read the centre id, user id and token from preferences, falling back to an
        // empty string when preferences or the key are absent. They run concurrently and either
        // may answer first.
        ApiProvider().apiService.getReenrolment(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        ).enqueue(ReEnrolmentCallback(viewModel))
        ApiProvider().apiService.getChildren(
            AppPrefs.preferences?.getString("pref_centre_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_id", "") ?: "",
            AppPrefs.preferences?.getString("pref_user_tkn", "") ?: ""
        ).enqueue(ChildrenCallback(viewModel))

        // An empty stored logo value is replaced by "-", the same value used when the key is
        // missing, so loadLogo never receives an empty string.
        DialogHelper2.loadLogo(
            this, re_enrolment_imv_logo,
            if ((AppPrefs.preferences?.getString("PREF_CONFIG_FEATURE_LOGO", "-") ?: "-").isEmpty())
                "-" else AppPrefs.preferences?.getString("PREF_CONFIG_FEATURE_LOGO", "-") ?: "-",
            null
        )

        val centreName = DialogHelper2.getCentreName()

        // Each label template is filled with the centre name; the return text passes it twice, for
        // a template with two placeholders.
        re_enrolment_cb_require.text =
            String.format(getString(R.string.i_require_care_for), centreName)
        re_enrolment_cb_do_not_require.text =
            String.format(getString(R.string.i_do_not_require_care_for), centreName)
        re_enrolment_edt_reason.hint =
            String.format(getString(R.string.i_do_not_require_care_for_reason), centreName)
        re_enrolment_cb_return.text =
            String.format(getString(R.string.my_child_will_return), centreName, centreName)

        // Five years, starting two years from now
        val years: MutableList<String> = mutableListOf()
        // The add before the loop plus the add at the top of each pass gives, for current year Y,
        // the entries Y+2 through Y+6.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, 1)
        for (i in 1..5) {
            calendar.add(Calendar.YEAR, 1)
            years.add("${calendar.get(Calendar.YEAR)}")
        }

        re_enrolment_spn_year.adapter = ArrayAdapter(this, R.layout.item_spn_language, years).apply {
            setDropDownViewResource(R.layout.item_spn_language_drop_down)
        }
        re_enrolment_spn_year.background.setColorFilter(getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP)

        // All three options share one handler, which makes them behave like a radio group.
        re_enrolment_cb_require.setOnClickListener { onCheckableSelected(it as CompoundButton) }
        re_enrolment_cb_return.setOnClickListener { onCheckableSelected(it as CompoundButton) }
        re_enrolment_cb_do_not_require.setOnClickListener { onCheckableSelected(it as CompoundButton) }

        // Any change to the date of birth, including one written by the date picker, re-evaluates
        // whether the year question is shown.
        re_enrolment_edt_dob.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                showInWhatYear()
            }
        })

        re_enrolment_edt_last_day.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty()) re_enrolment_imv_last_day_clear.visibility = View.VISIBLE
            }
        })

        re_enrolment_imv_last_day_clear.setOnClickListener { re_enrolment_edt_last_day.text = null }

        // Opens a picker preset to today. The chosen date is written as yyyy-MM-dd with Locale.US,
        // so the digits and format match what showInWhatYear parses.
        re_enrolment_edt_last_day.setOnClickListener {
            val select = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                select.set(year, month, dayOfMonth)
                re_enrolment_edt_last_day.setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(select.time))
            }, select.get(Calendar.YEAR), select.get(Calendar.MONTH), select.get(Calendar.DAY_OF_MONTH)).show()
        }

        // Same picker for the date of birth; writing the text triggers the watcher above and so
        // showInWhatYear.
        re_enrolment_edt_dob.setOnClickListener {
            val select = Calendar.getInstance()
            DatePickerDialog(this, { _, year, month, dayOfMonth ->
                select.set(year, month, dayOfMonth)
                re_enrolment_edt_dob.setText(SimpleDateFormat("yyyy-MM-dd", Locale.US).format(select.time))
            }, select.get(Calendar.YEAR), select.get(Calendar.MONTH), select.get(Calendar.DAY_OF_MONTH)).show()
        }

        // Before the children arrive (or with none) there is no list to pick from.
        re_enrolment_imv_select_child.setOnClickListener { if (::childPopup.isInitialized) childPopup.show() }

        // Checks run in order and only the first failing one is reported. The care-required option
        // needs first name, last name and date of birth; the return and do-not-require options
        // need a last day; do-not-require also needs a reason. With no option checked nothing is
        // required and the form is submitted as it stands.
        re_enrolment_btn_submit.setOnClickListener {
            if (re_enrolment_cb_require.isChecked &&
                re_enrolment_edt_first_name.text.toString().isEmpty()) {
                showErrorMessage(R.string.msg_missing_first_name)
                return@setOnClickListener
            }
            if (re_enrolment_cb_require.isChecked &&
                re_enrolment_edt_last_name.text.toString().isEmpty()) {
                showErrorMessage(R.string.msg_missing_last_name)
                return@setOnClickListener
            }
            if (re_enrolment_cb_require.isChecked &&
                re_enrolment_edt_dob.text.toString().isEmpty()) {
                showErrorMessage(R.string.msg_missing_dob)
                return@setOnClickListener
            }
            if ((re_enrolment_cb_return.isChecked || re_enrolment_cb_do_not_require.isChecked) &&
                re_enrolment_edt_last_day.text.toString().isEmpty()
            ) {
                showErrorMessage(R.string.msg_missing_last_day_care)
                return@setOnClickListener
            }
            if (re_enrolment_cb_do_not_require.isChecked &&
                re_enrolment_edt_reason.text.toString().isEmpty()
            ) {
                showErrorMessage(R.string.msg_missing_reason_do_not_require)
                return@setOnClickListener
            }
            // The year is the spinner's selection as text, or empty when nothing is selected; it
            // is sent even when the year question is hidden.
            viewModel.submitReEnrolment(
                re_enrolment_edt_first_name.text.toString(),
                re_enrolment_edt_last_name.text.toString(),
                re_enrolment_edt_dob.text.toString(),
                re_enrolment_cb_require.isChecked,
                re_enrolment_cb_return.isChecked,
                re_enrolment_cb_do_not_require.isChecked,
                re_enrolment_edt_last_day.text.toString(),
                re_enrolment_edt_reason.text.toString(),
                re_enrolment_spn_year.selectedItem?.toString() ?: ""
            )
        }
    }

    /**
     * The title is the re_enrol_for text followed by the next calendar year, e.g. Y+1 when run in
     * year Y.
     */
    override fun setupToolbar() {
        super.setupToolbar()
        toolbar_btn_right.visibility = View.INVISIBLE
        toolbar_btn_left.setImageResource(R.drawable.ic_action_back)
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, 1)
        toolbar_txt_title.text =
            String.format("%s %s", getString(R.string.re_enrol_for), calendar.get(Calendar.YEAR).toString())
    }

    /**
     * Shows the year picker and its label only when care is required, a date of birth is entered
     * and that date is more than two years old. Every other path falls through to hiding both.
     */
    fun showInWhatYear() {
        if (re_enrolment_cb_require.isChecked) {
            val dob = re_enrolment_edt_dob.text.toString()
            if (dob.isNotEmpty()) {
                var date = Date()
                try {
                    // If parsing fails, date stays at the current moment, so the period is zero
                    // and the picker is hidden.
                    date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dob)
                } catch (e: Exception) {
                }
                // Only children older than exactly two years are asked for a year
                val period = Period(LocalDate.fromDateFields(date), LocalDate())
                // Example: a birth date exactly two years and one day ago gives 2 years, 0 months,
                // 1 day and passes the third test; exactly two years gives 2, 0, 0 and fails all
                // three.
                if (period.years > 2 ||
                    (period.years == 2 && period.months > 0) ||
                    (period.years == 2 && period.months == 0 && period.days > 0)
                ) {
                    re_enrolment_spn_year.visibility = View.VISIBLE
                    re_enrolment_tv_in_what_year.visibility = View.VISIBLE
                    return
                }
            }
        }
        re_enrolment_spn_year.visibility = View.GONE
        re_enrolment_tv_in_what_year.visibility = View.GONE
    }

    /**
     * A null or empty list leaves any earlier popup in place and still counts as one finished
     * load. Each non-empty list builds a new modal popup anchored to the first-name field.
     */
    override fun showUsers(children: List<UserEntity>?) {
        children?.let {
            if (it.isNotEmpty()) {
                childPopup = ListPopupWindow(this)
                childPopup.setAdapter(ChildPopupAdapter(this, it))
                childPopup.anchorView = re_enrolment_edt_first_name
                childPopup.isModal = true
                // The chosen child fills both name fields. The lambda indexes the same list the
                // adapter was given, so position maps directly to it.
                childPopup.setOnItemClickListener { _, _, position, _ ->
                    re_enrolment_edt_first_name.setText(it[position].firstName)
                    re_enrolment_edt_last_name.setText(it[position].lastName)
                    childPopup.dismiss()
                }
            }
        }
        loadedCount += 1
        if (loadedCount > 1) {
            hideProgress()
        }
    }

    /**
     * A null info still counts as a finished load but leaves the intro and sessions untouched.
     */
    override fun showEnrolmentInfo(info: InfoEntity?) {
        info?.let { info ->
            val calendar = Calendar.getInstance()
            calendar.add(Calendar.YEAR, 1)
            val year = calendar.get(Calendar.YEAR).toString()
            // Without server details, the intro uses the next calendar year for both placeholders.
            re_enrolment_lb_intro.text = if (info.reEnrolmentDetails.isNullOrEmpty())
                String.format(getString(R.string.re_enrolment_intro), year, year) else info.reEnrolmentDetails
            // An absent or empty session list becomes a single blank session, so one row labelled
            // just "Session" is still shown; named sessions are labelled "Session: name".
            val sessions = if (info.sessionTimes.isNullOrEmpty()) mutableListOf("")
            else info.sessionTimes!!
            // Clearing first means a repeated call replaces the rows instead of adding to them.
            re_enrolment_ll_session.removeAllViews()
            val inflater = LayoutInflater.from(this)
            sessions.forEach {
                val layout = inflater.inflate(R.layout.layout_re_enrolment_session, null, false)
                layout.findViewById<CustomTextView>(R.id.re_enrolment_lb_session).text =
                    "Session${if (it == "") "" else ": $it"}"
                // Each weekday box in each row runs validateDaySelection whenever its checked
                // state changes; unchecking returns at once.
                layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_mon)
                    .setOnCheckedChangeListener { buttonView, _ ->
                        validateDaySelection(
                            buttonView as CustomCheckbox
                        )
                    }
                layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_tue)
                    .setOnCheckedChangeListener { buttonView, _ ->
                        validateDaySelection(
                            buttonView as CustomCheckbox
                        )
                    }
                layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_wed)
                    .setOnCheckedChangeListener { buttonView, _ ->
                        validateDaySelection(
                            buttonView as CustomCheckbox
                        )
                    }
                layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_thu)
                    .setOnCheckedChangeListener { buttonView, _ ->
                        validateDaySelection(
                            buttonView as CustomCheckbox
                        )
                    }
                layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_fri)
                    .setOnCheckedChangeListener { buttonView, _ ->
                        validateDaySelection(
                            buttonView as CustomCheckbox
                        )
                    }
                // The row is tagged with its session text, which is blank for the fallback row.
                layout.tag = it
                re_enrolment_ll_session.addView(layout)
            }
        }
        loadedCount += 1
        if (loadedCount > 1) {
            hideProgress()
        }
    }

    // A weekday may be checked in at most two sessions
    fun validateDaySelection(checkbox: CustomCheckbox) {
        if (!checkbox.isChecked) return
        var count = 0
        if (re_enrolment_ll_session.childCount > 0) {
            var index = 0
            // Counts the rows whose box for the same weekday is checked, the just-checked box
            // included. Example: Monday checked in two rows and then in a third counts 3, and the
            // third is unchecked again.
            while (index < re_enrolment_ll_session.childCount) {
                val layout =
                    re_enrolment_ll_session.getChildAt(index) as ViewGroup
                // The box is identified by its label, which must equal the first three characters
                // of the localized weekday name. A label matching none of them adds nothing, so
                // that box is never unchecked.
                when (checkbox.text) {
                    getString(R.string.monday).substring(0, 3) -> {
                        if (layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_mon).isChecked) count += 1
                    }
                    getString(R.string.tuesday).substring(0, 3) -> {
                        if (layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_tue).isChecked) count += 1
                    }
                    getString(R.string.wednesday).substring(0, 3) -> {
                        if (layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_wed).isChecked) count += 1
                    }
                    getString(R.string.thursday).substring(0, 3) -> {
                        if (layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_thu).isChecked) count += 1
                    }
                    getString(R.string.friday).substring(0, 3) -> {
                        if (layout.findViewById<CustomCheckbox>(R.id.re_enrolment_cb_fri).isChecked) count += 1
                    }
                }
                index += 1
            }
        }
        // Since the count includes this box, more than two means it is the third checked one, so
        // it is reverted.
        if (count > 2) checkbox.setChecked(false, false)
    }

    /**
     * The clicked box has already toggled when this runs, so its new state is saved first. All
     * three boxes are then cleared and only the clicked one gets that state back, so clicking a
     * checked option leaves none checked. The section visibilities follow the clicked option even
     * when it ends up unchecked.
     */
    fun onCheckableSelected(button: CompoundButton) {
        val checked = button.isChecked
        re_enrolment_cb_return.isChecked = false
        re_enrolment_cb_require.isChecked = false
        re_enrolment_cb_do_not_require.isChecked = false
        when (button) {
            re_enrolment_cb_require -> {
                re_enrolment_cb_require.isChecked = checked
                re_enrolment_ll_day_require.visibility = View.VISIBLE
                re_enrolment_edt_last_day.visibility = View.GONE
                re_enrolment_edt_reason.visibility = View.GONE
            }
            re_enrolment_cb_return -> {
                re_enrolment_cb_return.isChecked = checked
                re_enrolment_ll_day_require.visibility = View.VISIBLE
                re_enrolment_edt_last_day.visibility = View.VISIBLE
                re_enrolment_edt_reason.visibility = View.GONE
            }
            re_enrolment_cb_do_not_require -> {
                re_enrolment_cb_do_not_require.isChecked = checked
                re_enrolment_ll_day_require.visibility = View.GONE
                re_enrolment_edt_last_day.visibility = View.VISIBLE
                re_enrolment_edt_reason.visibility = View.VISIBLE
            }
        }
        // The year question depends on the require box, so it is re-evaluated after every change.
        showInWhatYear()
    }

    /**
     * On success, asks whether to enter another child. Yes clears the names and dates and
     * reselects the require option; no closes the screen. On failure, only an error message is
     * shown.
     */
    override fun showAddChildDialog(isSuccess: Boolean) {
        if (isSuccess)
            DialogHelper2.showConfirmDialog(this,
                title = String.format(
                    "%s %s",
                    getString(R.string.re_enrol_for),
                    DialogHelper2.getCentreName()
                ),
                message = getString(R.string.add_re_enrolment_for_another_child),
                yesLabel = getString(R.string.yes),
                noLabel = getString(R.string.no),
                onYesListener = { _, _ ->
                    re_enrolment_edt_first_name.setText("")
                    re_enrolment_edt_last_name.setText("")
                    re_enrolment_edt_dob.setText("")
                    re_enrolment_edt_last_day.setText("")
                    re_enrolment_edt_first_name.requestFocus()
                    re_enrolment_cb_require.isChecked = true
                    onCheckableSelected(re_enrolment_cb_require)
                    showInWhatYear()
                },
                onNoListener = { _, _ ->
                    finish()
                },
                isGoBack = false
            )
        else showErrorMessage(R.string.msg_add_re_enrolment_error)
    }
}
