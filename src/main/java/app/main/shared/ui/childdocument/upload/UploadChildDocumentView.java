/*
 * Tells the upload screen whether adding the document succeeded.
 */
package app.main.shared.ui.childdocument.upload;

import app.core.base.BaseView;

/** The document upload screen, as its view model sees it. */
public interface UploadChildDocumentView extends BaseView {
    void onUploadFinished(boolean isSuccess);
}
