/*
 * Lists bank products and opens ProductDetailsActivity for the tapped one, passing the product as
 * an extra under the product bundle key. The list starts empty. ReviewManager is asked for the
 * products while the view is being created, then either fills the adapter through didFetchProducts
 * or reports through didError.
 */
package com.norsavio.touchlibrary.products;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.products.business.ReviewManager;
import com.norsavio.touchlibrary.products.models.BankProduct;
import com.norsavio.touchlibrary.utils.ui.AlertMessage;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends Fragment implements ReviewManager.OnFetchProducts {
    private ArrayAdapter<BankProduct> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((p, v, pos, id) -> startActivity(new Intent(requireContext(), ProductDetailsActivity.class)
                .putExtra(BundleKeys.product.name(), adapter.getItem(pos))));
        new ReviewManager(requireContext(), AppBaseController.get().getUserSettings()).fetchProducts(this);
        return list;
    }

    @Override
    public void didFetchProducts(List<BankProduct> products) {
        // Ignores replies that arrive before the view exists or carry no list; each accepted call
        // replaces all current rows.
        if (adapter == null || products == null) return;
        adapter.clear();
        adapter.addAll(products);
    }

    @Override
    public void didError(String message) {
        // The alert is shown only while the fragment is attached, since a reply may arrive after
        // it has left its activity.
        if (isAdded()) AlertMessage.show(getActivity(), message, false);
    }
}
