/*
 * Wraps each backend REST call in a Retrofit enqueue and turns its asynchronous response into a
 * callback on one of two listeners, tagged by an integer request type. Authenticated calls first
 * store a closure that repeats themselves in lastFunc. On a 401 they call refreshToken_API, which
 * gets new tokens, saves them in C and PreferenceManager, and then runs lastFunc so the original
 * call is sent again with the new bearer token. Error bodies are read as JSON, and their "detail"
 * string is passed to onFail; anything that cannot be read that way is reported with a fixed
 * message.
 */
package com.weltero.TurkeyHomes.model

import android.annotation.SuppressLint
import android.util.Log
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.weltero.TurkeyHomes.API.API
import com.weltero.TurkeyHomes.API.APIFactory
import com.weltero.TurkeyHomes.extension.C
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance holds the listeners, the Retrofit service and the pending retry closure, so a
 * caller sets a listener before starting any request on it.
 */
class API_Utils {
     val TAG = "API_Utils"
     /**
      * Request-type codes passed to onRequestSuccess so one listener can tell which call finished;
      * LOGOUT uses 0 and the others run from 1 to 10.
      */
     val LOGIN = 1
     val REGISTER = 2
     val RECOVER_PASSWORD = 3
     val USER_DETAILS = 4
     val EDIT_USER_DETAILS = 5
     val EDIT_PASSWPRD = 6
     val ALERTS = 7
     val CREATE_ALERT = 8
     val DELETE_ALERT = 9
     val REFRESH_TOEKN = 10
     /**
      * Only this class can reassign it, so callers see the value 0 passed by logout_API.
      */
     var LOGOUT = 0
          private set


     /**
      * Every callback below dereferences this with !!, so calling a request method before it is
      * set ends in a NullPointerException when the response arrives.
      */
     var listener:API_Utils_Listener? = null
     /**
      * Used only by getCurrentLocation; the other requests report through listener.
      */
     var locationListener:API_Utils_location_listener? = null

     /**
      * Retrofit service built by APIFactory when the instance is created; every method here
      * enqueues one of its calls.
      */
     internal var api: API = APIFactory.createAPI()

     // Request to repeat once the access token has been refreshed
     var lastFunc:(()->Unit) = {
          dummy()
     }




     /**
      * Receives results from all requests except the location lookup: objects and empty successes
      * through onRequestSuccess with a type code, property lists through onGetPropeties, and error
      * text through onFail.
      */
     public interface API_Utils_Listener{
          fun onRequestSuccess(responce: JsonObject?, type: Int)
          fun onFail(message: String)
          fun onGetPropeties(responce: JsonArray?)
     }

     /**
      * Separate callback for getCurrentLocation, so a screen can get the region list without
      * handling the main listener's type codes.
      */
     public interface API_Utils_location_listener{
          fun onGetLocation(response:JsonArray?)
          fun onFail(message: String)
     }

     public fun setAPI_Utils_Listener(listener:API_Utils_Listener) {
          this.listener = listener
     }

     public fun setAPI_Utils_Location_Listener(listener: API_Utils_location_listener){
          this.locationListener = listener
     }

     /**
      * Sends the login body and passes the whole response object to the listener with type LOGIN;
      * it does not set lastFunc, so a 401 here is treated as an ordinary error and nothing is
      * retried.
      */
     @SuppressLint("LongLogTag")
     public fun login_API(parameters:JsonObject){
          api.login("application/json",parameters).enqueue(object :Callback<JsonObject> {
               @SuppressLint("LongLogTag")
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // A non-null body is the success test here, not the status code.
                    if (response.body()!=null){
                         val jobject = response.body()!!
                         Log.d(TAG,"Succes login")
                         listener!!.onRequestSuccess(jobject,LOGIN)
                    }else{
                         try {
                              // When there is no error body at all, no callback is made for this
                              // response.
                              var error = response.errorBody()?.string()
                              if (error != null){
                                   Log.d(TAG,"Error $error")
                                   // For example an error body {"detail":"X"} reaches onFail as
                                   // "X"; if the body is not JSON or has no "detail", the parse or
                                   // asString throws and the catch sends the fixed message
                                   // instead.
                                   val parser = JsonParser().parse(error).asJsonObject
                                   listener!!.onFail(parser.get("detail").asString)
                              }
                         }catch (ex:Exception){
                              listener!!.onFail("Something goes wrong")
                              ex.printStackTrace()
                         }
                    }
               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    // Network or conversion failures use the throwable's message, falling back to
                    // the fixed text when it is null.
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }

          })

     }

     /**
      * Builds a refresh_token grant from the stored refresh token and sends it through the same
      * login endpoint. It leaves lastFunc untouched, so after success it replays whichever request
      * last stored itself.
      */
     public fun refreshToken_API(){
          var body = JsonObject()
          body.addProperty("grant_type","refresh_token")
          body.addProperty("client_id","YOUR_CLIENT_ID")
          body.addProperty("client_secret","YOUR_CLIENT_SECRET")
          body.addProperty("refresh_token",PreferenceManager.getValue("refresh_token"))

          api.login("application/json",body).enqueue(object :Callback<JsonObject> {
               @SuppressLint("LongLogTag")
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.body()!=null){
                         val jobject = response.body()!!

                         // Both tokens are written to C for later requests in this process and to
                         // PreferenceManager for later sessions, before the retry runs, so the
                         // replayed call reads the new access token.
                         C.access_token = jobject.get("access_token").asString
                         PreferenceManager.putValue("access_token", C.access_token!!)

                         C.refresh_token = jobject.get("refresh_token").asString
                         PreferenceManager.putValue("refresh_token", C.refresh_token!!)

                         // Replays the stored request; if only the initial dummy closure is set,
                         // nothing happens.
                         lastFunc()
                    }else{
                         try {
                              val error = response.errorBody()?.string()
                              if (error != null){
                                   Log.d(TAG,"Error $error")
                                   val parser = JsonParser().parse(error).asJsonObject
                                   // Refresh failures are reported on the main listener, and the
                                   // stored request is not replayed.
                                   listener!!.onFail(parser.get("detail").asString)
                              }
                         }catch (ex:Exception){
                              listener!!.onFail("Something goes wrong")
                              ex.printStackTrace()
                         }
                    }
               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {

                    listener!!.onFail(t.message ?: "Something goes wrong")
               }


          })
     }



     /**
      * Reports success with a null object, so the listener gets only the REGISTER type and none of
      * the response data.
      */
     fun register_API(parameters: JsonObject) {
          api.register("application/json", "application/json", parameters).enqueue(object : Callback<JsonObject> {
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.body()!=null){
                         listener!!.onRequestSuccess(null,REGISTER)
                    }else{
                         try {
                              val error = response.errorBody()?.string()
                              if (error != null){
                                   Log.d("REGISTER","Error2$error")
                                   val parser = JsonParser().parse(error).asJsonObject
                                   listener!!.onFail(parser.get("detail").asString)
                              }
                         }catch (ex:Exception){
                              listener!!.onFail("Something goes wrong")
                              ex.printStackTrace()
                         }
                    }

               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }

          })


     }


     /**
      * Unlike register, success is judged by status alone: any code below 400, such as 204 with an
      * empty body, calls onRequestSuccess(null, RECOVER_PASSWORD).
      */
     fun recoverPassword_API(parameters: JsonObject) {
          api.recoverPassword("application/json", "application/json", parameters).enqueue(object :Callback<JsonObject> {
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() >= 400){
                         try {
                              val error = response.errorBody()?.string()
                              if (error != null){
                                   val parser = JsonParser().parse(error).asJsonObject
                                   listener!!.onFail(parser.get("detail").asString)
                              }
                         }catch (ex:Exception){
                              listener!!.onFail("Something goes wrong")
                              ex.printStackTrace()
                         }

                    }else{
                         listener!!.onRequestSuccess(null,RECOVER_PASSWORD)
                    }
               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }


          })


     }

     /**
      * Sends the stored push token with the current access token and ignores the result. It sets
      * no lastFunc and has no 401 handling, so a rejected token is neither refreshed nor reported.
      */
     fun sendPushToken_API(){
          var body = JsonObject()
          body.addProperty("firebaseToken",PreferenceManager.getValue("firebaseToken"))
          api.pushToken("application/json", "application/json", "Bearer " + C.access_token, body).enqueue(
                  object : Callback<JsonObject> {
                       override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                       }

                       override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                       }
                  }
          )
     }

     /**
      * Loads the signed-in user's profile. The access token must be non-null here, because the !!
      * below throws before the request is sent.
      */
     public fun API_getUserDetails(){
          // Set before the request is enqueued, because the 401 path in the callback runs later
          // and relies on it; if another request starts in the meantime, that newer request
          // replaces this one as the one replayed.
          lastFunc = {
               API_getUserDetails()
          }

          api.getUserDetails("application/json","application/json","Bearer " + C.access_token!!).enqueue(object :Callback<JsonObject>{
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if(response.code() >= 400){
                         // Only 401 starts a refresh; any other code of 400 or above, such as 403
                         // or 500, gets a fixed message and no error-body parsing.
                         if(response.code() == 401){
                              refreshToken_API()
                         }else{
                              listener!!.onFail("Something goes wrong. Try again.")
                         }

                    }else{
                         // Any status below 400 is expected to carry a body, which is forwarded
                         // with type USER_DETAILS.
                         val jsonObject = response.body()!!
                         listener!!.onRequestSuccess(jsonObject,USER_DETAILS)
                    }

               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }


          })

     }

     /**
      * Stores the closure together with the same parameters and userId, so a retry after refresh
      * sends an identical update for the same user.
      */
     public fun API_SaveUserDetails(parameters: JsonObject, userId:Int){
          lastFunc = {
               API_SaveUserDetails(parameters, userId)
          }
          api.saveEditUser("application/json","application/json","Bearer " + C.access_token!!,userId, parameters).enqueue(object : Callback<JsonObject> {
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    // 401 is checked before the body, so an expired token triggers a refresh
                    // rather than an error report; for any other status, a non-null body means
                    // success.
                    if (response.code() == 401){
                         refreshToken_API()
                    }else {
                         if (response.body() != null) {
                              listener!!.onRequestSuccess(null, EDIT_USER_DETAILS)
                         } else {
                              try {
                                   val error = response.errorBody()?.string()
                                   if (error != null) {
                                        Log.d("REGISTER", "Error2$error")
                                        val parser = JsonParser().parse(error).asJsonObject
                                        listener!!.onFail(parser.get("detail").asString)
                                   }
                              } catch (ex: Exception) {
                                   listener!!.onFail("Something goes wrong")
                                   ex.printStackTrace()
                              }
                         }
                    }

               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }

          })


     }

     /**
      * Password change follows the save-user flow, but after the 401 check it decides by status
      * code, so a 2xx with no body still counts as success.
      */
     fun API_SavePassword(parameters: JsonObject) {
          lastFunc = {
               API_SavePassword(parameters)
          }

          api.savePassword("application/json", "application/json",
                  "Bearer " + C.access_token!!, parameters).enqueue(object : Callback<JsonObject> {
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() == 401){
                         refreshToken_API()
                    }else {
                         if (response.code() >= 400) {
                              try {
                                   val error = response.errorBody()?.string()
                                   if (error != null) {
                                        val parser = JsonParser().parse(error).asJsonObject
                                        listener!!.onFail(parser.get("detail").asString)
                                   }
                              } catch (ex: Exception) {
                                   listener!!.onFail("Something goes wrong")
                                   ex.printStackTrace()
                              }

                         } else {
                              listener!!.onRequestSuccess(null, EDIT_PASSWPRD)
                         }
                    }

               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }

          })


     }

     /**
      * Sends the logout parameters without an Authorization header, yet still sets lastFunc and
      * refreshes on 401; success is reported with type LOGOUT (0).
      */
     fun logout_API(params:JsonObject){
          lastFunc = {
               logout_API(params)
          }
          api.logout("application/json","application/json",params).enqueue(object:Callback<JsonObject>{
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() == 401){
                         refreshToken_API()
                    }else {
                         if (response.body() != null) {
                              listener!!.onRequestSuccess(null, LOGOUT)
                         } else {
                              try {
                                   val error = response.errorBody()?.string()
                                   if (error != null) {
                                        Log.d("REGISTER", "Error2$error")
                                        val parser = JsonParser().parse(error).asJsonObject
                                        listener!!.onFail(parser.get("detail").asString)
                                   }
                              } catch (ex: Exception) {
                                   listener!!.onFail("Something goes wrong")
                                   ex.printStackTrace()
                              }
                         }
                    }
               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }

          })

     }

     /**
      * Fetches the user's alerts with the bearer token and forwards the body with type ALERTS.
      */
     public fun getAlertDetails_API() {
          lastFunc = {
               getAlertDetails_API()
          }
          api.getAlertDetails("application/json", "application/json", "Bearer " + C.access_token).enqueue(
                  object : Callback<JsonObject> {
                       override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                            if (response.code() == 401){
                                 refreshToken_API()
                            }else {
                                 // A status below 400 is expected to have a body, because of the
                                 // !!.
                                 if (response.code() < 400) {
                                      listener!!.onRequestSuccess(response.body()!!, ALERTS)
                                 } else {
                                      // Codes of 400 or more except 401 go to onRequestSuccess
                                      // with a null object and type CREATE_ALERT, not to onFail.
                                      listener!!.onRequestSuccess(null, CREATE_ALERT)
                                 }
                            }
                       }

                       override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            listener!!.onFail(t.message ?: "Something goes wrong")
                       }

                  }
          )

     }

     /**
      * Creates an alert and forwards the server's returned object with type CREATE_ALERT, so the
      * listener receives the created record.
      */
     public fun createAlert_API(parameters: JsonObject) {
          lastFunc = {
               createAlert_API(parameters)
          }
          api.saveMailAlert("application/json", "application/json",
                  "Bearer " + C.access_token, parameters).enqueue(object : Callback<JsonObject> {
               override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                    if (response.code() == 401){
                         refreshToken_API()
                    }else {
                         // After the 401 check, a non-null body is the success test; an error body
                         // goes through the same "detail" parsing as the other calls.
                         if (response.body() != null) {
                              listener!!.onRequestSuccess(response.body(), CREATE_ALERT)
                         } else {
                              try {
                                   val error = response.errorBody()?.string()
                                   if (error != null) {
                                        Log.d("REGISTER", "Error2$error")
                                        val parser = JsonParser().parse(error).asJsonObject
                                        listener!!.onFail(parser.get("detail").asString)
                                   }
                              } catch (ex: Exception) {
                                   listener!!.onFail("Something goes wrong")
                                   ex.printStackTrace()
                              }

                         }
                    }
               }

               override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }

          })
     }



     /**
      * Takes no parameters, so the request carries only the bearer token; success is any status
      * below 400 and gives a null object with type DELETE_ALERT.
      */
     public fun deleteAlert_API() {
          lastFunc = {
               deleteAlert_API()
          }
          api.getDeleteDetails("application/json", "application/json", "Bearer " + C.access_token).enqueue(
                  object : Callback<JsonObject> {
                       override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                            if (response.code() == 401){
                                 refreshToken_API()
                            }else {
                                 if (response.code() < 400) {
                                      listener!!.onRequestSuccess(null, DELETE_ALERT)
                                 } else {
                                      listener!!.onFail("Something goes wrong. Try again")
                                 }
                            }
                       }

                       override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                            listener!!.onFail(t.message ?: "Something goes wrong")
                       }

                  }
          )


     }

     /**
      * Loads property listings as a JSON array and sends them to onGetPropeties instead of
      * onRequestSuccess, so this result has no type code.
      */
     public fun getPropertiesAlerts(){
          lastFunc = {
               getPropertiesAlerts()
          }
          System.out.println("getAlertsProperty")
          api.getAlertsProperty("application/json","application/json","Bearer " + C.access_token!!).enqueue(object : Callback<JsonArray>{
               override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                    if (response.code() == 401){
                         refreshToken_API()
                    }else {
                         if (response.body() != null) {
                              // The null check above makes the let always run here; the array is
                              // passed on as it is.
                              response.body()?.let { listener!!.onGetPropeties(it) }
                         } else {
                              try {
                                   val error = response.errorBody()?.string()
                                   if (error != null) {
                                        // The error body's content is not parsed here; its
                                        // presence only selects the fixed message.
                                        listener!!.onFail("Something goes wrong")
                                   }
                              } catch (ex: Exception) {
                                   listener!!.onFail("Something goes wrong")
                                   ex.printStackTrace()
                              }
                         }
                    }

               }

               override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                    listener!!.onFail(t.message ?: "Something goes wrong")
               }

          })
     }

     /**
      * Unauthenticated region lookup that reports only to locationListener, which must be set
      * before the call; there is no lastFunc and no 401 handling.
      */
     public fun getCurrentLocation(){
          api.getCurrentRegion("application/json").enqueue(object :Callback<JsonArray>{
               override fun onResponse(call: Call<JsonArray>, response: Response<JsonArray>) {
                    // A non-null array body is the success test, and the array goes to
                    // onGetLocation unchanged.
                    if (response.body() != null) {
                         response.body()?.let { locationListener!!.onGetLocation(it) }
                    } else {
                         try {
                              val error = response.errorBody()?.string()
                              if (error != null) {
                                   locationListener!!.onFail("Something goes wrong")
                              }
                         } catch (ex: Exception) {
                              locationListener!!.onFail("Something goes wrong")
                              ex.printStackTrace()
                         }
                    }
               }

               override fun onFailure(call: Call<JsonArray>, t: Throwable) {
                    locationListener!!.onFail(t.message ?: "Something goes wrong")
               }

          })
     }

     /**
      * No-op used as the initial lastFunc, so a refresh that finishes before any authenticated
      * request has run does nothing afterwards.
      */
     fun dummy(){

     }


}
