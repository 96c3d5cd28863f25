package bd.com.leads.verifid.business;

import android.content.Context;
import android.util.Base64;
import bd.com.leads.verifid.VerifidGlobals;
import bd.com.leads.verifid.citizens.CitizensNomineeInfoRequest;
import bd.com.leads.verifid.jbl.JblNomineeGuardianInfoUploadRequest;
import bd.com.leads.verifid.listeners.OnFetchDataListener;
import bd.com.leads.verifid.models.BOSaveRequest;
import bd.com.leads.verifid.models.CustomerRecord;
import bd.com.leads.verifid.models.FatcaAnswer;
import bd.com.leads.verifid.models.NidPhotoUploadRequest;
import bd.com.leads.verifid.models.NomineeInfoUploadRequest;
import bd.com.leads.verifid.models.ParamListOtherBanksRequest;
import bd.com.leads.verifid.models.ParamListWithOtherBanks;
import bd.com.leads.verifid.models.RegularOnBoarding;
import bd.com.leads.verifid.models.SaveRMCodeRequest;
import bd.com.leads.verifid.models.SignatureUploadRequest;
import bd.com.leads.verifid.models.TimeSaveRequest;
import bd.com.leads.verifid.models.VerifyEmailRequest;
import bd.com.leads.verifid.models.VerifyMobileNoRequest;
import bd.com.leads.verifid.models.VerifyMobileNoRequestJointNew;
import bd.com.leads.verifid.models.VerifyMobileNoRequestPartnerJoint;
import bd.com.leads.verifid.utilities.InternalStorage;
import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;

import static bd.com.leads.verifid.business.EkycClient.body;
import static bd.com.leads.verifid.business.EkycClient.tree;

public class KycAccountManager {
    private final Context context;

    public KycAccountManager(Context context) {
        this.context = context;
    }

    private static String imageOf(String path) {
        if (path == null || path.isEmpty()) return null;
        try {
            File f = new File(path);
            return f.exists() ? Base64.encodeToString(Files.readAllBytes(f.toPath()), Base64.NO_WRAP) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private String storedImage(String fileName) {
        return imageOf(InternalStorage.getFile(context, fileName).getAbsolutePath());
    }

    private static long trackingNo() {
        return VerifidGlobals.gEKYCInfoRecord().getTrackingNo();
    }

    public void requestToVerifyMobileNo(VerifyMobileNoRequest request, OnFetchDataListener<VerifyMobileNoRequest> l) {
        EkycClient.post(context, "/ekyc/mobile/verify", request, null, VerifyMobileNoRequest.class, l);
    }

    public void requestToVerifyMobileNoJointNew(VerifyMobileNoRequestJointNew request, OnFetchDataListener<VerifyMobileNoRequestJointNew> l) {
        EkycClient.post(context, "/ekyc/mobile/verify-joint-new", request, null, VerifyMobileNoRequestJointNew.class, l);
    }

    public void requestToVerifyMobileNoJointPartner(VerifyMobileNoRequestPartnerJoint request, OnFetchDataListener<VerifyMobileNoRequestPartnerJoint> l) {
        EkycClient.post(context, "/ekyc/mobile/verify-joint-partner", request, null, VerifyMobileNoRequestPartnerJoint.class, l);
    }

    public void getCompletedSteps(String accessToken, String trackingNo, OnFetchDataListener<RegularOnBoarding> l) {
        EkycClient.post(context, "/ekyc/application", body("trackingNo", trackingNo), accessToken, RegularOnBoarding.class, l);
    }

    public void getCustomerRecord(String accessToken, OnFetchDataListener<CustomerRecord> l) {
        EkycClient.post(context, "/ekyc/customer-record", body(), accessToken, CustomerRecord.class, l);
    }

    public void requestToVerifyEmail(String accessToken, VerifyEmailRequest request, OnFetchDataListener<VerifyEmailRequest> l) {
        EkycClient.post(context, "/ekyc/email/verify", request, accessToken, VerifyEmailRequest.class, l);
    }

    public void requestToOnBoard(String accessToken, RegularOnBoarding record, OnFetchDataListener<RegularOnBoarding> l) {
        EkycClient.post(context, "/ekyc/onboard", record, accessToken, RegularOnBoarding.class, l);
    }

    public void uploadNID(String accessToken, NidPhotoUploadRequest request, OnFetchDataListener<RegularOnBoarding> l) {
        JsonObject b = tree(request);
        b.addProperty("trackingNo", trackingNo());
        if (request.getNidFrontImage() == null) b.addProperty("nidFrontImage", imageOf(VerifidGlobals.getAppData().getNidCardFrontSideFilePath()));
        if (request.getNidBackImage() == null) b.addProperty("nidBackImage", imageOf(VerifidGlobals.getAppData().getNidCardBackSideFilePath()));
        EkycClient.post(context, "/ekyc/nid/upload", b, accessToken, RegularOnBoarding.class, l);
    }

    public void requestToFatcaAnswer(String accessToken, FatcaAnswer answer, OnFetchDataListener<FatcaAnswer> l) {
        EkycClient.post(context, "/ekyc/fatca/answers", answer, accessToken, FatcaAnswer.class, l);
    }

    public void saveRMCode(String accessToken, SaveRMCodeRequest request, OnFetchDataListener<SaveRMCodeRequest> l) {
        EkycClient.post(context, "/ekyc/rmcode", request, accessToken, SaveRMCodeRequest.class, l);
    }

    public void requestAddParamWithoutStepUpdate(String accessToken, ParamListOtherBanksRequest request, OnFetchDataListener<ParamListOtherBanksRequest> l) {
        EkycClient.post(context, "/ekyc/params/add", request, accessToken, ParamListOtherBanksRequest.class, l);
    }

    public void callSaveParamListOtherBanks(String accessToken, ParamListWithOtherBanks request, OnFetchDataListener<RegularOnBoarding> l) {
        EkycClient.post(context, "/ekyc/params/save", request, accessToken, RegularOnBoarding.class, l);
    }

    public void saveBOInfo(String accessToken, BOSaveRequest request, OnFetchDataListener<RegularOnBoarding> l) {
        EkycClient.post(context, "/ekyc/bo/save", request, accessToken, RegularOnBoarding.class, l);
    }

    public void saveTimeInfo(String accessToken, TimeSaveRequest request, OnFetchDataListener<TimeSaveRequest> l) {
        JsonObject b = tree(request);
        b.addProperty("trackingNo", trackingNo());
        EkycClient.post(context, "/ekyc/time/save", b, accessToken, TimeSaveRequest.class, l);
    }

    public void uploadSignature(String accessToken, SignatureUploadRequest request, OnFetchDataListener<SignatureUploadRequest> l) {
        JsonObject b = tree(request);
        b.addProperty("trackingNo", trackingNo());
        if (request.getSignature() == null || request.getSignature().isEmpty()) b.addProperty("signature", storedImage("signature.jpg"));
        EkycClient.post(context, "/ekyc/signature/upload", b, accessToken, SignatureUploadRequest.class, l);
    }

    private JsonObject nomineeBody(Object request) {
        JsonObject b = tree(request);
        b.addProperty("trackingNo", trackingNo());
        b.addProperty("nomineePhoto", storedImage("nominee.jpg"));
        b.addProperty("nomineeNidFront", storedImage("nominee_nid_card_front_side.jpg"));
        return b;
    }

    public void uploadNomineeInfo(String accessToken, NomineeInfoUploadRequest request, OnFetchDataListener<NomineeInfoUploadRequest> l) {
        EkycClient.post(context, "/ekyc/nominee/upload", nomineeBody(request), accessToken, NomineeInfoUploadRequest.class, l);
    }

    public void uploadJBLNomineeInfo(String accessToken, NomineeInfoUploadRequest request, OnFetchDataListener<NomineeInfoUploadRequest> l) {
        EkycClient.post(context, "/ekyc/nominee/upload", nomineeBody(request), accessToken, NomineeInfoUploadRequest.class, l);
    }

    public void uploadCitizensNomineeInfo(String accessToken, CitizensNomineeInfoRequest request, OnFetchDataListener<CitizensNomineeInfoRequest> l) {
        EkycClient.post(context, "/ekyc/nominee/upload", nomineeBody(request), accessToken, CitizensNomineeInfoRequest.class, l);
    }

    public void uploadJBLNomineeGuardianInfo(String accessToken, JblNomineeGuardianInfoUploadRequest request,
                                             OnFetchDataListener<JblNomineeGuardianInfoUploadRequest> l) {
        JsonObject b = tree(request);
        b.addProperty("trackingNo", trackingNo());
        b.addProperty("guardianPhoto", storedImage("nominee_guardian.jpg"));
        b.addProperty("guardianNidFront", storedImage("nominee_guardian_nid_card_front_side.jpg"));
        EkycClient.post(context, "/ekyc/guardian/upload", b, accessToken, JblNomineeGuardianInfoUploadRequest.class, l);
    }
}
