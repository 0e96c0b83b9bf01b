// Part of the API stand-in (stands in for the app's backend, see ApiServer): maps the idToken
// header to the account it was issued for, as the real backend verifies Firebase ID tokens.
package apistandin;

public interface TokenResolver {

    /** The account the token was issued for, or null when the token is unknown or revoked. */
    Identity resolve(String idToken);
}
