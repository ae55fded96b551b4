/*
 * Screen for adding a child goal; it only supplies its layout, the toolbar title and
 * AddChildGoalViewModel as its view model class, and it extends BaseViewModelActivity with no type
 * arguments, as a plain BaseView.
 */
package au.com.dortelio.ui.childgoal.addgoal;

import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;

import app.core.base.BaseView;
import app.main.shared.ui.childgoal.addgoal.AddChildGoalViewModel;

public final class AddChildGoalActivity extends BaseViewModelActivity implements BaseView {
    @Override
    public int getLayoutId() {
        return R.layout.activity_add_child_goal;
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(R.string.add_child_goal);
    }

    @Override
    public Class<AddChildGoalViewModel> getViewModelClass() {
        return AddChildGoalViewModel.class;
    }
}
