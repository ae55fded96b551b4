/*
 * Turns a diary load result into the list shown on the view: on success the JSON string is parsed
 * by Gson as a list of DiaryEntity and passed to showDiaries.
 */
package app.diary

import app.core.util.NetworkUtils
import au.com.dortelio.entity.DiaryEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class DiaryLoadListener(private val presenter: StaffDiaryViewModel) : NetworkUtils.ResultCallback {
    override fun onResult(success: Boolean, result: String?) {
        // A failed result leaves the view untouched.
        if (success) {
            // A null or unparsable payload falls back to an empty list
            val list = try {
                Gson().fromJson<Any>(result, object : TypeToken<ArrayList<DiaryEntity>>() {}.type)
                        as ArrayList<DiaryEntity>
            } catch (e: Exception) {
                arrayListOf<DiaryEntity>()
            }
            presenter.view?.showDiaries(list)
        }
    }

}
