/*
 * Lets a parent view and edit their contact details and photo. initView loads the record through
 * ParentApi on the io scheduler and hands the result to the view model's success and error
 * handlers on the main thread, after which showDetails fills the form. A photo picked through
 * request code 108 is kept in medias. saveDetails first uploads that media with MediaUploader and
 * passes the returned URL to submitDetails, or calls submitDetails with an empty photo id when
 * nothing was picked. submitDetails wraps the form fields, the stored id, token and centre id in a
 * JSON body and sends it with updateParentDetails.
 */
package au.com.dortelio.ui.parentdetails;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import au.com.dortelio.entity.BaseEntity;
import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.entity.UserEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.services.FileUploadService;
import au.com.dortelio.ui.view.CustomEditText;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.ScalingImageView;

import com.google.gson.JsonObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import app.core.base.BaseView;
import app.common.core.media.MediaPicker;
import au.com.dortelio.api.ApiProvider;
import lib.app.core.network.api.ParentApi;
import lib.app.core.ui.parentdetails.DobClickListener;
import lib.app.core.ui.parentdetails.ParentDetailsLoadError;
import lib.app.core.ui.parentdetails.ParentDetailsLoadSuccess;
import lib.app.core.ui.parentdetails.ParentDetailsSaveError;
import lib.app.core.ui.parentdetails.ParentDetailsSaveSuccess;
import lib.app.core.ui.parentdetails.ParentDetailsView;
import lib.app.core.ui.parentdetails.ParentDetailsViewModel;
import lib.app.core.ui.parentdetails.PhotoClickListener;
import au.com.dortelio.util.AppPrefs;
import lib.app.core.util.ImageLoader;
import app.core.common.util.MediaUploader;

import java.util.ArrayList;

public final class ParentDetailsActivity extends BaseViewModelActivity<ParentDetailsView, ParentDetailsViewModel> implements ParentDetailsView {
   public static final int MEDIA_INDEX = 0;
   /**
    * Media picked for the photo. onActivityResult replaces this list as a whole, and a non-empty
    * list makes saveDetails upload before it submits.
    */
   public ArrayList<MediaEntity> medias = new ArrayList<>();

   @Override
   public void initView(Bundle bundle) {
      super.initView(bundle);
      this.attachView(this);
      // Taps on the date-of-birth field and on the photo go to separate listener classes that
      // receive this activity.
      this.findViewById(R.id.parent_details_edt_dob).setOnClickListener(new DobClickListener(this));
      this.findViewById(R.id.parent_details_imv_photo).setOnClickListener(new PhotoClickListener(this));
      ParentDetailsViewModel viewModel = this.getViewModel();
      BaseView attachedView = viewModel.view;
      // Loading is shown only when the view model currently holds a view. The request runs either
      // way.
      if (attachedView != null) {
         attachedView.showLoading();
      }

      ParentApi parentApi = new ApiProvider().parentApi;
      SharedPreferences centrePrefs = AppPrefs.preferences;
      String centreId;
      // Centre id, user id and token each fall back to an empty string when the preferences object
      // is missing or the value is null.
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

      // The request runs on the io scheduler and its callbacks on the main thread, so the success
      // and error handlers can update views. The completion and subscription callbacks do nothing.
      parentApi.getParentDetails(centreId, userId, token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ParentDetailsLoadSuccess(viewModel), new ParentDetailsLoadError(viewModel), Functions.EMPTY_ACTION, Functions.emptyConsumer());
   }

   /**
    * Called with the uploaded media URL, or with an empty string when there is no new photo. The
    * ten form fields are read as text in the same order the details array uses below.
    */
   public final void submitDetails(String photoId) {
      String email = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_email)).getText());
      String address = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_address)).getText());
      String suburb = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_suburb)).getText());
      String state = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_state)).getText());
      String postcode = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_postcode)).getText());
      String phone = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_phone)).getText());
      String workPhone = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_work_phone)).getText());
      String homePhone = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_home_phone)).getText());
      String crn = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_crn)).getText());
      String dob = String.valueOf(((CustomEditText)this.findViewById(R.id.parent_details_edt_dob)).getText());
      ParentDetailsViewModel viewModel = this.getViewModel();
      // The position of each value here is what the indexes below rely on: 0 is email, 9 is date
      // of birth and 10 is the photo id. Inserting a field shifts every later index, and the
      // addProperty lines must shift with it.
      String[] details = new String[]{email, address, suburb, state, postcode, phone, workPhone, homePhone, crn, dob, photoId};
      JsonObject parent = new JsonObject();
      SharedPreferences userPrefs = AppPrefs.preferences;
      String userId;
      if (userPrefs == null || (userId = userPrefs.getString("pref_user_id", "")) == null) {
         userId = "";
      }

      // Id, Token and CentreId come from the stored preferences, each empty when missing, not from
      // the form.
      parent.addProperty("Id", userId);
      SharedPreferences tokenPrefs = AppPrefs.preferences;
      String token;
      if (tokenPrefs == null || (token = tokenPrefs.getString("pref_user_tkn", "")) == null) {
         token = "";
      }

      parent.addProperty("Token", token);
      String centreId = "";
      SharedPreferences centrePrefs = AppPrefs.preferences;
      if (centrePrefs != null) {
         String storedCentreId = centrePrefs.getString("pref_centre_id", "");
         if (storedCentreId != null) {
            centreId = storedCentreId;
         }
      }

      parent.addProperty("CentreId", centreId);
      parent.addProperty("Email", details[0]);
      parent.addProperty("Address", details[1]);
      parent.addProperty("Suburb", details[2]);
      parent.addProperty("State", details[3]);
      parent.addProperty("Postcode", details[4]);
      parent.addProperty("Phone", details[5]);
      parent.addProperty("WorkPhone", details[6]);
      parent.addProperty("HomePhone", details[7]);
      parent.addProperty("Crn", details[8]);
      parent.addProperty("Dob", details[9]);
      parent.addProperty("PhotoId", details[10]);
      // The fields travel nested under one "parent" key, shaped like
      // {"parent":{"Id":…,"Email":…,"PhotoId":…}}.
      JsonObject request = new JsonObject();
      request.add("parent", parent);
      // The save result goes to ParentDetailsSaveSuccess or ParentDetailsSaveError, both built on
      // the view model, again with network work on io and callbacks on the main thread.
      new ApiProvider().parentApi.updateParentDetails(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
              .subscribe(new ParentDetailsSaveSuccess(viewModel), new ParentDetailsSaveError(viewModel), Functions.EMPTY_ACTION, Functions.emptyConsumer());
   }

   @Override
   public int getLayoutId() {
      return R.layout.activity_parent_details;
   }

   @Override
   public void saveDetails() {
      // With picked media, the upload must finish first so that its URL can be sent as PhotoId.
      // Otherwise the save goes out at once.
      if (!this.medias.isEmpty()) {
         MediaPicker.MediaPickerListener listener = new MediaPicker.MediaPickerListener() {
            @Override
            public void onResult(int resultCode, Bundle result) {
               // A missing result bundle counts as an upload failure. The user sees the failure
               // message, loading is hidden, and no save is sent.
               if (result == null) {
                  ParentDetailsActivity.this.showMessageRes(R.string.injury_report_media_fails);
                  ParentDetailsActivity.this.hideLoading();
                  return;
               }

               // Only result code 201 is acted on. Any other code leaves this listener without
               // doing anything.
               if (resultCode == 201) {
                  if (result.getBoolean("intent_upload_service_success")) {
                     // When the upload service has been asked to stop, a successful upload is not
                     // followed by a save. Only the loading indicator is hidden.
                     if (FileUploadService.stopRequested) {
                        ParentDetailsActivity.this.hideLoading();
                        return;
                     }

                     // The uploaded media URL becomes the PhotoId of the saved record.
                     String mediaUrl = result.getString("intent_upload_service_media_url");
                     ParentDetailsActivity.this.submitDetails(mediaUrl);
                     return;
                  }

                  ParentDetailsActivity.this.showMessageRes(R.string.injury_report_media_fails);
                  ParentDetailsActivity.this.hideLoading();
               }
            }
         };
         // Loading is shown before the upload starts. The failure and stop branches of the
         // listener hide it, and the success branch hands over to submitDetails.
         this.showLoading();
         // needsAlias keeps its default value.
         new MediaUploader().upload(this, this.medias, listener, null, "parent");
         return;
      }

      // With no picked media, the save is sent immediately with an empty PhotoId, and no loading
      // indicator is shown on this path.
      this.submitDetails("");
   }

   @Override
   public void setupToolbar() {
      super.setupToolbar();
      ((ImageButton)this.findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
      ((CustomTextView)this.findViewById(R.id.toolbar_txt_title)).setText(R.string.manage_my_details);
      ((ImageButton)this.findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_send);
   }

   @Override
   public Class<ParentDetailsViewModel> getViewModelClass() {
      // The window resizes to stay above the keyboard while the fields are edited.
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      // The soft input mode is set as a side effect every time the view-model class is requested.
      return ParentDetailsViewModel.class;
   }

   @Override
   public void showDetails(UserEntity user) {
      // A null user closes the screen instead of leaving an empty form.
      if (user == null) {
         this.finish();
         return;
      }

      ((CustomEditText)this.findViewById(R.id.parent_details_edt_email)).setText(user.getEmailAddress());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_address)).setText(user.getAddress());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_suburb)).setText(user.getSuburb());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_state)).setText(user.getState());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_postcode)).setText(user.getPostCode());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_phone)).setText(user.getPhone());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_work_phone)).setText(user.getWorkPhone());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_home_phone)).setText(user.getHomePhone());
      ((CustomEditText)this.findViewById(R.id.parent_details_edt_crn)).setText(user.getCrn());
      EditText dobText = this.findViewById(R.id.parent_details_edt_dob);
      BaseEntity.DateEntity dob = user.getDob();
      // The date of birth is shown as yyyy-MM-dd. A missing date sets null text, which clears the
      // field.
      dobText.setText(dob == null ? null : dob.getDateString("yyyy-MM-dd"));
      String photoId = user.getPhotoId();
      // A photo is loaded only for a non-null, non-empty id, with FIT_CENTER scaling. Otherwise
      // the view keeps whatever image it already has.
      if (photoId != null && photoId.length() != 0) {
         ((ScalingImageView)this.findViewById(R.id.parent_details_imv_photo)).setScaleType(ImageView.ScaleType.FIT_CENTER);
         ImageLoader.INSTANCE.loadImage(this, (ScalingImageView)this.findViewById(R.id.parent_details_imv_photo), user.getPhotoId(), 0);
      }
   }

   @Override
   @SuppressWarnings("unchecked")
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only RESULT_OK with request code 108 is handled. Other results leave the picked media
      // unchanged.
      if (resultCode == RESULT_OK && requestCode == 108) {
         // The picked list comes from the "intent_injury_media" extra through an unchecked cast.
         // It is null when no data intent came back.
         ArrayList<MediaEntity> pickedMedias = (ArrayList<MediaEntity>)(data == null ? null : data.getSerializableExtra("intent_injury_media"));
         if (pickedMedias != null && !pickedMedias.isEmpty()) {
            // A non-empty pick replaces medias, and its first item is previewed in the photo view.
            this.medias = pickedMedias;
            ((ScalingImageView)this.findViewById(R.id.parent_details_imv_photo)).setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.INSTANCE.loadMedia(this, (ScalingImageView)this.findViewById(R.id.parent_details_imv_photo), this.medias.get(0), true, false);
         } else {
            // An empty or missing pick resets medias so the next save skips the upload. The photo
            // view goes back to the centred add icon.
            this.medias = new ArrayList<>();
            ((ScalingImageView)this.findViewById(R.id.parent_details_imv_photo)).setImageResource(R.drawable.ic_market_add);
            ((ScalingImageView)this.findViewById(R.id.parent_details_imv_photo)).setScaleType(ImageView.ScaleType.CENTER);
         }
      }
   }
}
