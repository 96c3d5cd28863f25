/*
 * Shows four account tabs in a ViewPager with a linked TabLayout and gives each tab fragment this
 * fragment's own arguments. When the user pages to a tab, the cached account list from
 * GlobalDataHolder is pushed into that page, but only if the page listens for account lists and
 * its view already exists.
 */
package com.norsavio.touchlibrary.commons.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.acsummary.business.AccountManager;
import com.norsavio.touchlibrary.acsummary.ui.JBLFragmentAccounts;
import com.norsavio.touchlibrary.acsummary.ui.JBLFragmentCards;
import com.norsavio.touchlibrary.acsummary.ui.JBLFragmentDPS;
import com.norsavio.touchlibrary.acsummary.ui.JBLLoanFragment;
import com.norsavio.touchlibrary.apioptimization.GlobalDataHolder;
import com.norsavio.touchlibrary.constants.AccountTypeKeys;
import com.norsavio.touchlibrary.commons.adapters.CommonFragmentTabPagerAdapter;

public class AccountsTabHostFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_accounts_tab_host, container, false);
        ViewPager viewPager = view.findViewById(R.id.accountsViewPager);
        TabLayout tabLayout = view.findViewById(R.id.accountsTabLayout);
        // The child fragment manager ties the tab fragments to this fragment's lifecycle rather
        // than to the activity's.
        CommonFragmentTabPagerAdapter adapter = new CommonFragmentTabPagerAdapter(getChildFragmentManager());
        // The order of adding fixes the tab positions: accounts 0, DPS 1, loans 2, cards 3.
        // onPageSelected looks pages up by that position.
        adapter.addFragment(JBLFragmentAccounts.newInstance(getArguments()), getString(R.string.tab_accounts));
        adapter.addFragment(JBLFragmentDPS.newInstance(getArguments()), getString(R.string.tab_dps));
        adapter.addFragment(JBLLoanFragment.newInstance(getArguments()), getString(R.string.tab_loans));
        adapter.addFragment(JBLFragmentCards.newInstance(getArguments()), getString(R.string.tab_cards));
        viewPager.setAdapter(adapter);
        // This is called after setAdapter so the TabLayout builds its tabs from the pages already
        // added.
        tabLayout.setupWithViewPager(viewPager);
        // The DPS and loan tabs read the list the accounts tab caches; hand it on when they show.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Fragment page = adapter.getItem(position);
                // Pages without a view yet are skipped, as is the case where no list is cached.
                // The list is sent with the All account type.
                if (page instanceof AccountManager.OnAccountGroupRecyclerListListener && page.getView() != null
                        && GlobalDataHolder.INSTANCE.getAccountList() != null) {
                    ((AccountManager.OnAccountGroupRecyclerListListener) page)
                            .didFetchBankAccountsRecycler(GlobalDataHolder.INSTANCE.getAccountList(), AccountTypeKeys.All);
                }
            }
        });
        return view;
    }
}
