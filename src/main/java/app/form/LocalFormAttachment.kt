package app.form

/** A file attached to a form, already uploaded: the url that serves it. */
class LocalFormAttachment(val url: String)
