/*
 * The private notes list screen as the notes consumers see it: it shows the notes it is given.
 */
package app.shared.core.ui.privatenotes.list;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.ReportEntity;

public interface PrivateNoteView extends BaseView {
    void showNotes(List<ReportEntity> notes);
}
