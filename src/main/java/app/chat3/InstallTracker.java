/*
 * Reports an install by POSTing a JSON object with the given code, the timezone and a fixed app id
 * to a tracking endpoint. It returns whether the server answered with a success status. The whole
 * request runs inside invokeSuspend with OkHttp's blocking execute, so the calling thread waits
 * for the reply. Any exception along the way, from building the JSON to a network failure, becomes
 * false instead of propagating.
 */
package app.chat3;

import kotlin.ResultKt;

import kotlin.Pair;

import kotlin.Unit;

import kotlin.collections.MapsKt;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import kotlin.jvm.functions.Function2;

public final class InstallTracker extends SuspendLambda
        implements Function2<Object, Object, Object> {
    /**
     * Sent as the JSON code field.
     */
    public final String $code;
    /**
     * Sent as the JSON timezone field.
     */
    public final String $timezone;

    public InstallTracker(String str, String str2, Continuation continuation) {
        super(2, continuation);
        this.$code = str;
        this.$timezone = str2;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new InstallTracker(this.$code, this.$timezone, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        InstallTracker installTracker = (InstallTracker)
                create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        return installTracker.invokeSuspend(unit);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        boolean isSuccessful;
        try {
            // Headers are built from a two-entry map; the body below also carries the JSON media
            // type.
            Headers companion =
                    Headers.Companion.of(
                            MapsKt.mapOf(
                                    new Pair[]{
                                            new Pair("Authorization", "Bearer YOUR_API_TOKEN"),
                                            new Pair("Content-Type", "application/json")
                                    }));
            // A new client is created on each call, so no connection pool is shared with other
            // requests.
            OkHttpClient okHttpClient = new OkHttpClient();
            MediaType mediaType =
                    MediaType.Companion.get("application/json; charset=utf-8");
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", this.$code);
            jSONObject.put("timezone", this.$timezone);
            jSONObject.put("app", "YOUR_APP_ID");
            RequestBody create =
                    RequestBody.Companion.create(jSONObject.toString(), mediaType);
            Request.Builder builder = new Request.Builder();
            // The app.installTrackUrl system property overrides the endpoint; otherwise the
            // built-in default is used.
            builder.url(System.getProperty("app.installTrackUrl", "https://api.service.example/app/track/install"));
            builder.headers(companion);
            builder.post(create);
            Response response = okHttpClient.newCall(builder.build()).execute();
            ResponseBody body = response.body();
            // The body is read fully and discarded, and only the status code decides the result.
            if (body != null) {
                body.string();
            }

            ResponseBody body2 = response.body();
            if (body2 != null) {
                body2.close();
            }

            // True for status codes 200 to 299.
            isSuccessful = response.isSuccessful();
        } catch (Exception e) {
            isSuccessful = false;
        }

        return Boolean.valueOf(isSuccessful);
    }
}
