/*
 * Callback for a finished card-to-account conversion; CardToAccountActivity implements it.
 */
package com.norsavio.touchlibrary.card;

public interface CartConvertCallback {
    void onCartConvertedToAccount();
}
