/*
 * Both methods have defaults: onValidated forwards isValid and msgId to onUploadFinished, which
 * ignores them, so an implementer overrides only the one it needs.
 */
package app.common.core.util.callback

/**
 * Gets the outcome of checking the media before an upload: a positive msgId is a string to show
 * the user, and isValid tells whether the upload may still go ahead.
 */
interface MediaUploadCallback {
    fun onValidated(isValid: Boolean, msgId: Int) {
        onUploadFinished(isValid, msgId)
    }

    fun onUploadFinished(isValid: Boolean, msgId: Int) {
    }
}
