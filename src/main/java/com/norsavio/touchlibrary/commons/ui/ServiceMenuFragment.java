/*
 * Lists either customer request types or utility bill providers, chosen by a boolean argument,
 * with both lists supplied by AppBaseController. Tapping a request opens RequestActivity with that
 * type's name. Tapping a provider replaces this fragment with a bill payment fragment in the same
 * container, or shows a notice for providers not yet handled.
 */
package com.norsavio.touchlibrary.commons.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.commons.BundleKeys;
import com.norsavio.touchlibrary.bills.models.UtilityServiceProviderType;
import com.norsavio.touchlibrary.bills.utilitybills.ui.OwnBankCreditCardPaymentFragment;
import com.norsavio.touchlibrary.bills.utilitybills.ui.ekpay.refactored.CommonUtilityBillsPaymentFragment;
import com.norsavio.touchlibrary.request.RequestActivity;
import com.norsavio.touchlibrary.request.models.RequestTypeCode;

import java.util.ArrayList;
import java.util.List;

public class ServiceMenuFragment extends Fragment {

    public static final String ARG_REQUESTS = "serviceMenuRequests";

    /**
     * Always create this fragment through this method, because onCreateView calls
     * requireArguments, which throws when no arguments were set.
     */
    public static ServiceMenuFragment newInstance(boolean requests) {
        ServiceMenuFragment fragment = new ServiceMenuFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_REQUESTS, requests);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView list = new ListView(requireContext());
        // A ListView needs an id for the framework to save and restore its scroll state.
        list.setId(R.id.serviceMenuList);
        List<String> titles = new ArrayList<>();
        if (requireArguments().getBoolean(ARG_REQUESTS)) {
            List<RequestTypeCode> types = AppBaseController.get().getCustomerRequestMenusJBL();
            // Titles are added in the same order as types, so a tapped position indexes both
            // lists.
            for (RequestTypeCode t : types) titles.add(t.getTitle(requireContext()));
            // The request type's enum name is passed as the providerId extra.
            list.setOnItemClickListener((p, v, pos, id) -> startActivity(new Intent(requireContext(), RequestActivity.class)
                    .putExtra("providerId", types.get(pos).name())));
        } else {
            List<UtilityServiceProviderType> types = AppBaseController.get().getUtilityMenus(requireContext());
            for (UtilityServiceProviderType t : types) titles.add(getString(t.getProviderNameResId()));
            list.setOnItemClickListener((p, v, pos, id) -> openBill(types.get(pos), titles.get(pos)));
        }
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        return list;
    }

    /**
     * Picks the payment fragment by provider. The own-bank credit card fragment gets the type
     * itself, DESCO and DHAKAWASA get the provider code and the list title, and any other provider
     * only shows a notice.
     */
    private void openBill(UtilityServiceProviderType type, String title) {
        Fragment fragment;
        if (type == UtilityServiceProviderType.OWNBANKCREDITCARD) {
            fragment = new OwnBankCreditCardPaymentFragment();
            Bundle args = new Bundle();
            args.putSerializable(BundleKeys.Provider.toString(), type);
            fragment.setArguments(args);
        } else if (type == UtilityServiceProviderType.DESCO || type == UtilityServiceProviderType.DHAKAWASA) {
            Bundle args = new Bundle();
            args.putString("Id", type.getProviderCode());
            args.putString("Title", title);
            fragment = CommonUtilityBillsPaymentFragment.Companion.newInstance(args);
        } else {
            Toast.makeText(requireContext(), "Will be available soon!", Toast.LENGTH_SHORT).show();
            return;
        }
        // getId is the container this fragment sits in, so the payment screen takes its place;
        // when hosted by CommonDisplayFragmentActivity that container is R.id.commonContainer. The
        // back stack entry lets Back return to the list.
        getParentFragmentManager().beginTransaction().replace(getId(), fragment).addToBackStack(null).commit();
    }
}
