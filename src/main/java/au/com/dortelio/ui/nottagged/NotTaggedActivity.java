/*
 * Lists the users returned by getNotTaggedUsers in a vertical list with line dividers. initView
 * attaches the activity as its own view, shows loading when the view model holds a view, and
 * queues the request with the stored centre id, user id and token. A NotTaggedLoadCallback built
 * on the view model receives the response. showUsers either fills the list and adds the count to
 * the title, or shows the empty state.
 */
package au.com.dortelio.ui.nottagged;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.LinearLayoutManagerWrapper;

import app.core.base.BaseView;
import au.com.dortelio.api.ApiProvider;
import app.api.ApiService;
import lib.app.core.ui.nottagged.NotTaggedAdapter;
import lib.app.core.ui.nottagged.NotTaggedLoadCallback;
import lib.app.core.ui.nottagged.NotTaggedView;
import lib.app.core.ui.nottagged.NotTaggedViewModel;
import app.common.core.ui.view.LineDividerDecoration;
import au.com.dortelio.util.AppPrefs;

import java.util.List;
import java.util.Locale;

public final class NotTaggedActivity extends BaseViewModelActivity<NotTaggedView, NotTaggedViewModel> implements NotTaggedView {
   @Override
   public void initView(Bundle bundle) {
      super.initView(bundle);
      this.attachView(this);
      RecyclerView recyclerView = this.findViewById(R.id.not_tagged_recycler_view);
      LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
      if (recyclerView != null) {
         recyclerView.setHasFixedSize(true);
         recyclerView.setLayoutManager(layoutManager);
         recyclerView.addItemDecoration(new LineDividerDecoration(this, R.drawable.divider_line));
      }

      NotTaggedViewModel viewModel = this.getViewModel();
      BaseView attachedView = viewModel.view;
      // The loading indicator appears only when the view model currently holds a view. With none,
      // the request is still sent, just without an indicator.
      if (attachedView != null) {
         attachedView.showLoading();
      }

      ApiService userApi = new ApiProvider().apiService;
      SharedPreferences centrePrefs = AppPrefs.preferences;
      String centreId;
      // Each of the three values falls back to an empty string when the preferences object is not
      // set or the stored value is null, so the request is never built with null arguments.
      if (centrePrefs == null || (centreId = centrePrefs.getString("pref_centre_id", "")) == null) {
         centreId = "";
      }

      SharedPreferences userPrefs = AppPrefs.preferences;
      String userId;
      if (userPrefs == null || (userId = userPrefs.getString("pref_user_id", "")) == null) {
         userId = "";
      }

      String token = "";
      SharedPreferences tokenPrefs = AppPrefs.preferences;
      if (tokenPrefs != null) {
         String storedToken = tokenPrefs.getString("pref_user_tkn", "");
         if (storedToken != null) {
            token = storedToken;
         }
      }

      // enqueue runs the call asynchronously. The callback is handed the view model, not the
      // activity.
      userApi.getNotTaggedUsers(centreId, userId, token).enqueue(new NotTaggedLoadCallback(viewModel));
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_not_tagged;
   }

   @Override
   public void setupToolbar() {
      super.setupToolbar();
      this.findViewById(R.id.toolbar_btn_right).setVisibility(View.INVISIBLE);
      ((ImageButton)this.findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
      ((CustomTextView)this.findViewById(R.id.toolbar_txt_title)).setText(R.string.not_tagged);
   }

   @Override
   public Class<NotTaggedViewModel> getViewModelClass() {
      return NotTaggedViewModel.class;
   }

   @Override
   public void showUsers(List<UserEntity> users) {
      // An empty list shows the empty message and hides the list. INVISIBLE keeps the list's
      // layout space, and the title keeps the plain text set in setupToolbar.
      if (users.isEmpty()) {
         this.findViewById(R.id.not_tagged_empty).setVisibility(View.VISIBLE);
         this.findViewById(R.id.not_tagged_recycler_view).setVisibility(View.INVISIBLE);
         return;
      }

      ((RecyclerView)this.findViewById(R.id.not_tagged_recycler_view)).setAdapter(new NotTaggedAdapter(this, users));
      TextView title = this.findViewById(R.id.toolbar_txt_title);
      // The user count is appended to the title. For example, three users give the not_tagged
      // string followed by " - #3". Locale.US keeps the number formatting independent of the
      // device locale.
      String titleText = String.format(Locale.US, "%s - #%s", this.getString(R.string.not_tagged), users.size());
      title.setText(titleText);
   }
}
