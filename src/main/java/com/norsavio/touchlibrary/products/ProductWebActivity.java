/*
 * Products screen with two tappable rows, deposit and loan, each opening a fixed web address
 * through an ACTION_VIEW intent, so the page shows in whatever app handles that address rather
 * than in this activity. The action bar gets an up arrow and the products menu title.
 */
package com.norsavio.touchlibrary.products;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.security.business.AutoLogoutHandler;

public class ProductWebActivity extends AutoLogoutHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below, which look up both rows in
        // it.
        setContentView(R.layout.activity_product_web);

        // Enable action bar back button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Change action bar title
        getSupportActionBar().setTitle(getString(R.string.menu_title_products));

        LinearLayout productTypeDeposit = (LinearLayout) findViewById(R.id.productTypeDeposit);
        LinearLayout productTypeLoan = (LinearLayout) findViewById(R.id.productTypeLoan);


        // Both listeners do the same work for different addresses; one is written as a lambda, the
        // other as an anonymous class.
        productTypeDeposit.setOnClickListener(v -> {
            // Open the deposit products page
            Uri uri = Uri.parse("https://www.lender.example/index.php/home/deposit");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        });

        productTypeLoan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Open the SME products page
                Uri uri = Uri.parse("https://www.lender.example/index.php/home/sme");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

    }
}
