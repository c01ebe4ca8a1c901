/*
 * Wraps a layout whose root is itself a code scanner view; there are no children to look up, so
 * bind only checks for null and casts.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.budiyev.android.codescanner.CodeScannerView;

public final class CodeScannerBinding implements ViewBinding {
  @NonNull
  private final CodeScannerView rootView;

  @NonNull
  public final CodeScannerView scannerView;

  private CodeScannerBinding(@NonNull CodeScannerView rootView,
      @NonNull CodeScannerView scannerView) {
    this.rootView = rootView;
    this.scannerView = scannerView;
  }

  @Override
  @NonNull
  public CodeScannerView getRoot() {
    return rootView;
  }

  @NonNull
  public static CodeScannerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // scannerView and the root are one object; a root of any other type throws ClassCastException
    // here.
    CodeScannerView scannerView = (CodeScannerView) rootView;

    return new CodeScannerBinding((CodeScannerView) rootView, scannerView);
  }
}
