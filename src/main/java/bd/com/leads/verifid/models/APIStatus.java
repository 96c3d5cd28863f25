/*
 * The two outcomes a fetch callback reports: OK or FAILED.
 */
package bd.com.leads.verifid.models;

public enum APIStatus { OK, FAILED }
