/*
 * Serializable holder for a cheque instrument definition: its id, its name and its list of
 * charges.
 */
package com.norsavio.touchlibrary.acsummary.models;

import java.io.Serializable;
import java.util.List;

public class ChequeDefination implements Serializable {
    public String INST_DEF_ID, INST_DEF_NM;
    public List<ChequeCharge> chargeList;
    public String getInsT_DEF_ID() { return INST_DEF_ID; }
    public String getInsT_DEF_NM() { return INST_DEF_NM; }
    public List<ChequeCharge> getChargeList() { return chargeList; }

    /**
     * Returns only the name, so list widgets that render items through toString show the
     * definition name.
     */
    @Override
    public String toString() { return INST_DEF_NM; }
}
