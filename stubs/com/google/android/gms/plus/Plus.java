/*
 * Stand-in for Google+ sign-in (com.google.android.gms.plus), which no registry serves and which
 * is not rebuilt here: only what HomeActivity calls. Its client reports that the sign-in service
 * is unavailable, so no client ever connects and there is no current person.
 */
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Plus {

    private static final Api.zzc<Client> CLIENT_KEY = new Api.zzc<Client>();

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Plus.API",
            new Api.zza<Client, Api.ApiOptions.NoOptions>() {
                @Override
                public Client zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new Client();
                }
            }, CLIENT_KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class People {
        /** No client connects here, so there is never a signed-in person. */
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }

    /** A client that answers every connect with "service missing". */
    private static final class Client implements Api.zzb {
        @Override
        public void zza(GoogleApiClient.zza progress) {
            // Unlike the real Plus client, which connects through Google Play services, this one
            // fails every connect with SERVICE_MISSING.
            progress.zza(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void zza(zzp account, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public android.content.Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public android.os.IBinder zzoT() {
            return null;
        }
    }
}
