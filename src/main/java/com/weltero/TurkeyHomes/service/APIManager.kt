package com.weltero.TurkeyHomes.service

import com.google.gson.JsonObject
import com.weltero.TurkeyHomes.API.APIFactory
import com.weltero.TurkeyHomes.model.Property

/**
 * Listing search, image download and the contact and enquiry forms. Each call does its network
 * work on a thread of its own and calls completion from that thread, so callers post their UI
 * work themselves.
 */
object APIManager {

    /**
     * Asks for one page of listings matching the search params
     *
     *  @param params HashMap<String, String> - search params, "page" among them
     *  @param completion Function2<ArrayList<Property>, Int, Unit> - the listings and the page count; on failure an empty list and 0
     */
    fun getProperties(params: HashMap<String, String>, completion: (ArrayList<Property>, Int) -> Unit) {
        Thread {
            var properties = ArrayList<Property>()
            var pagesCount = 0
            try {
                val response = APIFactory.createAPI().getProperties("application/json", "application/json", params).execute()
                response.body()?.let {
                    properties = it.arrays
                    pagesCount = it.pagesCount
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            completion(properties, pagesCount)
        }.start()
    }

    /**
     * Downloads each image's bytes, in the order of urls. An image that cannot be fetched is
     * handed on as an empty array, so the list keeps one entry per url.
     *
     *  @param urls ArrayList<String> - absolute image addresses
     *  @param completion Function1<ArrayList<ByteArray>, Unit> - the images' bytes
     */
    fun getImages(urls: ArrayList<String>, completion: (ArrayList<ByteArray>) -> Unit) {
        Thread {
            val api = APIFactory.createAPI()
            val images = ArrayList<ByteArray>()
            for (url in urls) {
                try {
                    images.add(api.getImage(url).execute().body()?.bytes() ?: ByteArray(0))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    images.add(ByteArray(0))
                }
            }
            completion(images)
        }.start()
    }

    /**
     * Sends the contact form
     *
     *  @param params HashMap<String, String> - name, phone, email, message, departament
     *  @param completion Function1<Boolean, Unit> - whether the backend took it
     */
    fun sendContact(params: HashMap<String, String>, completion: (Boolean) -> Unit) {
        Thread {
            completion(post { APIFactory.createAPI().sendContact("application/json", "application/json", toJson(params)).execute().isSuccessful })
        }.start()
    }

    /**
     * Sends the enquiry about a listing
     *
     *  @param params HashMap<String, String> - name, phone, email, message, property
     *  @param completion Function1<Boolean, Unit> - whether the backend took it
     */
    fun sendEnquiry(params: HashMap<String, String>, completion: (Boolean) -> Unit) {
        Thread {
            completion(post { APIFactory.createAPI().sendEnquiry("application/json", "application/json", toJson(params)).execute().isSuccessful })
        }.start()
    }

    private fun post(request: () -> Boolean): Boolean {
        return try {
            request()
        } catch (ex: Exception) {
            ex.printStackTrace()
            false
        }
    }

    private fun toJson(params: HashMap<String, String>): JsonObject {
        val body = JsonObject()
        for ((key, value) in params) {
            body.addProperty(key, value)
        }
        return body
    }
}
