package com.norsavio.touchlibrary.request.jbl;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.request.RequestTitleFragment;

public class CardBlockServiceFragment extends RequestTitleFragment {
    public CardBlockServiceFragment() {
        super(R.string.card_block, null);
    }
}
