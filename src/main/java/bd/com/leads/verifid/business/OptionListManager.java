/*
 * Wraps the ekyc lookup endpoints: each public method builds a request body from alternating key
 * and value arguments with EkycClient.body, posts it through EkycClient.post with the manager's
 * Context, and hands the parsed result to the caller's OnFetchDataListener. List endpoints go
 * through list, which supplies a List<item> type so each element is parsed into the given class.
 * Product fetches other than the grouped one also pass through products, which records each
 * product's type in ProductObject before forwarding. Most calls send no access token; only the
 * time-account and SSL calls pass one.
 */
package bd.com.leads.verifid.business;

import android.content.Context;
import bd.com.leads.verifid.listeners.OnFetchDataListener;
import bd.com.leads.verifid.models.AnyOption;
import bd.com.leads.verifid.models.BankBranch;
import bd.com.leads.verifid.models.CBSDivision;
import bd.com.leads.verifid.models.District;
import bd.com.leads.verifid.models.Division;
import bd.com.leads.verifid.models.EkycResponseRakub;
import bd.com.leads.verifid.models.Fatca;
import bd.com.leads.verifid.models.Gender;
import bd.com.leads.verifid.models.KycNetWorth;
import bd.com.leads.verifid.models.NomineeIdType;
import bd.com.leads.verifid.models.PostOffice;
import bd.com.leads.verifid.models.APIStatus;
import bd.com.leads.verifid.models.Product;
import bd.com.leads.verifid.models.ProductObject;
import bd.com.leads.verifid.models.Profession;
import bd.com.leads.verifid.models.Relationship;
import bd.com.leads.verifid.models.Religion;
import bd.com.leads.verifid.models.SslAmountDetails;
import bd.com.leads.verifid.models.StepsSequence;
import bd.com.leads.verifid.models.Thana;
import bd.com.leads.verifid.models.TimeAccDetails;
import bd.com.leads.verifid.models.TimeInfo;
import bd.com.leads.verifid.models.Union;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;

import static bd.com.leads.verifid.business.EkycClient.body;

public class OptionListManager {
    /**
     * Passed to every EkycClient.post call; the manager holds it for as long as the manager itself
     * lives.
     */
    private final Context context;

    public OptionListManager(Context context) {
        this.context = context;
    }

    /**
     * Gson's TypeToken builds a parameterized List<c> type at runtime, which a plain Class object
     * cannot express because of generic erasure; list uses it as the response type.
     */
    private static Type listOf(Class<?> c) {
        return TypeToken.getParameterized(List.class, c).getType();
    }

    /**
     * The fourth post argument, the access token, is null for every list lookup. The compiler does
     * not tie item to T, so each caller must pass the class matching its listener's element type.
     */
    private <T> void list(String path, Object body, Class<?> item, OnFetchDataListener<List<T>> l) {
        EkycClient.post(context, path, body, null, listOf(item), l);
    }

    /**
     * Shared by three product fetchers: the caller's listener is wrapped so product types are
     * recorded before the caller sees the data.
     */
    private void products(Object body, OnFetchDataListener<List<Product>> l) {
        list("/ekyc/products", body, Product.class, new OnFetchDataListener<List<Product>>() {
            @Override
            public void onFetchData(List<Product> data, APIStatus status, String message) {
                if (data != null) {
                    // Entries missing an id or a product type are skipped, and a null list records
                    // nothing but is still forwarded; of two products where the second has a null
                    // type, only the first is recorded.
                    for (Product p : data) if (p.getId() != null && p.getProductType() != null) ProductObject.getProductTypes().put(p.getId(), p.getProductType());
                }
                // Forwarded after recording, with status and message unchanged, so the caller's
                // callback can already read the new types from ProductObject.
                l.onFetchData(data, status, message);
            }

            @Override
            public void didError(String message) {
                l.didError(message);
            }
        });
    }

    /**
     * The channel is fixed to "MOB" and no other filter is sent.
     */
    public void fetchProducts(OnFetchDataListener<List<Product>> l) {
        products(body("channel", "MOB"), l);
    }

    /**
     * Unlike the other product fetchers, the caller chooses the channel; the three values go under
     * channel, serviceTypeId and coreProductCode.
     */
    public void fetchProductsBDFin(OnFetchDataListener<List<Product>> l, String channel, String serviceTypeId, String coreProductCode) {
        products(body("channel", channel, "serviceTypeId", serviceTypeId, "coreProductCode", coreProductCode), l);
    }

    public void fetchProductsBM(OnFetchDataListener<List<Product>> l, String serviceTypeId) {
        products(body("channel", "MOB", "serviceTypeId", serviceTypeId), l);
    }

    /**
     * Uses the grouped endpoint and calls list directly, so results are parsed as
     * EkycResponseRakub and no product types are recorded in ProductObject.
     */
    public void fetchProductsRakub(OnFetchDataListener<List<EkycResponseRakub>> l, String serviceTypeId) {
        list("/ekyc/products/grouped", body("channel", "MOB", "serviceTypeId", serviceTypeId), EkycResponseRakub.class, l);
    }

    /**
     * The key value alone selects which step sequence the server returns.
     */
    public void fetchStepsSequence(String key, OnFetchDataListener<List<StepsSequence>> l) {
        list("/ekyc/steps", body("key", key), StepsSequence.class, l);
    }

    /**
     * This and the next five fetchers share /ekyc/options and differ only in the fixed key value
     * and the class the reply is parsed into.
     */
    public void fetchGenders(OnFetchDataListener<List<Gender>> l) {
        list("/ekyc/options", body("key", "genders"), Gender.class, l);
    }

    public void fetchProfessions(OnFetchDataListener<List<Profession>> l) {
        list("/ekyc/options", body("key", "professions"), Profession.class, l);
    }

    public void fetchReligions(OnFetchDataListener<List<Religion>> l) {
        list("/ekyc/options", body("key", "religions"), Religion.class, l);
    }

    public void fetchKycNetWorth(OnFetchDataListener<List<KycNetWorth>> l) {
        list("/ekyc/options", body("key", "netWorth"), KycNetWorth.class, l);
    }

    public void fetchRelationships(OnFetchDataListener<List<Relationship>> l) {
        list("/ekyc/options", body("key", "relationships"), Relationship.class, l);
    }

    public void fetchIdType(OnFetchDataListener<List<NomineeIdType>> l) {
        list("/ekyc/options", body("key", "idTypes"), NomineeIdType.class, l);
    }

    /**
     * Sends an empty body, so the questions endpoint gets no filter.
     */
    public void fetchFatkas(OnFetchDataListener<List<Fatca>> l) {
        list("/ekyc/fatca/questions", body(), Fatca.class, l);
    }

    /**
     * Caller-chosen key on the options endpoint; fetchAnyOptionForMIDAS builds the identical
     * request.
     */
    public void fetchListOfAnyOption(String key, OnFetchDataListener<List<AnyOption>> l) {
        list("/ekyc/options", body("key", key), AnyOption.class, l);
    }

    public void fetchAnyOptionForMIDAS(String key, OnFetchDataListener<List<AnyOption>> l) {
        list("/ekyc/options", body("key", key), AnyOption.class, l);
    }

    /**
     * Without a key the divisions endpoint is asked unfiltered; fetchSpecificDivisionforRakub adds
     * a key to the same endpoint.
     */
    public void fetchDivisions(OnFetchDataListener<List<Division>> l) {
        list("/ekyc/locations/divisions", body(), Division.class, l);
    }

    public void fetchSpecificDivisionforRakub(String key, OnFetchDataListener<List<Division>> l) {
        list("/ekyc/locations/divisions", body("key", key), Division.class, l);
    }

    /**
     * Location lookups narrow by id: a division id filters districts, a district id filters
     * thanas, and a district plus upazilla id pair filters unions and post offices.
     */
    public void fetchDistricts(Long divisionId, OnFetchDataListener<List<District>> l) {
        list("/ekyc/locations/districts", body("divisionId", divisionId), District.class, l);
    }

    /**
     * Same endpoint as fetchDistricts without divisionId, so the reply is not narrowed to one
     * division.
     */
    public void fetchAllDistricts(OnFetchDataListener<List<District>> l) {
        list("/ekyc/locations/districts", body(), District.class, l);
    }

    public void fetchThanas(Long districtId, OnFetchDataListener<List<Thana>> l) {
        list("/ekyc/locations/thanas", body("districtId", districtId), Thana.class, l);
    }

    public void fetchUnionByDistrictUpazilla(Long districtId, Integer upazillaId, OnFetchDataListener<List<Union>> l) {
        list("/ekyc/locations/unions", body("districtId", districtId, "upazillaId", upazillaId), Union.class, l);
    }

    public void fetchPostOfficeByDistrictUpazilla(Long districtId, Integer upazillaId, OnFetchDataListener<List<PostOffice>> l) {
        list("/ekyc/locations/postoffices", body("districtId", districtId, "upazillaId", upazillaId), PostOffice.class, l);
    }

    /**
     * The CBS lookups form a separate chain with string ids, and all six parse their reply into
     * CBSDivision whatever the level.
     */
    public void fetchCBSDivision(OnFetchDataListener<List<CBSDivision>> l, String countryId) {
        list("/ekyc/cbs/divisions", body("countryId", countryId), CBSDivision.class, l);
    }

    public void fetchCBSDistrict(OnFetchDataListener<List<CBSDivision>> l, String divisionId) {
        list("/ekyc/cbs/districts", body("divisionId", divisionId), CBSDivision.class, l);
    }

    /**
     * typeId is sent alongside the district id to select which kind of subdistrict the reply
     * covers.
     */
    public void fetchUpazilaOrCityCorporation(OnFetchDataListener<List<CBSDivision>> l, String districtId, String typeId) {
        list("/ekyc/cbs/subdistricts", body("districtId", districtId, "typeId", typeId), CBSDivision.class, l);
    }

    public void fetchUnionOrMunicipality(OnFetchDataListener<List<CBSDivision>> l, String upazillaId) {
        list("/ekyc/cbs/unions", body("upazillaId", upazillaId), CBSDivision.class, l);
    }

    /**
     * Takes a generic parentId rather than one level's id, paired with typeId.
     */
    public void fetchVillageOrWard(OnFetchDataListener<List<CBSDivision>> l, String parentId, String typeId) {
        list("/ekyc/cbs/villages", body("parentId", parentId, "typeId", typeId), CBSDivision.class, l);
    }

    public void fetchPoliceStation(OnFetchDataListener<List<CBSDivision>> l, String cityCorporationId) {
        list("/ekyc/cbs/policestations", body("cityCorporationId", cityCorporationId), CBSDivision.class, l);
    }

    public void fetchOtherBanks(OnFetchDataListener<List<BankBranch>> l) {
        list("/ekyc/banks", body(), BankBranch.class, l);
    }

    public void fetchOtherBankBranch(OnFetchDataListener<List<BankBranch>> l, String bankId) {
        list("/ekyc/banks/branches", body("bankId", bankId), BankBranch.class, l);
    }

    /**
     * The routing endpoint answers with a single value, so the response type is String.class
     * rather than a list type.
     */
    public void fetchRoutingNo(OnFetchDataListener<String> l, String bankId, String branchId) {
        EkycClient.post(context, "/ekyc/banks/routing", body("bankId", bankId, "branchId", branchId), null, String.class, l);
    }

    /**
     * The four branch fetchers share /ekyc/branches and differ only in which of serviceTypeId,
     * districtId and productId they send.
     */
    public void fetchBankBranch(OnFetchDataListener<List<BankBranch>> l) {
        list("/ekyc/branches", body(), BankBranch.class, l);
    }

    public void fetchBranchByServiceTypeID(String serviceTypeId, OnFetchDataListener<List<BankBranch>> l) {
        list("/ekyc/branches", body("serviceTypeId", serviceTypeId), BankBranch.class, l);
    }

    public void fetchBranchByProductAndDistrictType(OnFetchDataListener<List<BankBranch>> l, String districtId, String productId) {
        list("/ekyc/branches", body("districtId", districtId, "productId", productId), BankBranch.class, l);
    }

    public void fetchBranchbyDistrictIdandServiceType(OnFetchDataListener<List<BankBranch>> l, String serviceTypeId, Long districtId) {
        list("/ekyc/branches", body("serviceTypeId", serviceTypeId, "districtId", districtId), BankBranch.class, l);
    }

    /**
     * Time-account calls pass the caller's accessToken as the fourth post argument, unlike the
     * list lookups.
     */
    public void fetchTimeProductInfo(OnFetchDataListener<TimeInfo> l, String accessToken, String productId, String branchId) {
        EkycClient.post(context, "/ekyc/time/info", body("productId", productId, "branchId", branchId), accessToken, TimeInfo.class, l);
    }

    /**
     * The term parameter is sent under the key "terms", and principalAmount is sent as the string
     * it was given.
     */
    public void fetchTimeDetails(OnFetchDataListener<TimeAccDetails> l, String accessToken, String productId, String branchId,
                                 String term, String principalAmount) {
        EkycClient.post(context, "/ekyc/time/products", body("productId", productId, "branchId", branchId, "terms", term,
                "principalAmount", principalAmount), accessToken, TimeAccDetails.class, l);
    }

    /**
     * Both SSL calls send an empty body and carry only the access token.
     */
    public void fetchSSLAmountDetails(OnFetchDataListener<SslAmountDetails> l, String accessToken) {
        EkycClient.post(context, "/ekyc/ssl/amount", body(), accessToken, SslAmountDetails.class, l);
    }

    public void fetchInitializeSSlCommerz(OnFetchDataListener<String> l, String accessToken) {
        EkycClient.post(context, "/ekyc/ssl/initialize", body(), accessToken, String.class, l);
    }
}
