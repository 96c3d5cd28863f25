/*
 * Scans a Bangla QR code as soon as the view is ready, asks the server to resolve it into a
 * payment request, and lets the user pick a card network and one of the merchant's card numbers
 * before returning the request to the calling activity. onActivityResult receives the scan and
 * generates a signature from the raw text. For the FSIBL and CitizensBank builds it then calls
 * fetchBanglaQrAccount, whose answer in didFetchBanglaQRAccount is stored in banglaQrAccount and
 * fills the network spinner. Choosing a network fills the card spinner from the matching payload
 * fields, choosing a card sets merchantCard, and the done button or menu item returns the request
 * through setResult. The verifid_bank_name string resource decides which build's behaviour
 * applies.
 */
package com.norsavio.touchlibrary.banglaqr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.VolleyLog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.norsavio.touchlibrary.AppBaseController;
import com.norsavio.touchlibrary.R;
import com.norsavio.touchlibrary.banglaqr.itclmodel.TransactionRequest;
import com.norsavio.touchlibrary.qrpay.CaptureActivityAnyOrientation;
import com.norsavio.touchlibrary.transfer.TransferBundleKeys;
import com.norsavio.touchlibrary.transfer.business.TransactionManager;
import com.norsavio.touchlibrary.utils.ui.ToastMessage;

import java.util.ArrayList;
import java.util.Objects;

public class BanglaQRScannerFragment extends Fragment implements TransactionManager.OnFetchBanglaQRAccountListener {

    /**
     * scanContent holds the raw text of the last scan. merchantCard is the chosen merchant PAN; it
     * stays empty until a card is picked, and backWithData refuses to finish while it is empty.
     */
    String scanContent, merchantCard = "";
    /**
     * Rebuilt by each filter method for the selected network. An empty list means the payload has
     * no card for that network.
     */
    ArrayList<String> cardList;
    Button scanButton;

    TextView tvMerchantID;

    /**
     * Set only by didFetchBanglaQRAccount. The filter methods and backWithData read it, so they
     * rely on that fetch having completed.
     */
    TransactionRequest banglaQrAccount;

    private View rootView;
    private Spinner cardTypeSpinner, cardListSpinner;

    private Button doneButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView = inflater.inflate(R.layout.process_payload_layout, container, false);

        cardTypeSpinner = rootView.findViewById(R.id.cardTypeSpinner);

        cardListSpinner = rootView.findViewById(R.id.cardListSpinner);

        tvMerchantID = rootView.findViewById(R.id.textVewMerchantIid);

        scanButton = rootView.findViewById(R.id.scanButton);

        doneButton = rootView.findViewById(R.id.doneButton);

        // Only the FSIBL build shows the in-layout done button. onCreateOptionsMenu hides the
        // toolbar done item for that build, so each build gets one way to finish.
        if (getString(R.string.verifid_bank_name).equals("FSIBL")) {
            doneButton.setVisibility(View.VISIBLE);
        }


        doneButton.setOnClickListener(doneClickListener);


        scanButton.setOnClickListener(scanClickListener);


        cardTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // item keeps the selected network label, compared against string resources. The
                // select_here entry clears merchantCard so an earlier card choice does not carry
                // over. Each network branch replaces the card list and shows a toast when it comes
                // out empty.
                item = (String) parent.getSelectedItem();
                if (item.equals(getString(R.string.select_here))) {
                    merchantCard = "";

                } else if (item.equals(getString(R.string.visa_card))) {
                    filterVISACard();
                    if (cardList.isEmpty()) {
                        ToastMessage.show(getActivity(), getString(R.string.no_merchant_card_available), false);
                    }

                } else if (item.equals(getString(R.string.master_card))) {
                    filterMastCard();
                    if (cardList.isEmpty()) {
                        ToastMessage.show(getActivity(), getString(R.string.no_merchant_card_available), false);
                    }
                } else if (item.equals(getString(R.string.union_pay))) {
                    filterUnionPay();
                    if (cardList.isEmpty()) {
                        ToastMessage.show(getActivity(), getString(R.string.no_merchant_card_available), false);
                    }
                } else if (item.equals(getString(R.string.npsb))) {
                    filterNPSB();
                    if (cardList.isEmpty()) {
                        ToastMessage.show(getActivity(), getString(R.string.no_merchant_card_available), false);
                    }
                }
            }


            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        cardListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a card stores its PAN for backWithData and shows it on screen.
                merchantCard = (String) adapterView.getSelectedItem();
                tvMerchantID.setText(merchantCard);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts scanning as soon as the view exists. A null view is passed because the listener
        // never reads it.
        scanClickListener.onClick(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // There are three outcomes. A null result means the request code was not the scanner's,
        // and "Nothing scanned" is shown. Null contents means the scan was cancelled, and the host
        // activity closes. Otherwise the scanned text is processed.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                scanContent = result.getContents();

                try {
                    TransactionManager transactionManager = new TransactionManager(getContext(), AppBaseController.get().getUserSettings());
                    BanglaQRSignatureGeneration signatureGeneration = new BanglaQRSignatureGeneration();
                    // Signature generation runs on the raw text first. If it throws,
                    // NumberFormatException or otherwise, the invalid_qr toast is shown and no
                    // fetch happens.
                    signatureGeneration.generateSignature(scanContent);

                    // Only these two builds resolve the QR on the server. For any other build
                    // banglaQrAccount stays unset and the spinners stay empty.
                    if (getString(R.string.verifid_bank_name).equals("FSIBL") || getString(R.string.verifid_bank_name).equals("CitizensBank")) {
                        transactionManager.fetchBanglaQrAccount(BanglaQRScannerFragment.this, scanContent);
                    }

                } catch (NumberFormatException e) {
                    Toast.makeText(getActivity(), getString(R.string.invalid_qr), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), getString(R.string.invalid_qr), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            } else {

                getActivity().finish();

            }
        } else {
            Toast.makeText(getActivity(), "Nothing scanned", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_done, menu);

        MenuItem doneItem = menu.findItem(R.id.menu_item_done);
        if (getString(R.string.verifid_bank_name).equals("FSIBL") && doneItem != null) {
            doneItem.setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_item_done) {
            backWithData();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the choice, then returns the request. A card type must be chosen (item neither
     * select_here nor empty) and a card must be picked; each failure shows a toast and keeps the
     * screen open. On success the chosen PAN is written into banglaQrAccount, which goes into the
     * result bundle under the Destination key with RESULT_OK before the host activity finishes.
     * The FSIBL branch and the other branch run the same checks and steps.
     */
    private void backWithData() {
        if (getString(R.string.verifid_bank_name).equals("FSIBL")) {

            Log.d(VolleyLog.TAG, "backWithData: " + item);

            if (item.equals(getString(R.string.select_here)) || item.equals("")) {
                ToastMessage.show(getActivity(), getString(R.string.select_card_type), false);
                return;

            } else if (merchantCard.equals("")) {

                ToastMessage.show(getActivity(), getString(R.string.select_card), false);
                return;

            } else {
                banglaQrAccount.setSelectedMarchentPAN(merchantCard);

            }
            try {
                if (item.equals(getString(R.string.select_here))) {


                } else {
                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TransferBundleKeys.Destination.name(), banglaQrAccount);
                    returnIntent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (item.equals(getString(R.string.select_here)) || item.equals("")) {
                ToastMessage.show(getActivity(), getString(R.string.select_card_type), false);
                return;
            } else if (merchantCard.equals("")) {
                ToastMessage.show(getActivity(), getString(R.string.select_card), false);
                return;
            }
            banglaQrAccount.setSelectedMarchentPAN(merchantCard);
            try {
                if (item.equals(getString(R.string.select_here))) {


                } else {
                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(TransferBundleKeys.Destination.name(), banglaQrAccount);
                    returnIntent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, returnIntent);
                    getActivity().finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Configures the scan for this fragment so that the result comes back to onActivityResult
     * here. It uses the any-orientation capture activity with orientation locked, a beep, and a
     * saved barcode image.
     */
    private final View.OnClickListener scanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            IntentIntegrator integrator = IntentIntegrator.forSupportFragment(BanglaQRScannerFragment.this);
            integrator.setPrompt("Scan");
            integrator.setBeepEnabled(true);
            integrator.setCaptureActivity(CaptureActivityAnyOrientation.class);
            integrator.setOrientationLocked(true);
            integrator.setBarcodeImageEnabled(true);
            integrator.initiateScan();

        }
    };

    /**
     * Starts empty, so backWithData's empty check catches a done press made before any network is
     * chosen.
     */
    String item = "";

    private final View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {


            backWithData();

        }
    };


    /**
     * Collects the non-null VISA fields of the merchant account information in order, 02 then 03,
     * so the list holds zero to two entries. For example, with only visa03 set it holds one entry.
     * The new adapter replaces whatever the card spinner listed before.
     */
    private void filterVISACard() {
        cardList = new ArrayList<>();

        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getVisa02() != null) {
            String visa02 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getVisa02();
            cardList.add(visa02);
        }
        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getVisa03() != null) {
            String visa03 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getVisa03();
            cardList.add(visa03);
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, cardList);

        cardListSpinner.setAdapter(dataAdapter);
    }

    /**
     * Same pattern for the two Mastercard fields, 04 then 05.
     */
    private void filterMastCard() {
        cardList = new ArrayList<>();

        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getMastercard04() != null) {
            String mastercard04 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getMastercard04();
            cardList.add(mastercard04);
        }
        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getMastercard05() != null) {
            String mastercard05 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getMastercard05();
            cardList.add(mastercard05);
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, cardList);

        cardListSpinner.setAdapter(dataAdapter);
    }

    /**
     * Same pattern for the two UnionPay fields, 15 then 16.
     */
    private void filterUnionPay() {
        cardList = new ArrayList<>();

        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getUnionPay15() != null) {
            String unionPay15 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getUnionPay15();
            cardList.add(unionPay15);
        }
        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getUnionPay16() != null) {
            String unionPay16 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getUnionPay16();
            cardList.add(unionPay16);
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, cardList);

        cardListSpinner.setAdapter(dataAdapter);
    }

    /**
     * The NPSB 26 entry is a nested object whose merchant PAN 03 is taken only when both are
     * non-null. The 27 entry is a plain string added when non-null.
     */
    private void filterNPSB() {
        cardList = new ArrayList<>();

        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getNpsB26() != null) {
            if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getNpsB26().getMerchantPAN03() != null) {
                String npsB26 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getNpsB26().getMerchantPAN03();
                cardList.add(npsB26);
            }
        }
        if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getNpsB27() != null) {
            if (banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getNpsB27() != null) {
                String npsB27 = banglaQrAccount.getPayLoadData().getMerchantAccountInformation().getNpsB27();
                cardList.add(npsB27);
            }
        }


        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, cardList);

        cardListSpinner.setAdapter(dataAdapter);
    }


    @Override
    public void didError(String errorMsg) {
        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void didFetchBanglaQRAccount(TransactionRequest bAccount) {

        // The request is stored before the network spinner is filled, because selecting a network
        // reads it.
        banglaQrAccount = bAccount;

        selectMerchantCard();

        // After logging, the merchant name from the payload is shown; requireNonNull throws if the
        // payload or the name is null.
        Log.d(VolleyLog.TAG, "didFetchBanglaQRAccount: " + banglaQrAccount.toString());

        ((TextView) rootView.findViewById(R.id.textVewMerchantName)).setText(Objects.requireNonNull(Objects.requireNonNull(Objects.requireNonNull(banglaQrAccount.getPayLoadData()).getMerchantName59())));


    }

    /**
     * The FSIBL build offers only NPSB, with no placeholder entry. Other builds start with a
     * "Select here" placeholder followed by four networks. These literal labels are compared
     * against string resources in the type listener, so a label only triggers its branch when its
     * text matches the resource.
     */
    private void selectMerchantCard() {
        ArrayList<String> list = new ArrayList<>();

        if (getString(R.string.verifid_bank_name).equals("FSIBL")) {
            list.add("NPSB");
        } else {
            list.add("Select here");
            list.add("VISA Card");
            list.add("MasterCard");
            list.add("Union Pay");
            list.add("NPSB");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_dropdown_item, list);

        cardTypeSpinner.setAdapter(dataAdapter);
    }
}
