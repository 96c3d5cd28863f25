/*
 * Pairs each relation label with an int gender code. FATHER, HUSBAND, SON and BROTHER carry 1,
 * MOTHER, WIFE, DAUGHTER and SISTER carry 2, and SELECT_ANY and OTHERS carry 0.
 */
package bd.com.leads.verifid.models;

public enum NomineeRelations {
    SELECT_ANY("", 0), FATHER("Father", 1), MOTHER("Mother", 2), HUSBAND("Husband", 1), WIFE("Wife", 2),
    SON("Son", 1), DAUGHTER("Daughter", 2), BROTHER("Brother", 1), SISTER("Sister", 2), OTHERS("Others", 0);

    private final String relation;
    private final int gender;

    NomineeRelations(String relation, int gender) { this.relation = relation; this.gender = gender; }

    public String getRelation() { return relation; }

    public int getGender() { return gender; }

    /**
     * Trims the text and compares it to each label ignoring case, so " wife " gives WIFE. Null or
     * blank text matches SELECT_ANY's empty label, and unmatched text also falls back to
     * SELECT_ANY.
     */
    public static NomineeRelations fromRelation(String text) {
        for (NomineeRelations r : values()) if (r.relation.equalsIgnoreCase(text == null ? "" : text.trim())) return r;
        return SELECT_ANY;
    }
}
