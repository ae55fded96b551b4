/*
 * Retrofit callback that ignores both outcomes; a failure is dropped without any message.
 */
package app.shared.core.utils

import au.com.dortelio.entity.BaseEntity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** For a request whose answer the screen does not wait for: the answer is not read. */
class EmptyCallback : Callback<BaseEntity> {
    override fun onResponse(call: Call<BaseEntity>, response: Response<BaseEntity>) {
    }

    override fun onFailure(call: Call<BaseEntity>, t: Throwable) {
    }
}
