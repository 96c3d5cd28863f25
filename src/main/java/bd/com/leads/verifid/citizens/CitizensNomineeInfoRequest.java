/*
 * Declares no members, so it carries exactly what NomineeInfoUploadRequest defines.
 */
package bd.com.leads.verifid.citizens;

import bd.com.leads.verifid.models.NomineeInfoUploadRequest;

public class CitizensNomineeInfoRequest extends NomineeInfoUploadRequest {
}
