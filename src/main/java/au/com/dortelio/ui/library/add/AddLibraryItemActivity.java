/*
 * Adds a book to the library by scanning its barcode and looking up the ISBN. On a fresh start
 * initViews opens the ZXing scanner through onToolbarRightClick, and the toolbar barcode button
 * can open it again. onActivityResult takes the scanned contents and requests book details for
 * "ISBN:" plus those contents on an IO thread. IsbnLookupSuccessObserver and
 * IsbnLookupErrorObserver receive the view model, and the success observer also receives the
 * scanned contents. showItemDetails either fills the form and enables submit, or clears the form
 * and disables submit. onLibraryItemAdded closes the screen after a successful add.
 */
package au.com.dortelio.ui.library.add;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import au.com.dortelio.api.ApiProvider;
import app.core.base.BaseView;
import app.core.common.ui.library.add.AddLibraryItemView;
import app.core.common.ui.library.add.AddLibraryItemViewModel;
import app.core.common.ui.library.add.IsbnLookupErrorObserver;
import app.core.common.ui.library.add.IsbnLookupSuccessObserver;
import app.core.common.ui.library.add.SubmitClickListener;
import app.util.DialogHelper2;

import au.com.dortelio.entity.LibraryEntity;
import au.com.dortelio.jennyskindergarten.R;
import au.com.dortelio.mvvm.base.BaseViewModelActivity;
import au.com.dortelio.ui.view.CustomEditText;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.ScalingImageView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public final class AddLibraryItemActivity extends BaseViewModelActivity<AddLibraryItemView, AddLibraryItemViewModel> implements AddLibraryItemView {
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onToolbarRightClick() {
        // Builds and starts the barcode scan intent
        final IntentIntegrator integrator = new IntentIntegrator(this);
        // Unlocked orientation lets the scanner rotate with the device.
        integrator.setOrientationLocked(false);
        // CaptureActivity is the default target when no capture activity was set. The request code
        // used must equal the IntentIntegrator.REQUEST_CODE checked in onActivityResult, or scan
        // results are never handled.
        integrator.initiateScan();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = null;
        // Results for other request codes leave result null, so they are ignored here.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // Any result code other than RESULT_OK builds a result from the intent alone.
            result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        }
        // A lookup only starts when the contents are non-null.
        if (result != null && result.getContents() != null) {
            final AddLibraryItemViewModel viewModel = this.getViewModel();
            final String contents = result.getContents();
            final BaseView view = viewModel.view;
            if (view != null) {
                view.hideLoading();
            }
            // The scanned contents become the lookup key. For example, contents "123" give the
            // query "ISBN:123", requested with "details" and "json" as the other two arguments.
            final String query = "ISBN:" + contents;
            // The contents are also passed to the success observer, so the scanned code goes with
            // the lookup result.
            new ApiProvider().apiService.lookupBook(query, "details", "json").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new IsbnLookupSuccessObserver(viewModel, contents), new IsbnLookupErrorObserver(viewModel));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_library_item;
    }

    @Override
    public void initViews(final Bundle bundle) {
        super.initViews(bundle);
        this.attachView(this);
        // The scanner opens straight away (not again when the screen is recreated), and the
        // toolbar barcode button opens it again.
        if (bundle == null) {
            this.onToolbarRightClick();
        }
        // Submit is wired on every creation, but it is enabled only once showItemDetails finds a
        // book.
        this.findViewById(R.id.add_library_item_btn_submit).setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public void onLibraryItemAdded(final boolean added) {
        // A false result does nothing, so the form stays as it is.
        if (added) {
            this.showMessageRes(R.string.library_item_added);
            this.finish();
        }
    }

    @Override
    public void setupToolbar() {
        super.setupToolbar();
        ((ImageButton) this.findViewById(R.id.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((ImageButton) this.findViewById(R.id.toolbar_btn_right)).setImageResource(R.drawable.ic_action_barcode);
        ((CustomTextView) this.findViewById(R.id.toolbar_txt_title)).setText(R.string.add_library_item);
    }

    @Override
    public Class<AddLibraryItemViewModel> getViewModelClass() {
        return AddLibraryItemViewModel.class;
    }

    @Override
    public void showItemDetails(final LibraryEntity item) {
        // A null item or an empty bib key both count as "not found".
        if (item != null && item.getBibKey().length() != 0) {
            ((CustomEditText) this.findViewById(R.id.add_library_item_edt_title)).setText(item.getTitle());
            ((CustomEditText) this.findViewById(R.id.add_library_item_edt_des)).setText(item.getDescription());
            ((CustomEditText) this.findViewById(R.id.add_library_item_edt_author)).setText(item.getAuthor());
            final DialogHelper2 imageLoader = DialogHelper2.INSTANCE;
            imageLoader.loadImage(this, (ScalingImageView) this.findViewById(R.id.add_library_item_imv_thumb), item.getThumbnail(), 0, 0);
            // The thumbnail value and the ISBN are kept as view tags, alongside the visible fields
            // that show the title, description and author.
            this.findViewById(R.id.add_library_item_imv_thumb).setTag(item.getThumbnail());
            this.findViewById(R.id.add_library_item_btn_submit).setTag(item.getIsbnNumber());
            this.findViewById(R.id.add_library_item_btn_submit).setEnabled(true);
            return;
        }
        // Disabling submit and clearing every field stops details from an earlier scan from being
        // shown or submitted with a failed one.
        this.findViewById(R.id.add_library_item_btn_submit).setEnabled(false);
        this.showMessageRes(R.string.library_item_not_found);
        ((CustomEditText) this.findViewById(R.id.add_library_item_edt_title)).setText("");
        ((CustomEditText) this.findViewById(R.id.add_library_item_edt_des)).setText("");
        ((CustomEditText) this.findViewById(R.id.add_library_item_edt_author)).setText("");
        ((ScalingImageView) this.findViewById(R.id.add_library_item_imv_thumb)).setImageDrawable(null);
    }
}
