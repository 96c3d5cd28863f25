/*
 * Lists the request types on offer, each pairing a title string resource with an icon drawable.
 * RequestActivity compares a providerId against the constant names through toString, which this
 * enum does not override. Renaming a constant therefore changes which ids open which screen.
 */
package com.norsavio.touchlibrary.request.models;

import android.content.Context;

import com.norsavio.touchlibrary.R;

public enum RequestTypeCode {
    STOP_CHEQUE(R.string.stop_cheque, R.drawable.ic_ic_check_stop),
    ORDER_CHEQUE(R.string.order_cheque,R.drawable.ic_cheque_leaf),
    STATEMENTS(R.string.statements,R.drawable.ic_bank_statement),
    CHANGE_ADDRESS(R.string.change_address,R.drawable.ic_change_address),
    COMPLAIN(R.string.complain,R.drawable.ic_complain),
    POSITIVE_PAY(R.string.positive_pay,R.drawable.ic_positive_pay),
    PAY_ORDER(R.string.pay_order,R.drawable.ic_pay_order),
    PAPER_CERTIFICATE(R.string.paper_certificate,R.drawable.ic_bank_statement),
    TAX_DOCUMENT_UPLOAD(R.string.tax_document_upload,R.drawable.ic_bank_statement),
    JBL_REQUEST_LOG(R.string.request_log_jbl,R.drawable.ic_bank_statement),
    JBL_ATM_PIN_CHANGE(R.string.request_log_jbl_atm_pin_change, R.drawable.ic_bank_atmpinjbl),
    JBL_A_CHALAN(R.string.request_log_jbl_a_chalan, R.drawable.ic_bank_achalanjbl),
    CARD_BLOCK(R.string.card_block, R.drawable.card_block),
    ACCOUNT_CLOSURE(R.string.account_closure, R.drawable.account_closer),
    FORM_C(R.string.menu_title_c_form, R.drawable.formc);

    /**
     * Holds only resource ids; the text is looked up on demand in getTitle.
     */
    private final int stringResId;
    private final int drawableResId;

    RequestTypeCode(int stringResId, int drawableResId) {
        this.stringResId = stringResId;
        this.drawableResId = drawableResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    /**
     * Looks up the title through the given Context at call time, so it follows that Context's
     * current language rather than a stored string.
     */
    public String getTitle(Context context){
        return context.getString(stringResId);
    }
}
