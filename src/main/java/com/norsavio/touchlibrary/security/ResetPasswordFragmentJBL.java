/*
 * Subclass of ResetPasswordFragment that takes on all of its behaviour unchanged.
 */
package com.norsavio.touchlibrary.security;

public class ResetPasswordFragmentJBL extends ResetPasswordFragment {
}
