/*
 * Subclass of the barcode library's CaptureActivity that adds no code of its own.
 */
package com.norsavio.touchlibrary.qrpay;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityAnyOrientation extends CaptureActivity {
}
