/*
 * Kotlin front over UserSession2: the properties and their same-named functions read its values on
 * every call, and setUser writes the id, token and name into AppPrefs. check is the gate screens
 * call before they use the session. It runs the callback only when the required parts are present;
 * otherwise it replaces the whole task with the sign-in screen.
 */
package app.shared.core.utils

import android.app.Activity
import android.content.Intent
import app.core.common.util.UserSession2
import au.com.dortelio.entity.UserEntity
import au.com.dortelio.util.AppPrefs

/**
 * The signed-in user, kept in the app's preferences under the keys of [UserSession2]: screens read
 * it here, sign-out clears it, and [check] sends a signed-out user to the sign-in screen.
 */
object UserSession {
    /**
     * The sign-in screen is named by its class name string and opened with setClassName.
     */
    private const val SIGN_IN_ACTIVITY = "au.com.dortelio.ui.AuthActivity"

    interface Callback {
        fun onComplete()
    }

    /**
     * Computed on each read, so a sign-in or sign-out shows at once.
     */
    val token: String
        get() = UserSession2.getToken()

    val id: String
        get() = UserSession2.getUserId()

    val name: String
        get() = UserSession2.getUserName()

    val center: String
        get() = UserSession2.getCentreName()

    val centerId: String
        get() = UserSession2.getCentreId()

    fun token(): String = token

    fun id(): String = id

    fun userType(): String = UserSession2.getUserType()

    fun centreId(): String = centerId

    fun fullName(): String = name

    /** The name is stored as "first rest": the first name is the part before the first space. */
    fun firstName(): String = name.substringBefore(' ')

    /**
     * Example: "A B C" gives first name "A" and surname "B C". A name with no space is all first
     * name, with an empty surname.
     */
    fun surname(): String = if (name.contains(' ')) name.substringAfter(' ') else ""

    /** Stores the signed-in user's id, token and name; null signs the user out. */
    @JvmStatic
    fun setUser(user: UserEntity?) {
        // Without a preference store nothing is written, not even the sign-out.
        val editor = AppPrefs.preferences?.edit() ?: return
        if (user == null) {
            // Signing out removes every key in SESSION_KEYS, not only the three written below.
            UserSession2.SESSION_KEYS.forEach { editor.remove(it) }
        } else {
            // Only the id, token and name are set; the centre values are left as they were.
            editor.putString(UserSession2.PREF_USER_ID, user.id)
            editor.putString(UserSession2.PREF_USER_TOKEN, user.token)
            editor.putString(UserSession2.PREF_USER_NAME, user.name)
        }
        // apply updates the stored values in memory at once and writes them to disk in the
        // background.
        editor.apply()
    }

    /**
     * Calls back when there is a signed-in user (an id and a token, when [needUser]) at a centre
     * (when [needCentre]); otherwise opens the sign-in screen and closes [activity].
     */
    @JvmStatic
    fun check(activity: Activity, needUser: Boolean, needCentre: Boolean, callback: Callback) {
        // A part that is not asked for counts as present. For example, check(a, false, true, cb)
        // needs only a centre id.
        val hasUser = !needUser || (id.isNotEmpty() && token.isNotEmpty())
        val hasCentre = !needCentre || centerId.isNotEmpty()
        if (hasUser && hasCentre) {
            callback.onComplete()
            return
        }
        val intent = Intent().setClassName(activity, SIGN_IN_ACTIVITY)
        // These flags clear the task, so back cannot return to the screen that failed the check.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
        activity.finish()
    }
}
