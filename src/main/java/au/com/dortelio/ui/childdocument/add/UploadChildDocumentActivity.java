/*
 * Collects media for a child document, previews the first item and uploads the whole list when the
 * toolbar's right button is pressed. Media arrive through onActivityResult, which replaces mMedias
 * and calls updateMediaPreview. That method switches the image between an add placeholder and the
 * first attachment. onRightButtonClick checks the title and requires at least one item. It then
 * shows mLoadingDialog and starts MediaUploader with an UploadFinishedCallback built on this
 * activity. onUploadFinished takes the outcome, dismisses the dialog, and either closes the screen
 * or reports the failure.
 */
package au.com.dortelio.ui.childdocument.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import au.com.dortelio.entity.MediaEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomEditText;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.RectangleImageView;

import app.main.shared.ui.childdocument.upload.UploadChildDocumentView;
import app.main.shared.ui.childdocument.upload.UploadChildDocumentViewModel;
import app.main.shared.ui.childdocument.upload.UploadFinishedCallback;
import app.core.common.ui.staffmeetings.add.TimeClickListener;
import app.client.core.ui.injuryreport.MediaClickListener;
import app.main.shared.ui.childdocument.upload.ClearClickListener;
import app.ui.view.loading.LoadingDialogFragment;
import app.common.core.util.DialogHelper;
import app.core.common.util.MediaUploader;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public final class UploadChildDocumentActivity extends BaseViewModelActivity<UploadChildDocumentView, UploadChildDocumentViewModel> implements UploadChildDocumentView {
    public static final int DEFAULT_POSITION = 0;
    /**
     * One dialog instance serves every send: it is shown in onRightButtonClick and dismissed in
     * onUploadFinished.
     */
    public final LoadingDialogFragment mLoadingDialog = new LoadingDialogFragment();
    /**
     * Starts empty, so sending is refused until an activity result supplies media. A result
     * replaces the list as a whole rather than appending to it.
     */
    public ArrayList<MediaEntity> mMedias = new ArrayList<>();

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        bindView(this);
        ((RectangleImageView) findViewById(R.id.upload_child_document_imv_media)).aspectRatio = 0.6f;
        // The pattern gives a 24-hour time to the minute, such as "yyyy-MM-dd HH:mm" filled in.
        // Locale.US keeps the digits and format the same whatever the device locale is.
        String currentTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Calendar.getInstance().getTime());
        ((CustomEditText) findViewById(R.id.upload_child_document_tv_time)).setHint(currentTime);
        findViewById(R.id.upload_child_document_tv_time).setOnClickListener(new TimeClickListener(this));
        findViewById(R.id.upload_child_document_imv_media).setOnClickListener(new MediaClickListener(this));
        findViewById(R.id.upload_child_document_btn_clear).setOnClickListener(new ClearClickListener(this));
    }

    @Override
    public void onRightButtonClick() {
        // The title is checked first, so the missing-file message only appears once the title
        // passes. Any feedback on a failed title comes from DialogHelper; this method just stops.
        if (!DialogHelper.INSTANCE.validate((CustomEditText) findViewById(R.id.upload_child_document_tv_title))) {
            return;
        }
        if (this.mMedias.isEmpty()) {
            showMessageRes(R.string.please_attach_file);
            return;
        }
        // The dialog is shown before the upload starts, so it stays up for the whole request until
        // onUploadFinished dismisses it.
        this.mLoadingDialog.show(getSupportFragmentManager(), "");
        // needsAlias keeps its default value.
        new MediaUploader().upload(this, this.mMedias, new UploadFinishedCallback(this), "", "childrendocuments");
    }

    @Override
    public void onUploadFinished(boolean isSuccess) {
        // Any exception from dismiss is swallowed, so the result message and finish() still run.
        try {
            this.mLoadingDialog.dismiss();
        } catch (Exception ignored) {
        }
        // On success the screen closes. On failure it stays open with mMedias intact, so pressing
        // send again retries the same list.
        if (isSuccess) {
            showMessageRes(R.string.document_uploaded);
            finish();
            return;
        }
        showMessageRes(R.string.upload_fails);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_upload_child_document;
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((ImageButton) findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_send);
        ((ImageButton) findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((CustomTextView) findViewById(R.id.toolbar_txt_title)).setText(R.string.upload_document);
    }

    @Override
    public Class<UploadChildDocumentViewModel> getViewModelClass() {
        return UploadChildDocumentViewModel.class;
    }

    /**
     * Only index 0 is previewed, even when several items are attached. The clear button is visible
     * exactly when the list is non-empty. The placeholder uses CENTER_INSIDE, while real media use
     * CENTER_CROP, which is set before showMedia draws it.
     */
    public final void updateMediaPreview() {
        if (this.mMedias.isEmpty()) {
            findViewById(R.id.upload_child_document_btn_clear).setVisibility(View.GONE);
            ((RectangleImageView) findViewById(R.id.upload_child_document_imv_media)).setImageResource(R.drawable.ic_market_add);
            ((RectangleImageView) findViewById(R.id.upload_child_document_imv_media)).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return;
        }
        findViewById(R.id.upload_child_document_btn_clear).setVisibility(View.VISIBLE);
        ((RectangleImageView) findViewById(R.id.upload_child_document_imv_media)).setScaleType(ImageView.ScaleType.CENTER_CROP);
        DialogHelper.INSTANCE.showMedia(this, findViewById(R.id.upload_child_document_imv_media), this.mMedias.get(0), true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Serializable serializable = null;
        // Any result other than RESULT_OK leaves mMedias and the preview untouched.
        // A missing intent or extra keeps the previous list but still refreshes the preview.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                serializable = data.getSerializableExtra("intent_injury_media");
            }
            ArrayList<MediaEntity> mediaEntities = (ArrayList) serializable;
            if (mediaEntities != null) {
                this.mMedias = mediaEntities;
            }
            updateMediaPreview();
        }
    }
}
