/*
 * The calls the diary pages make on their screen: the list to show and the task count for the
 * badge.
 */
package app.diary;

import java.util.List;

import app.core.base.BaseView;
import au.com.dortelio.entity.DiaryEntity;

public interface StaffDiaryView extends BaseView {
    void showDiaries(List<DiaryEntity> diaries);

    /** The count of open tasks on the tasks tab; zero hides it. */
    void updateBadge(boolean showLoading, int badge);
}
