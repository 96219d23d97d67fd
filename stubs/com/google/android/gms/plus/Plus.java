// Stand-in for the old Google+ API entry (com.google.android.gms.plus.Plus, not served): the
// account and people APIs answer from the GoogleApiClient stand-in's signed-in Google account.
package com.google.android.gms.plus;

import android.accounts.Account;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final AccountApi AccountApi = new AccountApi();
    public static final PeopleApi PeopleApi = new PeopleApi();

    public static final class AccountApi {
        public String getAccountName(GoogleApiClient client) {
            Account account = client.getAccount();
            return account == null ? null : account.name;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            client.disconnect();
        }
    }

    public static final class PeopleApi {
        public Person getCurrentPerson(GoogleApiClient client) {
            return person(client.getAccount());
        }
    }

    /** The person of a Google account: its name is the id; "given.family@…" gives the two names. */
    static Person person(Account account) {
        if (account == null) return null;
        final String id = account.name;
        String local = id.contains("@") ? id.substring(0, id.indexOf('@')) : id;
        final String given = local.contains(".") ? local.substring(0, local.indexOf('.')) : local;
        final String family = local.contains(".") ? local.substring(local.indexOf('.') + 1) : "";
        return new Person() {
            public String getId() { return id; }
            public Name getName() {
                return new Name() {
                    public String getGivenName() { return given; }
                    public String getFamilyName() { return family; }
                };
            }
        };
    }
}
