package au.com.dortelio.ui.library.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import au.com.dortelio.ViewIds;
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
import au.com.dortelio.ui.view.CustomClickTextView;
import au.com.dortelio.ui.view.CustomEditText;
import au.com.dortelio.ui.view.CustomTextView;
import au.com.dortelio.ui.view.ScalingImageView;

import com.journeyapps.barcodescanner.CaptureActivity;

import java.io.Serializable;
import java.util.Map;

/**
 * Starts a barcode scan as soon as the screen opens, looks up the scanned code as an ISBN and
 * fills the form from the result.
 */
public final class AddLibraryItemActivity extends BaseViewModelActivity<AddLibraryItemView, AddLibraryItemViewModel> implements AddLibraryItemView {
    public static final int DEFAULT_CODE;

    static {
        DEFAULT_CODE = 0;
    }

    @Override
    public void onToolbarRightClick() {
        // Builds and starts the barcode scan intent
        final c.h.e.v.a.a integrator = new c.h.e.v.a.a(this);
        // The scanner is left free to rotate.
        final Boolean orientationLocked = Boolean.FALSE;
        integrator.d.put("SCAN_ORIENTATION_LOCKED", orientationLocked);
        final Activity activity = integrator.c;
        // CaptureActivity is the default target when no capture activity was set.
        if (integrator.e == null) {
            integrator.e = CaptureActivity.class;
        }
        final Class captureActivity = integrator.e;
        final Intent intent = new Intent(activity, captureActivity);
        intent.setAction("com.google.zxing.client.android.SCAN");
        // 67108864 is 0x4000000, FLAG_ACTIVITY_CLEAR_TOP. If the scanner is already in the task,
        // the activities above it are cleared instead of a second copy being stacked.
        intent.addFlags(67108864);
        // 524288 is 0x80000, FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET. The scanner is dropped when the
        // task is reset from the launcher.
        intent.addFlags(524288);
        // Each option is copied with the putExtra overload for its type. Boxed numbers and
        // booleans go as Serializable, Bundles and arrays keep their typed overloads, and anything
        // else is sent as its toString() text.
        for (Map.Entry<String, Object> entry : integrator.d.entrySet()) {
            final String key = entry.getKey();
            final Object value = entry.getValue();
            Serializable serializable;
            if (value instanceof Integer) {
                serializable = (Integer) value;
            } else if (value instanceof Long) {
                serializable = (Long) value;
            } else if (value instanceof Boolean) {
                serializable = (Boolean) value;
            } else if (value instanceof Double) {
                serializable = (Double) value;
            } else {
                if (!(value instanceof Float)) {
                    if (value instanceof Bundle) {
                        intent.putExtra(key, (Bundle) value);
                        continue;
                    }
                    if (value instanceof int[]) {
                        intent.putExtra(key, (int[]) value);
                        continue;
                    }
                    if (value instanceof long[]) {
                        intent.putExtra(key, (long[]) value);
                        continue;
                    }
                    if (value instanceof boolean[]) {
                        intent.putExtra(key, (boolean[]) value);
                        continue;
                    }
                    if (value instanceof double[]) {
                        intent.putExtra(key, (double[]) value);
                        continue;
                    }
                    if (value instanceof float[]) {
                        intent.putExtra(key, (float[]) value);
                        continue;
                    }
                    if (value instanceof String[]) {
                        intent.putExtra(key, (String[]) value);
                        continue;
                    }
                    intent.putExtra(key, value.toString());
                    continue;
                }
                serializable = (Float) value;
            }
            intent.putExtra(key, serializable);
        }
        // The request code used here must equal the 49374 checked in onActivityResult, or scan
        // results are never handled.
        final int requestCode = integrator.f;
        integrator.c.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        super.onActivityResult(n, n2, intent);
        c.h.e.v.a.b result = null;
        // 49374 is the request code of the barcode scan
        if (n == 49374) {
            // -1 is RESULT_OK. Any other result code builds a result from the intent alone.
            if (n2 == -1) {
                final String contents = intent.getStringExtra("SCAN_RESULT");
                final String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
                final byte[] rawBytes = intent.getByteArrayExtra("SCAN_RESULT_BYTES");
                // Integer.MIN_VALUE marks a missing orientation and becomes null.
                final int intOrientation = intent.getIntExtra("SCAN_RESULT_ORIENTATION", Integer.MIN_VALUE);
                final Integer orientation = intOrientation != Integer.MIN_VALUE ? Integer.valueOf(intOrientation) : null;
                final String errorCorrectionLevel = intent.getStringExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL");
                final String imagePath = intent.getStringExtra("SCAN_RESULT_IMAGE_PATH");
                result = new c.h.e.v.a.b(contents, formatName, rawBytes, orientation, errorCorrectionLevel, imagePath,
                        intent);
            } else {
                result = new c.h.e.v.a.b(intent);
            }
        }
        // A lookup only starts when a_4 is non-null.
        if (result != null && result.a_4 != null) {
            final AddLibraryItemViewModel viewModel = this.getViewModel();
            final String contents = result.a_4;
            final BaseView view = viewModel.view;
            if (view != null) {
                view.hideLoading();
            }
            // A scan of "9780000000000" gives the query "ISBN:9780000000000", sent with "details"
            // and "json".
            final String query = "ISBN:" + contents;
            new ApiProvider().extraService.lookupBook(query, "details", "json").f(l.a.s.a.a_4).b(l.a.m.b.a.a())
                    .d(new IsbnLookupSuccessObserver(viewModel, contents), new IsbnLookupErrorObserver(viewModel));
        } else {
            super.onActivityResult(n, n2, intent);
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
        // The scanner opens straight away, and the toolbar barcode button opens it again.
        this.onToolbarRightClick();
        ((CustomClickTextView) this.findViewById(ViewIds.add_library_item_btn_submit)).setOnClickListener(new SubmitClickListener(this));
    }

    @Override
    public void onLibraryItemAdded(final boolean b) {
        // On failure the screen stays open with no message.
        if (b) {
            this.showMessageRes(R.string.library_item_added);
            this.finish();
        }
    }

    @Override
    public void initToolbar() {
        super.initToolbar();
        ((ImageButton) this.findViewById(ViewIds.toolbar_btn_left)).setImageResource(R.drawable.ic_action_back);
        ((ImageButton) this.findViewById(ViewIds.toolbar_btn_right)).setImageResource(R.drawable.ic_action_barcode);
        ((CustomTextView) this.findViewById(ViewIds.toolbar_txt_title)).setText(R.string.add_library_item);
    }

    @Override
    public Class<AddLibraryItemViewModel> getViewModelClass() {
        return AddLibraryItemViewModel.class;
    }

    @Override
    public void showItemDetails(final LibraryEntity obj) {
        // A null entity or an empty bib key counts as not found.
        if (obj != null && obj.getBibKey().length() != 0) {
            ((CustomEditText) this.findViewById(ViewIds.add_library_item_edt_title)).setText(obj.getTitle());
            ((CustomEditText) this.findViewById(ViewIds.add_library_item_edt_des)).setText(obj.getDescription());
            ((CustomEditText) this.findViewById(ViewIds.add_library_item_edt_author)).setText(obj.getAuthor());
            final DialogHelper2 imageLoader = DialogHelper2.INSTANCE;
            imageLoader.loadImage(this, (ScalingImageView) this.findViewById(ViewIds.add_library_item_imv_thumb), obj.getThumbnail(), 0, 0);
            ((ScalingImageView) this.findViewById(ViewIds.add_library_item_imv_thumb)).setTag(obj.getThumbnail());
            ((CustomClickTextView) this.findViewById(ViewIds.add_library_item_btn_submit)).setTag(obj.getIsbnNumber());
            ((CustomClickTextView) this.findViewById(ViewIds.add_library_item_btn_submit)).setEnabled(true);
            return;
        }
        ((CustomClickTextView) this.findViewById(ViewIds.add_library_item_btn_submit)).setEnabled(false);
        this.showMessageRes(R.string.library_item_not_found);
        ((CustomEditText) this.findViewById(ViewIds.add_library_item_edt_title)).setText("");
        ((CustomEditText) this.findViewById(ViewIds.add_library_item_edt_des)).setText("");
        ((CustomEditText) this.findViewById(ViewIds.add_library_item_edt_author)).setText("");
        ((ScalingImageView) this.findViewById(ViewIds.add_library_item_imv_thumb)).setImageDrawable(null);
    }
}
