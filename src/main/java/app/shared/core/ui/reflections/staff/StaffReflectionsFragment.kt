/*
 * Lists the centre's staff reflections and saves new or changed ones through Retrofit calls that
 * carry the centre id, user id and token from UserSession2. setupViews wires the list and the save
 * button and makes the first load. Every successful save calls loadReflections again, so the list
 * always comes from the server and is never patched in place. The editing field is the mode switch
 * shared by edit, save and the adapter: null means save adds a reflection, and non-null means save
 * updates that reflection by its id.
 */
package app.shared.core.ui.reflections.staff

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.common.util.UserSession2
import app.mvvm.base.fragment.BaseFragment
import app.util.DialogHelper2
import au.com.dortelio.api.ApiProvider
import au.com.dortelio.entity.BaseEntity
import au.com.dortelio.entity.ReflectionEntity
import au.com.dortelio.jennyskindergarten.R
import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The centre's staff reflections, with a box to write one. A tap on a reflection loads it into the
 * box, and saving then updates that reflection instead of adding a new one.
 */
class StaffReflectionsFragment : BaseFragment() {
    /**
     * Set only by edit, which a row tap calls, and cleared only after a save succeeds, so a failed
     * save keeps update mode and the typed text for another try.
     */
    var editing: ReflectionEntity? = null
    private val adapter = ReflectionAdapter()

    override fun getLayoutId() = R.layout.fragment_staff_reflections

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.staff_reflections)
    }

    // The toolbar is the screen's own.
    override fun setupToolbar() {}

    override fun setupViews() {
        val list = rootView.findViewById<RecyclerView>(R.id.reflection_rv)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        rootView.findViewById<View>(R.id.reflection_btn_save).setOnClickListener { save() }
        loadReflections()
    }

    fun loadReflections() {
        ApiProvider().apiService.getStaffReflections(UserSession2.getCentreId(), UserSession2.getUserId(), UserSession2.getToken())
            .enqueue(object : Callback<List<ReflectionEntity>> {
                override fun onResponse(call: Call<List<ReflectionEntity>>, response: Response<List<ReflectionEntity>>) {
                    // Retrofit gives no body for an error status, so a failed answer empties the
                    // list instead of keeping the old rows.
                    adapter.reflections = response.body().orEmpty()
                    adapter.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<List<ReflectionEntity>>, t: Throwable) {
                    // By the time the call fails the fragment may have left its activity, so the
                    // message is shown only while it is still added.
                    if (isAdded) showMessageRes(R.string.msg_network_error)
                }
            })
    }

    fun edit(reflection: ReflectionEntity) {
        // Only the text box and the button label change here; nothing is sent until save.
        editing = reflection
        rootView.findViewById<EditText>(R.id.reflection_edt_text).setText(reflection.reflection)
        rootView.findViewById<Button>(R.id.reflection_btn_save).setText(R.string.reflection_update)
    }

    fun save() {
        val text = rootView.findViewById<EditText>(R.id.reflection_edt_text)
        // When validateRequired refuses the box, save stops before any request is made or loading
        // is shown.
        if (!DialogHelper2.validateRequired(text)) return
        val request = JsonObject()
        request.addProperty("CentreId", UserSession2.getCentreId())
        request.addProperty("UserId", UserSession2.getUserId())
        request.addProperty("Token", UserSession2.getToken())
        request.addProperty("Reflection", text.text.toString().trim())
        // The Id is what makes the body an update; for a new reflection it is left out. Example:
        // after a tap on a reflection with id 5, the inner object carries Id 5 and
        // updateStaffReflection is called.
        editing?.let { request.addProperty("Id", it.id) }
        val body = JsonObject()
        // The fields are nested under "reflection", as in {"reflection": {"CentreId": …,
        // "Reflection": "text", "Id": …}}.
        body.add("reflection", request)
        val api = ApiProvider().apiService
        showLoading()
        (if (editing == null) api.addStaffReflection(body) else api.updateStaffReflection(body))
            .enqueue(object : Callback<BaseEntity> {
                override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
                    hideLoading()
                    // A non-2xx answer counts as a failure, so the box and the edit mode stay as
                    // they were.
                    if (!response.isSuccessful) {
                        showMessageRes(R.string.reflection_fails)
                        return
                    }
                    showMessageRes(R.string.reflection_saved)
                    // Back to add mode: the box is emptied, the button is relabelled, and the list
                    // is reloaded to show the saved text.
                    editing = null
                    text.setText("")
                    rootView.findViewById<Button>(R.id.reflection_btn_save).setText(R.string.reflection_add)
                    loadReflections()
                }

                override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
                    hideLoading()
                    showMessageRes(R.string.reflection_fails)
                }
            })
    }

    /**
     * Rows of the reflections list; loadReflections replaces reflections and then notifies the
     * whole list.
     */
    inner class ReflectionAdapter : RecyclerView.Adapter<ReflectionAdapter.ReflectionHolder>() {
        var reflections: List<ReflectionEntity> = emptyList()

        inner class ReflectionHolder(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.item_reflection_tv_text)
            val staff: TextView = view.findViewById(R.id.item_reflection_tv_staff)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ReflectionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reflection, parent, false))

        override fun getItemCount() = reflections.size

        override fun onBindViewHolder(holder: ReflectionHolder, position: Int) {
            val reflection = reflections[position]
            holder.text.text = reflection.reflection
            holder.staff.text = getString(R.string.reflection_by, reflection.staffName)
            // A tap loads that row's reflection into the box through edit, so the next save
            // updates it.
            holder.itemView.setOnClickListener { edit(reflection) }
        }
    }
}
