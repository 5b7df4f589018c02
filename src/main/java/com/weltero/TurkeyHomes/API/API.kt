/*
 * Declares the server's HTTP endpoints as a Retrofit interface. Each method returns an unexecuted
 * Call, which the caller must run with execute or enqueue. Headers are passed as arguments on
 * every call instead of being set on the client. Request bodies are Gson JsonObjects, and
 * responses become JsonObject, JsonArray or GetProperty through the Gson converter that APIFactory
 * registers. Only some endpoints take an Authorization argument, so the rest can be called while
 * signed out.
 */
package com.weltero.TurkeyHomes.API

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weltero.TurkeyHomes.model.GetProperty
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * Retrofit builds the implementation at runtime from these annotations. Instances come from
 * APIFactory.createAPI, which sets 60-second connect, read and write timeouts.
 */
interface API {

    /**
     * The Content-Type header is sent even though this GET has no body, and the reply is parsed as
     * a bare JSON array.
     */
    @GET("api/mobile/v1/geolocation")
    fun getCurrentRegion(
        @Header("Content-Type") contentType: String
    ): Call<JsonArray>

    @POST("oauth")
    fun login(
        @Header("Content-Type") content: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    @POST("api/v1/property-preference/setup-preference")
    fun saveMailAlert(
        @Header("Content-Type") content: String,
        @Header("Accept") contentAccept: String,
        @Header("Authorization") bearer: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    @GET("api/me")
    fun getUserDetails(
        @Header("Content-Type") content: String,
        @Header("Accept") contentAccept: String,
        @Header("Authorization") bearer: String
    ): Call<JsonObject>

    @GET("api/v1/property-preference")
    fun getAlertDetails(
        @Header("Content-Type") content: String,
        @Header("Accept") contentAccept: String,
        @Header("Authorization") bearer: String
    ): Call<JsonObject>

    /**
     * The query preference=1 is part of the fixed path, so every call sends it. The reply is a
     * JSON array, unlike getProperties, which returns a GetProperty page.
     */
    @GET("api/v1/property?preference=1")
    fun getAlertsProperty(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String
    ): Call<JsonArray>

    /**
     * The DELETE has no id, path parameter or body, so the Authorization header is the only
     * per-request data it carries.
     */
    @DELETE("api/v1/property-preference/delete-preference")
    fun getDeleteDetails(
        @Header("Content-Type") content: String,
        @Header("Accept") contentAccept: String,
        @Header("Authorization") bearer: String
    ): Call<JsonObject>

    /**
     * Unlike the other session calls, this one takes no Authorization header, so anything
     * identifying the session has to travel in parameters.
     */
    @POST("api/authrevoke")
    fun logout(
        @Header("Content-Type") content: String,
        @Header("Accept") content2: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    /**
     * This call needs both the Authorization header and a body holding the token to store.
     */
    @POST("api/update-firebase-token")
    fun pushToken(
        @Header("Content-Type") content: String,
        @Header("Accept") content2: String,
        @Header("Authorization") bearer: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    @POST("api/v1/recovery-password")
    fun recoverPassword(
        @Header("Content-Type") content: String,
        @Header("Accept") contentAccept: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    @POST("api/v1/register")
    fun register(
        @Header("Content-Type") content: String,
        @Header("Accept") content2: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    /**
     * The id is substituted into the path, so id 42 gives api/v1/user/42.
     */
    @PATCH("api/v1/user/{id}")
    fun saveEditUser(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String,
        @Path("id") id: Int,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    @POST("api/v1/change-password")
    fun savePassword(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Header("Authorization") token: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    /**
     * One page of listings for the search params (keyword, region, type, bedrooms, bathrooms,
     * price_from, price_to, currency, sort, page); empty values mean no filter.
     */
    @GET("api/v1/property")
    fun getProperties(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @QueryMap params: Map<String, String>
    ): Call<GetProperty>

    /**
     * url is a listing's absolute image address.
     */
    @GET
    fun getImage(
        @Url url: String
    ): Call<ResponseBody>

    /**
     * No Authorization header is sent, so contact messages can be posted without a signed-in user.
     */
    @POST("api/v1/contact")
    fun sendContact(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

    /**
     * Like sendContact, this takes no Authorization header, and the reply is parsed as a JSON
     * object.
     */
    @POST("api/v1/enquiry")
    fun sendEnquiry(
        @Header("Content-Type") contentType: String,
        @Header("Accept") accept: String,
        @Body parameters: JsonObject
    ): Call<JsonObject>

}
